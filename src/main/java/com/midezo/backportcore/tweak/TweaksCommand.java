package com.midezo.backportcore.tweak;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

/**
 * {@code /backporttweaks} — tells a player what the installed backports will let
 * their scripts change.
 */
public final class TweaksCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "backporttweaks";
    }

    @Override
    public String func_71518_a(final ICommandSender sender) {
        return "/backporttweaks [system] [item or career] [level]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(final MinecraftServer server, final ICommandSender sender, final String[] args) throws CommandException {
        if (args.length == 0) {
            this.overviews(sender);
            return;
        }

        // A null from systemNamed ends in the usage message instead of a lookup.
        final String system = RecipeTweaks.systemNamed(args[0]);
        if (system == null) {
            throw new WrongUsageException(this.func_71518_a(sender));
        }

        // With only the system given, this passes an empty array, as copyOfRange(args, 1, 1).
        this.handlerDetails(sender, system, Arrays.copyOfRange(args, 1, args.length));
    }

    @Override
    public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender, final String[] args, @Nullable final BlockPos targetPos) {
        // Only the first argument, the system, is completed; later ones get no suggestions.
        if (args.length == 1) {
            return func_175762_a(args, RecipeTweaks.systems());
        }

        return Collections.emptyList();
    }

    /**
     * With no system, lists each system scripts can change and its handlers.
     *
     * @param sender The command's sender.
     */
    private void overviews(final ICommandSender sender) {
        final List<String> systems = RecipeTweaks.systems();

        // One message covers the empty case, so the player never gets silence.
        if (systems.isEmpty()) {
            sender.func_145747_a(new TextComponentString("No installed backport has a system scripts can change."));
            return;
        }

        for (final String system : systems) {
            // Each system is shown under its script name, mods.backport.<system>, with its
            // handlers comma-separated.
            sender.func_145747_a(new TextComponentString("mods.backport." + system + ": " + String.join(", ", RecipeTweaks.handlers(system))));
        }
    }

    /**
     * With a system, asks each of its handlers to describe what the game holds, for
     * the arguments that are there.
     *
     * @param sender The command's sender.
     * @param system The system the player named.
     * @param args The arguments after the system.
     */
    private void handlerDetails(final ICommandSender sender, final String system, final String[] args) {
        for (final Map.Entry<String, RecipeTweaks.Probe> handler : RecipeTweaks.probes(system).entrySet()) {
            // A handler without a probe is left out of the reply entirely.
            if (handler.getValue() == null) {
                continue;
            }

            final List<String> lines = handler.getValue().describe(args);

            // Header first, giving the line count or "nothing"; each line then follows, indented
            // by two spaces.
            sender.func_145747_a(new TextComponentString(
                system + " (" + handler.getKey() + "): " + (lines.isEmpty() ? "nothing" : lines.size() + "")
            ));

            for (final String line : lines) {
                sender.func_145747_a(new TextComponentString("  " + line));
            }
        }
    }
}
