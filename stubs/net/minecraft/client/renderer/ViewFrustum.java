// Stand-in for net.minecraft.client.renderer.ViewFrustum (net.minecraft): the render sections around the camera (none in the stand-in).
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.util.math.BlockPos;

public class ViewFrustum {
    public RenderChunk[] field_178164_f = new RenderChunk[0];

    @Nullable
    protected RenderChunk func_178161_a(BlockPos pos) {
        // Matches sections by exact 16-block cell; Minecraft indexes the array by wrapped chunk
        // coordinates instead.
        for (RenderChunk chunk : field_178164_f) {
            BlockPos origin = chunk.func_178568_j();
            if (pos.func_177958_n() >> 4 == origin.func_177958_n() >> 4 && pos.func_177956_o() >> 4 == origin.func_177956_o() >> 4
                && pos.func_177952_p() >> 4 == origin.func_177952_p() >> 4) {
                return chunk;
            }
        }
        return null;
    }
}
