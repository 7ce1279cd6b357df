package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.gameevent.GameEvent;
import com.midezo.backportcore.gameevent.GameEventContext;
import com.midezo.backportcore.gameevent.GameEvents;
import com.midezo.backportcore.presentation.Presentation;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFire;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Piston rules: which tile-entity blocks a piston may move, and the break effects of blocks a
 * piston destroys.
 */
public final class PistonRules {
	/**
	 * Tile-entity blocks a piston has been told it may move.
	 */
	private static final Set<Block> MOVABLE = Collections.newSetFromMap(new ConcurrentHashMap<Block, Boolean>());

	private PistonRules() {
	}

	/**
	 * Mark a block's tile entity as movable by pistons.
	 */
	public static void allowTileEntity(Block block) {
		// The set is concurrent, so blocks may be added from any thread. Adding a block twice
		// changes nothing.
		MOVABLE.add(block);
	}

	public static boolean allowsTileEntity(Block block) {
		return MOVABLE.contains(block);
	}

	/** Whether a tile entity on this block stops a piston. The state is not consulted. */
	public static boolean tileEntityStopsPiston(Block block, IBlockState state, boolean hasTileEntity) {
		// Without a tile entity, nothing stops the piston. With one, only blocks passed to
		// allowTileEntity let it through.
		return hasTileEntity && !MOVABLE.contains(block);
	}

	public static boolean tileEntityStopsPiston(Block block, boolean hasTileEntity) {
		return hasTileEntity && !MOVABLE.contains(block);
	}

	/** Drops the block as a piston destroys it, then plays its break effects. */
	public static void destroyedByPiston(Block block, World world, BlockPos pos, IBlockState state, float chance,
			int fortune) {
		// Drops come first, then effects. Both overloads end in breakEffects.
		block.func_180653_a(world, pos, state, chance, fortune);
		breakEffects(block, world, pos, state);
	}

	public static void destroyedByPiston(Block block, World world, BlockPos pos, IBlockState state, int fortune) {
		block.func_176226_b(world, pos, state, fortune);
		breakEffects(block, world, pos, state);
	}

	/**
	 * 1.21.5: a block the piston destroyed leaves its break particles and sound, as if it had been
	 * mined — vanilla {@code WorldEvent} 2001. On the server the block destroy game event is emitted.
	 */
	private static void breakEffects(Block block, World world, BlockPos pos, IBlockState state) {
		// The server emits the game event and stops here, so the effect below plays only on the
		// other side.
		if (!world.field_72995_K) {
			GameEvents.emit(world, GameEvent.BLOCK_DESTROY, pos, GameEventContext.of(state));
			return;
		}
		// Fire, and states whose material passes this check, play nothing. The version is asked
		// last, only for the rest.
		if (block instanceof BlockFire || state.func_185904_a().func_76224_d() || !breakEffectsOn()) {
			return;
		}
		world.func_175718_b(2001, pos, Block.func_176210_f(state));
	}

	public static boolean breakEffectsOn() {
		// Asked on every call, not cached like SilentSounds.on.
		return Presentation.installedNewest().isAtLeast("1.21.5");
	}
}
