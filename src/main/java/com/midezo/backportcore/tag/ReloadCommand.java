/*
 * Runs the vanilla reload, then reloads the tags.
 */
package com.midezo.backportcore.tag;

import net.minecraft.command.CommandException;
import net.minecraft.command.CommandReload;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

/**
 * {@code /reload}, extended to reload the tags as well.
 */
public final class ReloadCommand extends CommandReload {

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// The vanilla reload runs first; if it throws, Tags.reload is not reached.
		super.func_184881_a(server, sender, args);
		Tags.reload();
	}
}
