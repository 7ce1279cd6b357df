/*
 * Handles the gamerule command against the GameRules of server world 0. No arguments lists the
 * rules, one argument queries a rule, and two or more arguments set it. The name the player typed
 * is passed to GameRules unchanged, while GameRuleNames supplies the name shown in messages and
 * the stored name used for notifications. The static messages supplier chooses between modern
 * translation keys and the older text output, and it is read once per execution. Before a value is
 * stored, boolean rules are checked strictly, numeric bounds are checked when
 * GameRuleNames.showCurrent() is on, and modern mode rejects unchanged values. Storing is followed
 * by change notification, the stat result and the announcement.
 */
package com.midezo.backportcore.command;

import com.midezo.backportcore.gamerules.GameRuleNames;
import com.midezo.backportcore.gamerules.GameRuleTable;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.CommandGameRule;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.GameRules;

/** The gamerule command, showing rule names through GameRuleNames and optionally using modern messages. */
public final class GameRuleCommand extends CommandGameRule {

    /**
     * volatile makes a supplier installed by modernMessages on one thread visible to the thread
     * running commands. The default keeps the older messages.
     */
    private static volatile BooleanSupplier messages = () -> false;

    /** Chooses whether the modern query and success messages are used. */
    public static void modernMessages(BooleanSupplier on) {
        messages = on;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        GameRules rules = server.func_71218_a(0).func_82736_K();
        if (args.length == 0) {
            // The listing uses shownNames with false, while tab completion calls it with true.
            sender.func_145747_a(new TextComponentString(func_96333_a(GameRuleNames.shownNames(rules, false))));
            return;
        }
        // The supplier is read once, so the query or set path, the stat result and the message key
        // all agree within one run.
        boolean modern = messages.getAsBoolean();
        String typed = args[0];
        String shown = GameRuleNames.shownName(typed);
        if (args.length == 1) {
            if (!rules.func_82765_e(typed)) {
                throw new CommandException("commands.gamerule.norule", typed);
            }
            String value = rules.func_82767_a(typed);
            if (modern) {
                sender.func_145747_a(new TextComponentTranslation("commands.gamerule.query", shown, value));
            } else {
                sender.func_145747_a(new TextComponentString(shown).func_150258_a(" = ").func_150258_a(value));
            }
            // The stat value comes from result, so in modern mode a boolean rule reports 1 or 0.
            sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, result(rules, typed, modern));
            return;
        }
        // The value is built from args starting at index 1.
        String value = func_180529_a(args, 1);
        // For a boolean rule, anything other than exact lowercase "true" or "false" is rejected
        // before storing.
        if (rules.func_180264_a(typed, GameRules.ValueType.BOOLEAN_VALUE)
                && !"true".equals(value) && !"false".equals(value)) {
            throw new CommandException("commands.generic.boolean.invalid", value);
        }
        // Numeric range checks run only when showCurrent() is true. Otherwise any text reaches the
        // store for a numeric rule.
        if (GameRuleNames.showCurrent() && rules.func_180264_a(typed, GameRules.ValueType.NUMERICAL_VALUE)) {
            int[] bounds = bounds(typed);
            func_175764_a(value, bounds[0], bounds[1]);
        }
        // The comparison is by string, so setting "01" on a rule holding "1" counts as a change.
        // This check exists only in modern mode.
        if (modern && rules.func_82765_e(typed) && rules.func_82767_a(typed).equals(value)) {
            throw new CommandException("commands.gamerule.not_set", shown, value);
        }
        // The order is: store the value, notify listeners, record the stat from the newly stored
        // value, then announce under the modern or the older key.
        rules.func_82764_b(typed, value);
        notifyChange(rules, typed, server);
        sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, result(rules, typed, modern));
        func_152373_a(sender, this, modern ? "commands.gamerule.set" : "commands.gamerule.success", shown, value);
    }

    /** Runs the vanilla change notification for the stored rule, and for allowFireTicksAwayFromPlayer too
     * when doFireTick was changed under another name. */
    public static void notifyChange(GameRules rules, String typed, MinecraftServer server) {
        // Notifications use the stored name, so an alias triggers the same vanilla side effects as
        // the stored rule name.
        String stored = GameRuleNames.storedName(typed);
        CommandGameRule.func_184898_a(rules, stored, server);
        // Example: typing a name whose stored name is doFireTick also notifies
        // allowFireTicksAwayFromPlayer when that rule exists. Typing doFireTick itself does not.
        if ("doFireTick".equals(stored) && !"doFireTick".equals(typed)
                && rules.func_82765_e("allowFireTicksAwayFromPlayer")) {
            CommandGameRule.func_184898_a(rules, "allowFireTicksAwayFromPlayer", server);
        }
    }

    /**
     * Modern mode reports boolean rules as 1 or 0. Every other case returns the int the rules give
     * for the typed name.
     */
    private static int result(GameRules rules, String typed, boolean modern) {
        if (modern && rules.func_180264_a(typed, GameRules.ValueType.BOOLEAN_VALUE)) {
            return rules.func_82766_b(typed) ? 1 : 0;
        }
        return rules.func_180263_c(typed);
    }

    /** Allowed range of a numeric rule: from the rule table, with a fixed range for the fire spread radius. */
    private static int[] bounds(String typed) {
        // The match uses shownNameAlways, so the fixed range from -1 upward applies whichever name
        // was typed for this rule.
        if ("fire_spread_radius_around_player".equals(GameRuleNames.shownNameAlways(typed))) {
            return new int[] { -1, Integer.MAX_VALUE };
        }
        GameRuleTable.Rule rule = GameRuleTable.known(GameRuleNames.storedName(typed));
        // Rules missing from the table, or not marked numeric there, get the full int range,
        // leaving only the int parse to fail.
        return rule != null && rule.numeric ? new int[] { rule.min, rule.max }
                : new int[] { Integer.MIN_VALUE, Integer.MAX_VALUE };
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            // The first argument completes against shownNames with true, using the rules of world
            // 0.
            return func_175762_a(args, GameRuleNames.shownNames(server.func_71218_a(0).func_82736_K(), true));
        }
        if (args.length == 2) {
            // Value completion for the second argument is left to the vanilla command.
            return super.func_184883_a(server, sender, args, targetPos);
        }
        return Collections.emptyList();
    }
}
