// Stand-in for net.minecraft.client.renderer.color.BlockColors (net.minecraft): the block tint handlers by block.
package net.minecraft.client.renderer.color;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.block.Block;

public class BlockColors {
    private final Map<Block, IBlockColor> colors = new IdentityHashMap<>();

    public void func_186722_a(IBlockColor color, Block... blocks) {
        for (Block block : blocks) {
            if (block == null) {
                throw new IllegalArgumentException("Block registered to block color handler cannot be null!");
            }
            // Forge also rejects a block with no registry name here, and keys the map by its
            // delegate.
            colors.put(block, color);
        }
    }
}
