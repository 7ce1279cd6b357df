package com.midezo.backportcore.command.tick;

import javax.annotation.Nullable;

/**
 * The tick-rate managers: the server one, present while a server runs, and the client one.
 */
public final class Ticks {
	/**
	 * Volatile because it is set at server start and stop and read from tick hooks on other
	 * threads.
	 */
	private static volatile ServerTickRateManager server;
	/**
	 * Lives for the whole process and is never null, unlike the server manager.
	 */
	private static final TickRateManager CLIENT = new TickRateManager();

	private Ticks() {
	}

	@Nullable
	public static ServerTickRateManager server() {
		return server;
	}

	/**
	 * Installs or removes the server manager.
	 */
	static void setServer(@Nullable ServerTickRateManager manager) {
		server = manager;
	}

	/**
	 * The client manager, synced from the server.
	 */
	public static TickRateManager client() {
		return CLIENT;
	}

	/**
	 * The manager for the world's side: the client one for remote worlds, otherwise the server one.
	 */
	@Nullable
	public static TickRateManager of(net.minecraft.world.World world) {
		// True selects CLIENT; otherwise the result is null while no server manager is installed.
		return world.field_72995_K ? CLIENT : server;
	}

}
