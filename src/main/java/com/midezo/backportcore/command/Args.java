/*
 * Turns raw command argument strings into entities, players, floats, ints, booleans, tick counts
 * and int ranges. Every failure is reported as a CommandException carrying a modern translation
 * key and, where useful, the offending text. The entity and player readers first try selector
 * matching and otherwise fall back to a CommandBase lookup. Both paths produce the same not-found
 * keys. The numeric readers share numberEnd: floatArg needs the whole string to be number
 * characters, while time treats the remainder as a unit suffix. Everything is static and no state
 * is kept between calls.
 */
package com.midezo.backportcore.command;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.EntityNotFoundException;
import net.minecraft.command.EntitySelector;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/** Argument readers shared by commands, reporting errors with the modern translation keys. */
public final class Args {

    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private Args() { }

    /** An entity argument: a selector matching exactly one entity, or a name or uuid resolved against the
     * server. */
    public static Entity entity(MinecraftServer server, ICommandSender sender, String arg) throws CommandException {
        if (EntitySelector.func_82378_b(arg)) {
            List<Entity> found = EntitySelector.func_179656_b(sender, arg, Entity.class);
            // The too-many check runs before the empty check, so a successful selector call always
            // yields exactly one entity.
            if (found.size() > 1) {
                throw new CommandException("argument.entity.toomany");
            }
            if (found.isEmpty()) {
                throw new CommandException("argument.entity.notfound.entity");
            }
            return found.get(0);
        }
        // Non-selector text goes to the CommandBase lookup. Only EntityNotFoundException is
        // rewritten to the modern key; any other CommandException from the lookup passes through
        // unchanged.
        try {
            return CommandBase.func_184885_b(server, sender, arg);
        } catch (EntityNotFoundException notFound) {
            throw new CommandException("argument.entity.notfound.entity");
        }
    }

    /** A player argument: a selector matching exactly one player, or a name resolved against the server. */
    public static EntityPlayerMP player(MinecraftServer server, ICommandSender sender, String arg)
            throws CommandException {
        if (EntitySelector.func_82378_b(arg)) {
            List<EntityPlayerMP> found = EntitySelector.func_179656_b(sender, arg, EntityPlayerMP.class);
            // The too-many key is player-specific, but the empty case reuses the
            // argument.entity.notfound.player key that the name lookup below also uses.
            if (found.size() > 1) {
                throw new CommandException("argument.player.toomany");
            }
            if (found.isEmpty()) {
                throw new CommandException("argument.entity.notfound.player");
            }
            return found.get(0);
        }
        try {
            return CommandBase.func_184888_a(server, sender, arg);
        } catch (PlayerNotFoundException notFound) {
            throw new CommandException("argument.entity.notfound.player");
        }
    }

    /** The player {@code sender} acts as; fails when the sender is not a player. */
    public static EntityPlayerMP self(ICommandSender sender) throws CommandException {
        // instanceof is false for null, so a sender whose entity is null also gets
        // permissions.requires.player.
        if (sender.func_174793_f() instanceof EntityPlayerMP) {
            return (EntityPlayerMP) sender.func_174793_f();
        }
        throw new CommandException("permissions.requires.player");
    }

    /** Length of the leading run of digits, dots and minus signs. */
    private static int numberEnd(String arg) {
        // Stops at the first character other than 0-9, '.' or '-', without checking their order.
        // "3.5s" returns 3, while "1-2." counts fully and is left for Float.parseFloat to reject.
        int i = 0;
        while (i < arg.length()) {
            char c = arg.charAt(i);
            if (!(c >= '0' && c <= '9') && c != '.' && c != '-') {
                break;
            }
            i++;
        }
        return i;
    }

    /** A float: decimal with . digit separator, within [min, max]. */
    public static float floatArg(String arg, float min, float max) throws CommandException {
        // This rejects text that Float.parseFloat would otherwise accept, such as "1f", "1e5",
        // "NaN" or "Infinity". The empty string gets the expected key and everything else gets the
        // invalid key.
        if (arg.isEmpty() || numberEnd(arg) != arg.length()) {
            throw new CommandException(arg.isEmpty() ? "parsing.float.expected" : "parsing.float.invalid", arg);
        }
        float value;
        try {
            // This catches strings made only of allowed characters that still do not parse, such
            // as "-", "." or "1..2".
            value = Float.parseFloat(arg);
        } catch (NumberFormatException bad) {
            throw new CommandException("parsing.float.invalid", arg);
        }
        // Both bounds are inclusive. The messages pass the bound first and the parsed value
        // second.
        if (value < min) {
            throw new CommandException("argument.float.low", min, value);
        }
        if (value > max) {
            throw new CommandException("argument.float.big", max, value);
        }
        return value;
    }

