// Stand-in for net.minecraft.client.renderer.ChunkRenderContainer (net.minecraft): the sections queued for drawing; drawing does nothing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.util.BlockRenderLayer;

public abstract class ChunkRenderContainer {
    protected List<RenderChunk> field_178009_a = new ArrayList<>();

    public void func_178002_a(RenderChunk renderChunk, BlockRenderLayer layer) {
        field_178009_a.add(renderChunk);
    }

    /**
     * Minecraft translates GL to the section's position here; this stub does nothing.
     */
    public void func_178003_a(RenderChunk renderChunk) {}

    public abstract void func_178001_a(BlockRenderLayer layer);
}
