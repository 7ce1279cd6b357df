package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.presentation.Presentation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "backportcore")
public final class SleepRules {
	public static final String GAME_RULE = "playersSleepingPercentage";

	// The tally as it stood last time, per world. Weak keys, because a world unloads.
	private static final Map<World, int[]> LAST = new WeakHashMap<>();

	private SleepRules() {
	}

	public static boolean installed() {
		return Presentation.installedNewest().isAtLeast("1.17");
	}

	@SubscribeEvent
	public static void worldLoad(WorldEvent.Load event) {
		World world = event.getWorld();
		// Server only, and only from 1.17. An existing rule is left alone, so a world keeps its
		// chosen value.
		if (world.field_72995_K || !installed()) {
			return;
		}
		if (!world.func_82736_K().func_82765_e(GAME_RULE)) {
			// 100 asks for every counted player.
			world.func_82736_K().func_180262_a(GAME_RULE, "100", GameRules.ValueType.NUMERICAL_VALUE);
		}
	}

	/**
	 * Whether this world has the sleeping percentage rule.
	 *
	 * <p>Asked of the world, not of the installed version; that only adds the rule on load.</p>
	 */
	public static boolean decides(WorldServer world) {
		return world.func_82736_K().func_82765_e(GAME_RULE);
	}

	/**
	 * @return whether the rule's percentage of the players in this world is sleeping, and that
	 *         many are fully asleep.
	 *
	 * <p>Spectators and players in another world do not count.</p>
	 */
	public static boolean enoughDeepSleeping(WorldServer world) {
		int percentage = world.func_82736_K().func_180263_c(GAME_RULE);
		int[] counts = counts(world);
		// Deep sleepers are a subset of sleepers, so the deep check is the stricter of the two
		// against the same threshold. With 4 players at 50%, 2 must be fully asleep.
		boolean enough = counts[2] >= needed(counts[0], percentage) && counts[1] >= needed(counts[0], percentage);
		if (enough) {
			// Reset the sleeper tally for the next night.
			LAST.put(world, new int[] {counts[0], 0});
		}
		return enough;
	}

	/**
	 * @return how many sleepers the percentage asks for out of these players.
	 *
	 * <p>The fraction rounds up, and a night can never be skipped by nobody at all.</p>
	 */
	public static int needed(int players, int percentage) {
		// 3 players at 50% gives ceil(1.5) = 2. 0 players, or 0%, still gives 1.
		return Math.max(1, (int)Math.ceil(players * percentage / 100.0D));
	}

	/** Anyone here at all, and how many of them are asleep — and how deep. */
	static int[] counts(WorldServer world) {
		int maybe = 0;
		int asleep = 0;
		int deep = 0;
		for (EntityPlayer player : world.field_73010_i) {
			// Players skipped here count toward neither total.
			if (player.func_175149_v()) {
				continue;
			}
			maybe++;
			if (player.func_70608_bn()) {
				asleep++;
				if (player.func_71026_bH()) {
					deep++;
				}
			}
		}
		return new int[] {maybe, asleep, deep};
	}

	/**
	 * States the tally when it changes, and only when it changes.
	 */
	public static void sleepersChanged(WorldServer world) {
		// An empty world sends nothing and leaves the stored tally as it was.
		if (!decides(world) || world.field_73010_i.isEmpty()) {
			return;
		}
		int[] counts = counts(world);
		int[] last = LAST.get(world);
		// The first call for a world compares against zeros.
		int maybe = last == null ? 0 : last[0];
		int asleep = last == null ? 0 : last[1];
		// Stored before deciding whether to speak, so the tally stays current even when no message
		// is sent.
		LAST.put(world, new int[] {counts[0], counts[1]});
		if (asleep == 0 && counts[1] == 0) {
			// Nobody asleep before or now: nothing to say.
		} else if (maybe != counts[0] || asleep != counts[1]) {
			if (announces(world.func_73046_m()) && world.field_73011_w.func_76569_d()) {
				int percentage = world.func_82736_K().func_180263_c(GAME_RULE);
				int asked = needed(counts[0], percentage);
				// Reaching the threshold already shows the skipping line, before anyone is fully
				// asleep.
				TextComponentTranslation line = counts[1] >= asked
						? new TextComponentTranslation("sleep.skipping_night")
						: new TextComponentTranslation("sleep.players_sleeping", counts[1], asked);
				for (EntityPlayer player : world.field_73010_i) {
					if (player instanceof EntityPlayerMP) {
						player.func_146105_b(line, true);
					}
				}
			}
		}
	}

	/**
	 * Whether sleep messages are shown: always on a dedicated server, and on an integrated one only
	 * once it is opened to LAN.
	 *
	 * <p>Asked by reflection under both the deobfuscated and the obfuscated name.</p>
	 */
	static boolean announces(MinecraftServer server) {
		// No server, or this check false, means messages are always shown.
		if (server == null || !server.func_71264_H()) {
			return true;
		}
		// Names are tried in order and the first that answers wins. If neither does, no message.
		for (String name : new String[] {"getPublic", "func_71344_c"}) {
			try {
				// A null result fails on unboxing and is caught like any other failure, so the
				// next name is tried.
				return (Boolean)server.getClass().getMethod(name).invoke(server);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// On to the next name.
			}
		}
		return false;
	}
}
