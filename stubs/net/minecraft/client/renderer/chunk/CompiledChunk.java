// Stand-in for net.minecraft.client.renderer.chunk.CompiledChunk (net.minecraft): a render section's compiled state: which block layers hold something.
package net.minecraft.client.renderer.chunk;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.util.BlockRenderLayer;

public class CompiledChunk {
    /**
     * Unlike vanilla's, this empty instance accepts marked layers instead of throwing.
     */
    public static final CompiledChunk field_178502_a = new CompiledChunk();

    private final Set<BlockRenderLayer> field_178501_c = EnumSet.noneOf(BlockRenderLayer.class);
    private boolean field_178500_b = true;

    /** A block of this layer was drawn into the section. */
    protected void func_178486_a(BlockRenderLayer layer) {
        this.field_178500_b = false;
        this.field_178501_c.add(layer);
    }
}
