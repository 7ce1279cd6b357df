/*
 * Server side of the tick manager: every setter also sends the new state through TickNetwork, and
 * stepping and sprinting are added on top of TickRateManager's freeze logic. A sprint runs a fixed
 * number of ticks unfrozen. requestGameToSprint sets the counters, and the tick loop calls
 * checkShouldSprintThisTick before each sprint tick and endTickWork after it. finishTickSprint
 * then reports the measured speed through CommandBase and restores the freeze state saved at the
 * start. updateJoiningPlayer sends the current state and steps to one player.
 */
package com.midezo.backportcore.command.tick;

import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * The server's tick manager: rate, freeze, step and sprint, with every change sent to the clients.
 */
public class ServerTickRateManager extends TickRateManager {
	private final MinecraftServer server;
	/** The command that reports the end of a sprint. */
	private final TickCommand command;

	private long remainingSprintTicks;
	private long sprintTickStartTime;
	/** Wall time, in nanoseconds, that the ticks of the current sprint took. */
	private long sprintTimeSpend;
	private long scheduledCurrentSprintTicks;
	/** The freeze state before the sprint, restored when it ends. */
	private boolean previousIsFrozen;

	public ServerTickRateManager(MinecraftServer server, TickCommand command) {
		this.server = server;
		this.command = command;
	}

	public boolean isSprinting() {
		// Stays true until finishTickSprint clears the scheduled count, including the call after
		// the last sprint tick has run.
		return this.scheduledCurrentSprintTicks > 0L;
	}

	@Override
	public void setFrozen(boolean frozen) {
		super.setFrozen(frozen);
		// null is passed here instead of a player, while updateJoiningPlayer passes one player.
		TickNetwork.sendState(null, this);
	}

	@Override
	public void setTickRate(float rate) {
		super.setTickRate(rate);
		TickNetwork.sendState(null, this);
	}

	/**
	 * Runs {@code ticks} ticks while frozen; false when not frozen.
	 */
	public boolean stepGameIfPaused(int ticks) {
		if (!this.isFrozen()) {
			return false;
		}
		// The count replaces any steps still left rather than adding to them: stepping 5 and then
		// 3 leaves 3, which tick() uses up one per tick.
		this.frozenTicksToRun = ticks;
		TickNetwork.sendStep(null, this);
		return true;
	}

	/**
	 * Drops the steps left; false when none were left.
	 */
	public boolean stopStepping() {
		if (this.frozenTicksToRun <= 0) {
			return false;
		}
		this.frozenTicksToRun = 0;
		TickNetwork.sendStep(null, this);
		return true;
	}

	/**
	 * Ends a running sprint with its report; false when none runs.
	 */
	public boolean stopSprinting() {
		if (this.remainingSprintTicks <= 0L) {
			return false;
		}
		this.finishTickSprint();
		return true;
	}

	/**
	 * Starts a sprint of {@code ticks} ticks, unfrozen. Returns whether it replaced a running one.
	 */
	public boolean requestGameToSprint(int ticks) {
		// A running sprint is overwritten without a report, and its measured time is discarded.
		boolean replaced = this.remainingSprintTicks > 0L;
		this.sprintTimeSpend = 0L;
		this.scheduledCurrentSprintTicks = ticks;
		this.remainingSprintTicks = ticks;
		// Read before unfreezing. On a replacing call, this reads the state the running sprint
		// left behind, which is unfrozen unless something froze the game in the meantime.
		this.previousIsFrozen = this.isFrozen();
		this.setFrozen(false);
		return replaced;
	}

	/**
	 * Reports ticks per second and milliseconds per tick of the sprint, then restores the freeze.
	 */
	private void finishTickSprint() {
		// done counts the ticks actually run: a sprint of 100 stopped with 40 left gives 60. With
		// those 60 ticks taking 300,000,000 ns, millis is 300, perSecond is 200 and perTick is
		// 5.00.
		long done = this.scheduledCurrentSprintTicks - this.remainingSprintTicks;
		// max(1, ...) keeps millis above zero, so the perSecond division cannot divide by zero.
		double millis = Math.max(1.0D, (double) this.sprintTimeSpend) / 1.0E6D;
		int perSecond = (int) (1000.0D * done / millis);
		String perTick = String.format(Locale.ROOT, "%.2f",
			done == 0L ? (double) this.millisecondsPerTick() : millis / done);
		this.scheduledCurrentSprintTicks = 0L;
		this.sprintTimeSpend = 0L;
		this.remainingSprintTicks = 0L;
		CommandBase.func_152373_a(this.server, this.command, "commands.tick.sprint.report", perSecond, perTick);
		// setFrozen also sends the restored state to the clients.
		this.setFrozen(this.previousIsFrozen);
	}

	/**
	 * Whether the sprint runs another tick now; the last call ends the sprint.
	 */
	public boolean checkShouldSprintThisTick() {
		// A tick that is not running game elements neither counts the sprint down nor ends it.
		if (!this.runGameElements) {
			return false;
		}
		if (this.remainingSprintTicks > 0L) {
			this.sprintTickStartTime = System.nanoTime();
			--this.remainingSprintTicks;
			return true;
		}
		// Reached on the call after the last sprint tick: a 3-tick sprint returns true three
		// times, then this call reports and returns false.
		this.finishTickSprint();
		return false;
	}

	/** Adds the time of the sprint tick that just ran. */
	public void endTickWork() {
		// Adds the nanoseconds since the matching checkShouldSprintThisTick, so it must follow
		// that call in the same tick for the total to be right.
		this.sprintTimeSpend += System.nanoTime() - this.sprintTickStartTime;
	}

	/**
	 * Sends the whole state to a player who joins, respawns or changes dimension.
	 */
	public void updateJoiningPlayer(EntityPlayerMP player) {
		TickNetwork.sendState(player, this);
		TickNetwork.sendStep(player, this);
	}

}
