// Stand-in for net.minecraft.client.renderer.BlockModelRenderer (net.minecraft): draws block models; does nothing.
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockModelRenderer {
    /** Nothing is drawn, so false. */
    public boolean func_187493_a(IBlockAccess world, IBakedModel model, IBlockState state, BlockPos pos,
                                 BufferBuilder buffer, boolean checkSides, long rand) {
        return false;
    }
}
