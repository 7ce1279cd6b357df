// Stand-in for net.minecraft.client.renderer.chunk.RenderChunk (net.minecraft): a 16^3 render section's origin and compiled state.
package net.minecraft.client.renderer.chunk;

import net.minecraft.util.math.BlockPos;

public class RenderChunk {
    private BlockPos field_178586_f = new BlockPos(0, 0, 0);
    public CompiledChunk field_178590_b = CompiledChunk.field_178502_a;

    public BlockPos func_178568_j() {
        return field_178586_f;
    }

    public void func_189562_a(int x, int y, int z) {
        this.field_178586_f = new BlockPos(x, y, z);
    }

    public CompiledChunk func_178571_g() {
        return field_178590_b;
    }

    public void func_178580_a(CompiledChunk compiled) {
        this.field_178590_b = compiled;
    }
}
