/*
 * Implements the /tick command on top of the server tick-rate manager from Ticks. Execution
 * fetches that manager, then dispatches on the first argument with an exact argument count per
 * subcommand, so any other shape gets the usage error. The query branch reports status, average
 * busy time and percentiles from the server's recent tick times.
 */
package com.midezo.backportcore.command.tick;

import com.midezo.backportcore.command.Args;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * The {@code /tick} command: {@code query}, {@code rate}, {@code freeze}/{@code unfreeze},
 * {@code step} and {@code sprint}.
 */
public final class TickCommand extends CommandBase {
	/**
	 * Upper bound passed to Args.floatArg for /tick rate; the lower bound is 1.
	 */
	private static final float MAX_TICKRATE = 10_000.0F;

	@Override
	public String func_71517_b() {
		return "tick";
	}

	@Override
	public int func_82362_a() {
		return 3;
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return "commands.backportcore.tick.usage";
	}

	/**
	 * Ticks.server() is null outside the window between server start and stop, so every subcommand
	 * fails here with a generic error instead of dereferencing null.
	 */
	private static ServerTickRateManager manager() throws CommandException {
		ServerTickRateManager manager = Ticks.server();
		if (manager == null) {
			throw new CommandException("commands.generic.exception");
		}
		return manager;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
			throws CommandException {
		if (args.length == 0) {
			throw new WrongUsageException(func_71518_a(sender));
		}
		ServerTickRateManager manager = manager();
		String sub = args[0];
		if ("query".equals(sub) && args.length == 1) {
			query(server, sender, manager);
		} else if ("rate".equals(sub) && args.length == 2) {
			float rate = Args.floatArg(args[1], 1.0F, MAX_TICKRATE);
			manager.setTickRate(rate);
			// The confirmation prints the rate with one decimal in the root locale, so 20 shows as
			// 20.0 whatever the server language.
			func_152373_a(sender, this, "commands.tick.rate.success",
				String.format(Locale.ROOT, "%.1f", rate));
		} else if ("freeze".equals(sub) && args.length == 1) {
			setFreeze(sender, manager, true);
		} else if ("unfreeze".equals(sub) && args.length == 1) {
			setFreeze(sender, manager, false);
		} else if ("step".equals(sub) && args.length <= 2) {
			// The stop check runs before any parsing, so stop is never handed to Args.time;
			// without a second argument the step defaults to one tick.
			if (args.length == 2 && "stop".equals(args[1])) {
				if (!manager.stopStepping()) {
					throw new CommandException("commands.tick.step.stop.fail");
				}
				func_152373_a(sender, this, "commands.tick.step.stop.success");
				return;
			}
			int advance = args.length == 2 ? Args.time(args[1], 1) : 1;
			if (!manager.stepGameIfPaused(advance)) {
				throw new CommandException("commands.tick.step.fail");
			}
			func_152373_a(sender, this, "commands.tick.step.success", advance);
		} else if ("sprint".equals(sub) && args.length == 2) {
			if ("stop".equals(args[1])) {
				if (!manager.stopSprinting()) {
					throw new CommandException("commands.tick.sprint.stop.fail");
				}
				func_152373_a(sender, this, "commands.tick.sprint.stop.success");
				return;
			}
			// Any value other than stop is parsed by Args.time and handed to requestGameToSprint.
			int time = Args.time(args[1], 1);
			if (manager.requestGameToSprint(time)) {
				func_152373_a(sender, this, "commands.tick.sprint.stop.success");
			}
			func_152373_a(sender, this, "commands.tick.status.sprinting");
		} else {
			throw new WrongUsageException(func_71518_a(sender));
		}
	}

	/**
	 * Freezes or unfreezes. Freezing stops any running sprint or step first.
	 */
	private void setFreeze(ICommandSender sender, ServerTickRateManager manager, boolean freeze) {
		if (freeze) {
			if (manager.isSprinting()) {
				manager.stopSprinting();
			}
			if (manager.isSteppingForward()) {
				manager.stopStepping();
			}
		}
		manager.setFrozen(freeze);
		func_152373_a(sender, this, freeze ? "commands.tick.status.frozen" : "commands.tick.status.running");
	}

	/**
	 * Converts nanoseconds to milliseconds with one decimal, e.g. 1_500_000 becomes 1.5.
	 */
	static String nanosToMillisString(long nanos) {
		return String.format(Locale.ROOT, "%.1f", (float) nanos / 1.0E6F);
	}

	/**
	 * Integer mean of the server's recorded tick durations in nanoseconds: the sum of all samples
	 * is divided by the array length, truncating any fraction.
	 */
	static long averageTickTimeNanos(MinecraftServer server) {
		long sum = 0L;
		for (long t : server.field_71311_j) {
			sum += t;
		}
		return sum / server.field_71311_j.length;
	}

	private static void query(MinecraftServer server, ICommandSender sender, ServerTickRateManager manager) {
		long average = averageTickTimeNanos(server);
		String busyTime = nanosToMillisString(average);
		String tickRate = String.format(Locale.ROOT, "%.1f", manager.tickrate());
		if (manager.isSprinting()) {
			sender.func_145747_a(new TextComponentTranslation("commands.tick.status.sprinting"));
			sender.func_145747_a(new TextComponentTranslation("commands.tick.query.rate.sprinting", tickRate, busyTime));
		} else {
			// Frozen takes precedence; otherwise the server counts as lagging when the average
			// tick takes longer than the target period, e.g. 60 ms measured against a 50 ms
			// target.
			String status = manager.isFrozen() ? "commands.tick.status.frozen"
				: (manager.nanosecondsPerTick() < average ? "commands.tick.status.lagging"
				: "commands.tick.status.running");
			sender.func_145747_a(new TextComponentTranslation(status));
			sender.func_145747_a(new TextComponentTranslation("commands.tick.query.rate.running",
				tickRate, busyTime, nanosToMillisString(manager.nanosecondsPerTick())));
		}

		// Sorted on a copy so the server's own array keeps its order. Percentiles index the sorted
		// samples directly: with 100 samples the median is index 50, the 95th index 95 and the
		// 99th index 99.
		long[] samples = Arrays.copyOf(server.field_71311_j, server.field_71311_j.length);
		Arrays.sort(samples);
		sender.func_145747_a(new TextComponentTranslation("commands.tick.query.percentiles",
			nanosToMillisString(samples[samples.length / 2]),
			nanosToMillisString(samples[(int) ((double) samples.length * 0.95D)]),
			nanosToMillisString(samples[(int) ((double) samples.length * 0.99D)]),
			samples.length));
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender,
			String[] args, @Nullable BlockPos targetPos) {
		// The first argument completes to subcommand names, the second to sample values for rate,
		// step and sprint; anything else gets no suggestions.
		if (args.length == 1) {
			return func_71530_a(args, "query", "rate", "step", "sprint", "unfreeze", "freeze");
		}
		if (args.length == 2) {
			switch (args[0]) {
				case "rate":
					return func_71530_a(args, "20");
				case "step":
					return func_71530_a(args, "stop", "1t", "1s");
				case "sprint":
					return func_71530_a(args, "stop", "60s", "1d", "3d");
				default:
					break;
			}
		}
		return Collections.emptyList();
	}
}
