// Stand-in for net.minecraft.world.IWorldEventListener (net.minecraft): told of the block changes, sounds and events of a world.
package net.minecraft.world;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

/**
 * All methods default to doing nothing here; in Minecraft each is abstract.
 */
public interface IWorldEventListener {
    /** notifyBlockUpdate. */
    default void func_184376_a(World world, BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
    }

    /** playSoundToAllNearExcept. */
    default void func_184375_a(@Nullable EntityPlayer player, SoundEvent sound, SoundCategory category, double x, double y, double z,
                               float volume, float pitch) {
    }

    /** playEvent. */
    default void func_180439_a(@Nullable EntityPlayer player, int type, BlockPos pos, int data) {
    }
}
