// Stand-in for net.minecraft.client.renderer.BlockRendererDispatcher (net.minecraft): block models by state; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockRendererDispatcher {
    private final BlockModelShapes field_175028_a;
    /**
     * Unlike Minecraft, the model renderer is built without the block colours, which this class
     * only stores.
     */
    private final BlockModelRenderer field_175027_c = new BlockModelRenderer();
    private final BlockColors blockColors;

    public BlockRendererDispatcher(BlockModelShapes shapes, BlockColors blockColors) {
        this.field_175028_a = shapes;
        this.blockColors = blockColors;
    }

    public BlockModelShapes func_175023_a() {
        return field_175028_a;
    }

    public BlockModelRenderer func_175019_b() {
        return field_175027_c;
    }

    public IBakedModel func_184389_a(IBlockState state) {
        return field_175028_a.func_178125_b(state);
    }

    /** Nothing is drawn, so false. */
    public boolean func_175018_a(IBlockState state, BlockPos pos, IBlockAccess world, BufferBuilder buffer) {
        return false;
    }
}
