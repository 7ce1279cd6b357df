// Stand-in for net.minecraft.client.renderer.color.BlockColors (net.minecraft): the block tint handlers by block.
package net.minecraft.client.renderer.color;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockColors {
    private final Map<Block, IBlockColor> colors = new IdentityHashMap<>();

    public void func_186722_a(IBlockColor color, Block... blocks) {
        for (Block block : blocks) {
            if (block == null) {
                throw new IllegalArgumentException("Block registered to block color handler cannot be null!");
            }
            colors.put(block, color);
        }
    }

    @Nullable
    public IBlockColor getColor(Block block) {
        return colors.get(block);
    }

    public int func_186724_a(IBlockState state, @Nullable IBlockAccess world, @Nullable BlockPos pos, int tintIndex) {
        IBlockColor color = colors.get(state.func_177230_c());
        return color == null ? -1 : color.func_186720_a(state, world, pos, tintIndex);
    }
}
