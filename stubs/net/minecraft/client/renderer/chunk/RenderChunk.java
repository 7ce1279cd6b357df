// Stand-in for net.minecraft.client.renderer.chunk.RenderChunk (net.minecraft): a 16^3 render section: origin, rebuild flags, and its compiled layers.
package net.minecraft.client.renderer.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class RenderChunk {
    private World field_178588_d;
    private BlockPos field_178586_f = new BlockPos(-1, -1, -1);
    public CompiledChunk field_178590_b = CompiledChunk.field_178502_a;
    private boolean field_178593_n = true;
    private boolean field_188284_q;

    public RenderChunk() {
    }

    /**
     * Keeps only the world; vanilla also keeps the render global and the index.
     */
    public RenderChunk(World world, RenderGlobal renderGlobal, int index) {
        this.field_178588_d = world;
    }

    public BlockPos func_178568_j() {
        return field_178586_f;
    }

    /** Moves the section; a moved section drops what it had compiled. */
    public void func_189562_a(int x, int y, int z) {
        if (x != this.field_178586_f.func_177958_n() || y != this.field_178586_f.func_177956_o() || z != this.field_178586_f.func_177952_p()) {
            this.func_178585_h();
            this.field_178586_f = new BlockPos(x, y, z);
        }
    }

    /** Forgets the compiled layers (a rebuild under way would be dropped). */
    public void func_178585_h() {
        this.field_178590_b = CompiledChunk.field_178502_a;
    }

    /** Rebuilds the section from the world: every block whose render type is not INVISIBLE is drawn into its layer. */
    public void func_178581_b(float x, float y, float z) {
        // x, y and z are ignored here; vanilla uses them to sort the translucent faces.
        CompiledChunk compiled = new CompiledChunk();
        BlockRendererDispatcher dispatcher = Minecraft.func_71410_x() == null ? null : Minecraft.func_71410_x().func_175602_ab();
        if (this.field_178588_d != null) {
            BlockPos origin = this.field_178586_f;
            for (BlockPos pos : BlockPos.func_177980_a(origin, origin.func_177982_a(15, 15, 15))) {
                IBlockState state = this.field_178588_d.func_180495_p(pos);
                if (state.func_185901_i() != EnumBlockRenderType.INVISIBLE) {
                    // The layer counts as used even when nothing gets drawn, unlike vanilla, which
                    // marks it only when the dispatcher draws something.
                    compiled.func_178486_a(state.func_177230_c().func_180664_k());
                    if (dispatcher != null) {
                        dispatcher.func_175018_a(state, pos, this.field_178588_d, Tessellator.func_178181_a().func_178180_c());
                    }
                }
            }
        }
        this.field_178590_b = compiled;
    }

    public CompiledChunk func_178571_g() {
        return field_178590_b;
    }

    public void func_188282_m() {
        this.field_178593_n = false;
        this.field_188284_q = false;
    }

    public boolean func_178569_m() {
        return this.field_178593_n;
    }

    public boolean func_188281_o() {
        return this.field_178593_n && this.field_188284_q;
    }
}
