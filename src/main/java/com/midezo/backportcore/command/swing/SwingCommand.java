/*
 * Parses up to four positional arguments (targets, hand, animation type and duration), fills
 * defaults for any left off the end, and passes each living target to Swings.swing. A type can
 * only be given after a hand, and a duration only after both. Targets that are not
 * EntityLivingBase are skipped, and the command fails only when none are left. Tab completion
 * works by position and covers the first three arguments.
 */
package com.midezo.backportcore.command.swing;

import com.midezo.backportcore.command.Args;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;

/** {@code /swing [targets] [mainhand|offhand] [none|whack|stab] [duration]}. */
public final class SwingCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "swing";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(final ICommandSender sender) {
        // The same key is passed to every WrongUsageException thrown by the execute method.
        return "commands.backportcore.swing.usage";
    }

    @Override
    public void func_184881_a(final MinecraftServer server, final ICommandSender sender, final String[] args)
            throws CommandException {
        // Anything past four arguments is rejected before any parsing or target lookup.
        if (args.length > 4) {
            throw new WrongUsageException(this.func_71518_a(sender), new Object[0]);
        }

        final List<Entity> targets;
        // With no arguments the sender's own entity from func_174793_f is the only target; a null
        // there ends the command.
        if (args.length == 0) {
            final Entity self = sender.func_174793_f();
            if (self == null) {
                throw new CommandException("permissions.requires.entity");
            }

            targets = Collections.singletonList(self);
        } else {
            // Selection from args[0] is copied into a new ArrayList.
            targets = new ArrayList<Entity>(func_184890_c(server, sender, args[0]));
        }

        EnumHand hand = EnumHand.MAIN_HAND;
        if (args.length >= 2) {
            // Matching uses equals, so it is case-sensitive: "MainHand" is a usage error.
            if ("mainhand".equals(args[1])) {
                hand = EnumHand.MAIN_HAND;
            } else if ("offhand".equals(args[1])) {
                hand = EnumHand.OFF_HAND;
            } else {
                throw new WrongUsageException(this.func_71518_a(sender), new Object[0]);
            }
        }

        SwingType type = SwingType.WHACK;
        if (args.length >= 3) {
            // byName returns null for unknown or differently cased words, which becomes a
            // dedicated error carrying the bad word.
            type = SwingType.byName(args[2]);
            if (type == null) {
                throw new CommandException("argument.swing_animation.invalid", args[2]);
            }
        }

        // Duration is parsed only when the fourth argument exists, otherwise 6 ticks; Swings.swing
        // may still change it for status effects.
        final int duration = args.length == 4 ? Args.time(args[3], 1) : Swings.DEFAULT_DURATION;
        final List<EntityLivingBase> swung = new ArrayList<EntityLivingBase>();
        for (final Entity entity : targets) {
            if (entity instanceof EntityLivingBase) {
                // The boolean from Swings.swing is not read, so an entity it turns away still goes
                // into swung and the count.
                Swings.swing((EntityLivingBase) entity, hand, type, duration);
                swung.add((EntityLivingBase) entity);
            }
        }

        // Reached when every target was non-living, including a lone non-living sender.
        if (swung.isEmpty()) {
            throw new CommandException("commands.swing.failed.notliving");
        }

        sender.func_174794_a(CommandResultStats.Type.AFFECTED_ENTITIES, swung.size());
        // One entity is named in the message with func_145748_c_; two or more report only the
        // count.
        if (swung.size() == 1) {
            func_152373_a(sender, this, "commands.swing.success.single",
                    new Object[] { swung.get(0).func_145748_c_() });
        } else {
            func_152373_a(sender, this, "commands.swing.success.multiple", new Object[] { swung.size() });
        }
    }

    @Override
    public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender, final String[] args,
            @Nullable final BlockPos targetPos) {
        // args.length is the position being typed: 1 completes from server.func_71213_z(), 2 from
        // the hand words, 3 from SwingType names.
        if (args.length == 1) {
            return func_71530_a(args, server.func_71213_z());
        }
        if (args.length == 2) {
            return func_71530_a(args, new String[] { "mainhand", "offhand" });
        }
        if (args.length == 3) {
            return func_71530_a(args, SwingType.names());
        }

        // The duration slot and anything after it get no suggestions.
        return Collections.emptyList();
    }

    @Override
    public boolean func_82358_a(final String[] args, final int index) {
        return false;
    }

}
