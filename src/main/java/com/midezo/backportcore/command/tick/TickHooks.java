package com.midezo.backportcore.command.tick;

import java.util.Iterator;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ITickable;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/**
 * Hooks called from the game's tick sites; each decides whether the vanilla tick work runs.
 */
public final class TickHooks {
	/**
	 * A sprint batch keeps running ticks until this much wall time has passed.
	 */
	private static final long SPRINT_BATCH_NANOS = 50_000_000L;

	/** While true, sprint batching is suspended. */
	public static volatile java.util.function.BooleanSupplier paused = () -> false;

	// Milliseconds the last runTick call accounts for.
	private static long slotMs = 50L;

	// Sub-millisecond remainder of tick periods carried into the next runTick call.
	private static long carryNanos;

	private TickHooks() {
	}

	/**
	 * The milliseconds the last runTick call accounted for.
	 */
	public static long msPerTick() {
		return TickHooks.slotMs;
	}

	/**
	 * Runs the server tick: a batch of ticks while sprinting, otherwise at least one tick, with enough
	 * ticks to cover a whole millisecond at high tick rates.
	 */
	public static void runTick(MinecraftServer server) {
		ServerTickRateManager manager = Ticks.server();
		if (manager == null) {
			// No manager: one vanilla tick per call with the default 50 ms slot.
			TickHooks.slotMs = 50L;
			TickHooks.carryNanos = 0L;
			server.func_71217_p();
			return;
		}
		if (manager.isSprinting() && !TickHooks.paused.getAsBoolean()) {
			long start = System.nanoTime();
			boolean ran = false;
			// The batch ends when the sprint finishes, the manager declines a tick, 50 ms of wall
			// time pass, or func_71278_l returns false.
			while (manager.isSprinting() && manager.checkShouldSprintThisTick()) {
				server.func_71217_p();
				manager.endTickWork();
				ran = true;
				if (System.nanoTime() - start >= TickHooks.SPRINT_BATCH_NANOS) {
					break;
				}
				if (!server.func_71278_l()) {
					break;
				}
			}
			// If no tick ran, control falls through to the normal path below, so each call still
			// runs at least one tick.
			if (ran) {
				// Never below 1 ms; a batch lasting 120 ms gives a slot of 120.
				TickHooks.slotMs = Math.max(1L, (System.nanoTime() - start) / 1_000_000L);
				TickHooks.carryNanos = 0L;
				return;
			}
		}
		// Each tick adds one period; whole milliseconds become the slot, the remainder carries over.
		long period = manager.nanosecondsPerTick();
		// Worked example: at rate 3 the period is 333_333_333 ns, giving slots 333, 333, 334 as
		// the remainder accumulates; at rate 10000 the period is 100_000 ns, so ten ticks run per
		// call and the slot is 1.
		do {
			server.func_71217_p();
			TickHooks.carryNanos += period;
		} while (TickHooks.carryNanos < 1_000_000L && server.func_71278_l());
		// If func_71278_l ends the loop early the slot can be 0, and the remainder stays in
		// carryNanos.
		TickHooks.slotMs = TickHooks.carryNanos / 1_000_000L;
		TickHooks.carryNanos -= TickHooks.slotMs * 1_000_000L;
	}

	/**
	 * Gates {@link net.minecraft.advancements.FunctionManager#func_73660_a()}: function ticks only
	 * run while the tick rate runs normally.
	 */
	public static void functions(net.minecraft.advancements.FunctionManager functions) {
		ServerTickRateManager manager = Ticks.server();
		// With no manager, functions always tick.
		if (manager == null || manager.runsNormally()) {
			functions.func_73660_a();
		}
	}

	/**
	 * While the server does not run normally, runs chunk housekeeping in place of the world tick.
	 * Returns {@code true} when it did.
	 */
	public static boolean frozenWorldTick(WorldServer world) {
		ServerTickRateManager manager = Ticks.server();
		// A null manager or normal running leaves the vanilla world tick to the caller.
		if (manager == null || manager.runsNormally()) {
			return false;
		}
		world.func_72863_F().func_73156_b();
		world.func_184164_w().func_72693_b();
		chunkHousekeeping(world);
		return true;
	}

	/**
	 * Per-chunk housekeeping for the world's persistent chunks.
	 */
	private static void chunkHousekeeping(WorldServer world) {
		Iterator<Chunk> chunks = world.getPersistentChunkIterable(
				world.func_184164_w().func_187300_b());
		while (chunks.hasNext()) {
			Chunk chunk = chunks.next();
			chunk.func_76594_o();
			chunk.func_150804_b(false);
		}
	}

	/**
	 * Whether the given entity of the given world must not tick.
	 */
	public static boolean skipEntity(net.minecraft.world.World level, Entity entity) {
		TickRateManager manager = Ticks.of(level);
		// Without a manager for the world's side, no entity is skipped.
		return manager != null && manager.isEntityFrozen(entity);
	}

	/**
	 * Ticks the tickable unless it is a tile entity in a world whose ticks do not run normally.
	 */
	public static void updateTile(ITickable tickable) {
		if (tickable instanceof net.minecraft.tileentity.TileEntity) {
			net.minecraft.world.World world = ((net.minecraft.tileentity.TileEntity) tickable).func_145831_w();
			// A tile entity with no world, and any non-tile tickable, always ticks.
			TickRateManager manager = world == null ? null : Ticks.of(world);
			if (manager != null && !manager.runsNormally()) {
				return;
			}
		}
		tickable.func_73660_a();
	}

	/** Resets the tick-loop accounting. */
	static void resetLoop() {
		// Same defaults as the no-manager path in runTick.
		TickHooks.slotMs = 50L;
		TickHooks.carryNanos = 0L;
	}

}