    /** An int. */
    public static int intArg(String arg) throws CommandException {
        try {
            // A leading '+' or '-' is accepted. Values outside the int range raise
            // NumberFormatException and get the invalid key.
            return Integer.parseInt(arg);
        } catch (NumberFormatException bad) {
            throw new CommandException(arg.isEmpty() ? "parsing.int.expected" : "parsing.int.invalid", arg);
        }
    }

    /** A bool: literally "true" or "false", case sensitive. */
    public static boolean boolArg(String arg) throws CommandException {
        // The match is case sensitive, so "True" or "TRUE" is reported as invalid.
        if ("true".equals(arg)) {
            return true;
        }
        if ("false".equals(arg)) {
            return false;
        }
        throw new CommandException(arg.isEmpty() ? "parsing.bool.expected" : "parsing.bool.invalid", arg);
    }

    /** A time: a float with a d (days), s (seconds) or t (ticks) suffix; bare numbers are ticks. */
    public static int time(String arg, int min) throws CommandException {
        // Worked example: "2.5s" gives split 3, number "2.5", unit "s" and multiplier 20, for 50
        // ticks. "0.5d" gives 12000 ticks, and a bare "1.5" rounds to 2.
        int split = numberEnd(arg);
        String number = arg.substring(0, split);
        // Text starting with any other character, such as "s" or "", ends up here. Unlike
        // floatArg, the exception carries no argument.
        if (number.isEmpty()) {
            throw new CommandException("parsing.float.expected");
        }
        float amount;
        try {
            amount = Float.parseFloat(number);
        } catch (NumberFormatException bad) {
            throw new CommandException("parsing.float.invalid", number);
        }
        String unit = arg.substring(split);
        // Any other suffix, including "D" or "5ss", maps to 0. Zero is only a marker for an
        // unknown unit and is rejected just below.
        int multiplier = "d".equals(unit) ? 24000 : "s".equals(unit) ? 20
                : "t".equals(unit) || unit.isEmpty() ? 1 : 0;
        if (multiplier == 0) {
            throw new CommandException("argument.time.invalid_unit");
        }
        // Math.round on a float saturates at the int limits, so a huge day count becomes
        // Integer.MAX_VALUE instead of wrapping. Negative tick counts are possible and are left
        // for the min check.
        int ticks = Math.round(amount * multiplier);
        if (ticks < min) {
            throw new CommandException("argument.time.tick_count_too_low", min, ticks);
        }
        return ticks;
    }

    /** An int range: a..b, a.., ..b or a lone int. Empty sides return null; ints only, no dots. */
    public static Integer[] intRange(String arg) throws CommandException {
        if (arg.isEmpty()) {
            throw new CommandException("argument.range.empty");
        }
        // Only the first ".." splits the text. "1..2..3" leaves high as "2..3", which rangeInt
        // rejects because it contains a dot.
        int dots = arg.indexOf("..");
        Integer min;
        Integer max;
        if (dots < 0) {
            // A lone int such as "5" yields {5, 5}.
            min = max = rangeInt(arg);
        } else {
            String low = arg.substring(0, dots);
            String high = arg.substring(dots + 2);
            // "3.." yields {3, null} and "..7" yields {null, 7}. A bare ".." has both sides empty
            // and is rejected just below.
            min = low.isEmpty() ? null : rangeInt(low);
            max = high.isEmpty() ? null : rangeInt(high);
            if (min == null && max == null) {
                throw new CommandException("argument.range.empty");
            }
        }
        // Equal ends are allowed, but "5..2" fails as swapped. The check only applies when both
        // sides are present.
        if (min != null && max != null && min > max) {
            throw new CommandException("argument.range.swapped");
        }
        return new Integer[] { min, max };
    }

    /**
     * Any '.' fails with argument.range.ints before parsing, so "1.5" gets that message instead of
     * a parse error. Other bad text, such as "x" or an overflowing number, gets
     * parsing.int.invalid.
     */
    private static Integer rangeInt(String arg) throws CommandException {
        if (arg.indexOf('.') >= 0) {
            throw new CommandException("argument.range.ints");
        }
        try {
            return Integer.valueOf(arg);
        } catch (NumberFormatException bad) {
            throw new CommandException("parsing.int.invalid", arg);
        }
    }
}
