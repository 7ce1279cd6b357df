// Stand-in for net.minecraft.client.renderer.RenderList (net.minecraft): the display-list chunk container; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.util.BlockRenderLayer;

public class RenderList extends ChunkRenderContainer {
    /** Draws the queued sections of one layer (each prepared, nothing drawn), then forgets them. */
    @Override
    public void func_178001_a(BlockRenderLayer layer) {
        // Runs even if the container was never initialized; Minecraft's RenderList does nothing
        // until it is.
        for (RenderChunk chunk : this.field_178009_a) {
            GlStateManager.func_179094_E();
            this.func_178003_a(chunk);
            GlStateManager.func_179121_F();
        }
        this.field_178009_a.clear();
    }
}
