// Stand-in for net.minecraft.client.renderer.chunk.CompiledChunk (net.minecraft): a render section's compiled state (none is compiled).
package net.minecraft.client.renderer.chunk;

public class CompiledChunk {
    public static final CompiledChunk field_178502_a = new CompiledChunk();

    private boolean field_178500_b = true;

    public boolean func_178489_a() {
        return field_178500_b;
    }
}
