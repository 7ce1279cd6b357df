// Stand-in for net.minecraft.world.chunk.IBlockStatePalette (Minecraft): maps block states to small ids.
package net.minecraft.world.chunk;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;

public interface IBlockStatePalette {
    int func_186041_a(IBlockState state);

    @Nullable
    IBlockState func_186039_a(int id);
}
