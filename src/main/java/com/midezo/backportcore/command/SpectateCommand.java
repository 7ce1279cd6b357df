/*
 * Runs the spectate command. With no words the target is null and the sender is the player, which
 * stops spectating; one word picks a target entity, and a second word picks which player watches
 * it. Three checks run in order before anything changes: player equals target, func_175149_v false
 * on the player, and a weather-effect target. Each raises a translated CommandException. Only
 * after all three pass is func_175399_e called with the target, and the sender gets a started or
 * stopped message.
 */
package com.midezo.backportcore.command;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.effect.EntityWeatherEffect;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

/** Vanilla-shaped /spectate. */
public final class SpectateCommand extends CommandBase {

    @Override public String func_71517_b() { return "spectate"; }
    @Override public int func_82362_a() { return 2; }
    @Override public String func_71518_a(ICommandSender sender) { return "commands.backportcore.spectate.usage"; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // More than two words is a usage error. Zero words is allowed and means stop, because the
        // target then stays null.
        if (args.length > 2) {
            throw new WrongUsageException(func_71518_a(sender), new Object[0]);
        }

        Entity target = args.length >= 1 ? Args.entity(server, sender, args[0]) : null;
        EntityPlayerMP player = args.length == 2 ? Args.player(server, sender, args[1])
                : Args.self(sender);

        // Compared by reference. With no words the target is null, so this only trips when a named
        // target resolved to the very player object.
        if (player == target) {
            throw new CommandException("commands.spectate.self");
        }
        if (!player.func_175149_v()) {
            throw new CommandException("commands.spectate.not_spectator", player.func_145748_c_());
        }
        // instanceof is false for null, so the no-target case passes on to stopping.
        if (target instanceof EntityWeatherEffect) {
            throw new CommandException("commands.spectate.cannot_spectate", target.func_145748_c_());
        }

        player.func_175399_e(target);
        // The message mirrors the call above: a non-null target means spectating started, and null
        // means it stopped.
        sender.func_145747_a(target != null
                ? new TextComponentTranslation("commands.spectate.success.started", target.func_145748_c_())
                : new TextComponentTranslation("commands.spectate.success.stopped"));
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        // Both word slots complete from the same func_71213_z list of the server, for the target
        // and for the player alike.
        return args.length == 1 || args.length == 2 ? func_71530_a(args, server.func_71213_z())
                : Collections.emptyList();
    }

    @Override public boolean func_82358_a(String[] args, int index) { return false; }
}
