/*
 * Keeps the rate, freeze and step state shared by server and client. tick() must run at the start
 * of every tick to turn isFrozen and frozenTicksToRun into runGameElements, which runsNormally and
 * isEntityFrozen then read for the rest of that tick.
 */
package com.midezo.backportcore.command.tick;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/**
 * The tick rate, freeze and step state of one side; the client keeps one synced from the server.
 */
public class TickRateManager {
	/** The lowest tick rate, in ticks per second. */
	public static final float MIN_TICKRATE = 1.0F;

	private static final long NANOS_PER_SECOND = 1_000_000_000L;

	protected float tickrate = 20.0F;
	protected long nanosecondsPerTick = NANOS_PER_SECOND / 20L;
	/** Ticks still to run while frozen, counted down by {@link #tick()}. */
	protected int frozenTicksToRun;
	/** Whether the game elements (entities, tile entities, functions) tick this tick. */
	protected boolean runGameElements = true;
	protected boolean isFrozen;

	/**
	 * Sets the rate in ticks per second, never below {@link #MIN_TICKRATE}.
	 */
	public void setTickRate(float rate) {
		// A rate of 0.5 is raised to 1, giving 1,000,000,000 ns per tick. A rate of 20 gives
		// 50,000,000 ns, which millisecondsPerTick reads as 50.0, and a rate of 3 gives
		// 333,333,333 after truncation to long.
		this.tickrate = Math.max(rate, MIN_TICKRATE);
		this.nanosecondsPerTick = (long) ((double) NANOS_PER_SECOND / (double) this.tickrate);
	}

	public float tickrate() {
		return this.tickrate;
	}

	public float millisecondsPerTick() {
		return (float) this.nanosecondsPerTick / 1_000_000.0F;
	}

	public long nanosecondsPerTick() {
		return this.nanosecondsPerTick;
	}

	/**
	 * Whether this tick runs the game elements: not frozen, or frozen with steps left.
	 */
	public boolean runsNormally() {
		return this.runGameElements;
	}

	public boolean isSteppingForward() {
		return this.frozenTicksToRun > 0;
	}

	public void setFrozenTicksToRun(int ticks) {
		this.frozenTicksToRun = ticks;
	}

	public int frozenTicksToRun() {
		return this.frozenTicksToRun;
	}

	public void setFrozen(boolean frozen) {
		this.isFrozen = frozen;
	}

	public boolean isFrozen() {
		return this.isFrozen;
	}

	/**
	 * Called once at the start of each tick: decides whether this tick runs and uses up one step.
	 */
	public void tick() {
		// Frozen with 2 steps left, the next tick runs and leaves 1, the one after runs and leaves
		// 0, and the third stands still. Steps still count down when the game is not frozen.
		this.runGameElements = !this.isFrozen || this.frozenTicksToRun > 0;
		if (this.frozenTicksToRun > 0) {
			--this.frozenTicksToRun;
		}
	}

	/**
	 * Whether the entity stands still: while ticks do not run normally, everything but players and
	 * what carries a player.
	 */
	public boolean isEntityFrozen(Entity entity) {
		// Players always move, and so does any entity with a player among its passengers, so a
		// ridden vehicle keeps moving while the game is frozen.
		if (this.runsNormally() || entity instanceof EntityPlayer) {
			return false;
		}
		for (Entity passenger : entity.func_184182_bu()) {
			if (passenger instanceof EntityPlayer) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Back to the defaults: 20 ticks per second, running, no steps.
	 */
	public void reset() {
		this.setTickRate(20.0F);
		this.frozenTicksToRun = 0;
		// runGameElements is set directly so the reset takes effect before the next tick() call;
		// setTickRate above has already restored the nanosecond count.
		this.runGameElements = true;
		this.isFrozen = false;
	}

}
