/*
 * Connects the tick-rate system to the server lifecycle and Forge events: server start installs a
 * manager and the /tick command, server stop removes it, each server tick advances the manager,
 * and players logging in, respawning or changing dimension are brought up to date.
 */
package com.midezo.backportcore.command.tick;

import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/**
 * Forge events: server lifecycle, the per-tick manager update and syncing joining players.
 */
public final class TickEvents {

	/**
	 * The manager is installed before the command is registered, so the command finds it once
	 * registered; the loop accounting is reset so timing does not carry over.
	 */
	public static void serverStarting(FMLServerStartingEvent event) {
		TickCommand command = new TickCommand();
		Ticks.setServer(new ServerTickRateManager(event.getServer(), command));
		TickHooks.resetLoop();
		event.registerServerCommand(command);
	}

	public static void serverStopped() {
		Ticks.setServer(null);
		TickHooks.resetLoop();
	}

	/**
	 * Advances the server manager at the start of each server tick.
	 */
	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
	public void onServerTick(net.minecraftforge.fml.common.gameevent.TickEvent.ServerTickEvent event) {
		ServerTickRateManager manager = Ticks.server();
		if (event.phase == net.minecraftforge.fml.common.gameevent.TickEvent.Phase.START && manager != null) {
			manager.tick();
		}
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
	public void onLogin(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent event) {
		join(event.player);
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
	public void onRespawn(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent event) {
		join(event.player);
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
	public void onDimension(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerChangedDimensionEvent event) {
		join(event.player);
	}

	private static void join(net.minecraft.entity.player.EntityPlayer player) {
		ServerTickRateManager manager = Ticks.server();
		// Only server-side players get an update, and the call is skipped when no manager is
		// installed.
		if (manager != null && player instanceof net.minecraft.entity.player.EntityPlayerMP) {
			manager.updateJoiningPlayer((net.minecraft.entity.player.EntityPlayerMP) player);
		}
	}

}
