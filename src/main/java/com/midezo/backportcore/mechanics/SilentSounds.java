package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Effects a silent entity no longer makes once the newest installed version is at least 26.4:
 * a mob breaking a door, the wither's event 1022 and eating a chorus fruit.
 *
 * <p>Each source is set before the effect it makes is played.</p>
 */
public final class SilentSounds {
	/**
	 * Each field keeps the last source set and is never cleared. An effect played without a fresh
	 * source is judged by the older entity.
	 */
	private static Entity doorMob;
	private static Entity wither;
	private static Entity chorusEater;

	/** <code>null</code> until first asked. */
	private static Boolean on;

	private SilentSounds() {
	}

	/**
	 * Whether silent entities also keep these effects quiet. From 26.4.
	 */
	public static boolean on() {
		// Cached on the first call, so a later change in the installed version is not seen.
		if (on == null) on = Presentation.installedNewest().isAtLeast("26.4");
		return on.booleanValue();
	}

	static boolean silent(Entity mob) {
		// A null source counts as not silent, so the effect plays.
		return mob != null && mob.func_174814_R() && on();
	}

	// The mob breaking a door.
	public static void door(Entity mob) {
		doorMob = mob;
	}

	/**
	 * @param effect the door-break sound (1021) or its debris (2001).
	 */
	public static void doorEvent(World world, int effect, BlockPos pos, int blockId) {
		final boolean doorEffect = effect == 1021 || effect == 2001;
		// Any other effect id plays unchanged, even while a silent mob is set.
		if (!silent(doorMob) || !doorEffect) {
			world.func_175718_b(effect, pos, blockId);
			return;
		}
		// The break particles still show, without the sound.
		if (effect == 2001 && world instanceof WorldServer) {
			IBlockState state = Block.func_149729_e(blockId).func_176223_P();
			((WorldServer)world).func_175739_a(EnumParticleTypes.BLOCK_CRACK,
					pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D,
					40, 0.25D, 0.25D, 0.25D, 0D,
					Block.func_176210_f(state));
		}
	}

	// The wither that plays event 1022 next.
	public static void wither(Entity boss) {
		wither = boss;
	}

	public static void witherEvent(World world, EntityPlayer sources, int effect, BlockPos pos, int data) {
		// Only 1022 is held back. Every other event from this call plays.
		if (effect == 1022 && silent(wither)) return;
		world.func_180498_a(sources, effect, pos, data);
	}

	// The entity eating a chorus fruit.
	public static void chorus(Entity entity) {
		chorusEater = entity;
	}

	public static void chorusSound(World world, EntityPlayer except,
			double x, double y, double z,
			SoundEvent sound, SoundCategory category, float volume, float pitch) {
		if (silent(chorusEater)) return;
		world.func_184148_a(except, x, y, z, sound, category, volume, pitch);
	}
}
