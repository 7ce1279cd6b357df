// Stand-in for net.minecraft.client.renderer.RenderGlobal (net.minecraft): the world renderer's state; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;

public class RenderGlobal {
    private final Minecraft field_72777_q;
    private WorldClient field_72769_h;
    private ViewFrustum field_175008_n = new ViewFrustum();
    private int field_72773_u;
    private boolean field_184386_ad;
    private final ChunkRenderContainer field_174996_N = new RenderList();
    private final java.util.Set<RenderChunk> field_175009_l = new java.util.LinkedHashSet<>();

    public RenderGlobal(Minecraft mc) {
        this.field_72777_q = mc;
    }

    /**
     * Stores the world and always reloads; Minecraft also moves its world listener to the new
     * world and reloads only for a non-null world.
     */
    public void func_72732_a(WorldClient world) {
        this.field_72769_h = world;
        func_72712_a();
    }

    /** Starts over with a fresh (empty) set of render sections. */
    public void func_72712_a() {
        // Minecraft sizes the frustum by the render distance and fills it with sections; here it
        // stays empty, so func_174970_a and func_174967_a find nothing to do.
        this.field_175008_n = new ViewFrustum();
        this.field_184386_ad = true;
    }

    public void func_174979_m() {
        this.field_184386_ad = true;
    }

    /** No section ever waits to be rebuilt in the stand-in. */
    public boolean func_184384_n() {
        return true;
    }

    /**
     * Always returns 0, where Minecraft returns how many sections it drew for the layer. Sections
     * are not picked per layer either: the first call draws and clears everything func_174970_a
     * queued, so later layers get none.
     */
    public int func_174977_a(BlockRenderLayer layer, double partialTicks, int pass, Entity entity) {
        this.func_174982_a(layer);
        return 0;
    }

    /** Which sections to draw this frame: those seen by the camera; sections needing a rebuild are rebuilt now when
     * near the eyes (within 768 = 27.7 blocks squared) or flagged immediate, else queued for updateChunks. */
    public void func_174970_a(Entity viewer, double partialTicks, ICamera camera, int frameCount, boolean playerSpectator) {
        if (this.field_72769_h == null) {
            return;
        }
        double x = viewer.field_70142_S + (viewer.field_70165_t - viewer.field_70142_S) * partialTicks;
        double y = viewer.field_70137_T + (viewer.field_70163_u - viewer.field_70137_T) * partialTicks;
        double z = viewer.field_70136_U + (viewer.field_70161_v - viewer.field_70136_U) * partialTicks;
        camera.func_78547_a(x, y, z);
        // Entities are drawn further the further the render distance reaches (8 chunks: as far as they are big times 64).
        Entity.func_184227_b(MathHelper.func_151237_a((double) this.field_72777_q.field_71474_y.field_151451_c / 8.0D, 1.0D, 2.5D));
        BlockPos eyes = new BlockPos(x, y + (double) viewer.func_70047_e(), z);
        // Minecraft picks sections by a flood fill outward from the viewer's section; here every
        // section the camera sees is checked.
        for (RenderChunk chunk : this.field_175008_n.field_178164_f) {
            BlockPos origin = chunk.func_178568_j();
            if (!camera.func_78546_a(new AxisAlignedBB(origin, origin.func_177982_a(16, 16, 16)))) {
                continue;
            }
            if (chunk.func_178569_m()) {
                boolean near = eyes.func_177951_i(origin.func_177982_a(8, 8, 8)) < 768.0D;
                if (chunk.func_188281_o() || near) {
                    chunk.func_178581_b((float) x, (float) y, (float) z);
                    chunk.func_188282_m();
                } else {
                    this.field_175009_l.add(chunk);
                }
            }
            this.field_174996_N.func_178002_a(chunk, BlockRenderLayer.SOLID);
        }
    }

    /** Rebuilds queued sections until the frame's time is up (immediate ones regardless). */
    public void func_174967_a(long finishTimeNano) {
        for (java.util.Iterator<RenderChunk> it = this.field_175009_l.iterator(); it.hasNext(); ) {
            RenderChunk chunk = it.next();
            if (!chunk.func_188281_o() && System.nanoTime() > finishTimeNano) {
                break;
            }
            chunk.func_178581_b(0.0F, 0.0F, 0.0F);
            chunk.func_188282_m();
            it.remove();
        }
    }

    /** Draws one block layer of the queued sections (nothing is drawn). */
    private void func_174982_a(BlockRenderLayer layer) {
        this.field_174996_N.func_178001_a(layer);
    }

    /** The sky: its colour seen from the viewer, then sun, moon and stars (nothing is drawn). */
    public void func_174976_a(float partialTicks, int pass) {
        if (this.field_72769_h == null || !this.field_72769_h.field_73011_w.func_76569_d()) {
            return;
        }
        Entity viewer = this.field_72777_q.func_175606_aa();
        if (viewer == null) {
            return;
        }
        Vec3d sky = this.field_72769_h.func_72833_a(viewer, partialTicks);
        GlStateManager.func_179090_x();
        GlStateManager.func_179124_c((float) sky.field_72450_a, (float) sky.field_72448_b, (float) sky.field_72449_c);
        float[] glow = this.field_72769_h.field_73011_w.func_76560_a(this.field_72769_h.func_72826_c(partialTicks), partialTicks);
        if (glow != null) {
            // The sunrise glow at the horizon, in its colour.
            GlStateManager.func_179124_c(glow[0], glow[1], glow[2]);
            Tessellator.func_178181_a().func_78381_a();
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(this.field_72769_h.func_72826_c(partialTicks) * 360.0F, 1.0F, 0.0F, 0.0F);
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179121_F();
        GlStateManager.func_179098_w();
    }

    /** The clouds at the world's cloud height: fancy (3D) ones when the setting asks, else flat ones. */
    public void func_180447_b(float partialTicks, int pass, double x, double y, double z) {
        if (this.field_72769_h == null || !this.field_72769_h.field_73011_w.func_76569_d() || this.field_72777_q.field_71474_y.field_74345_l == 0) {
            return;
        }
        if (this.field_72777_q.field_71474_y.field_74345_l == 2 && this.field_72777_q.field_71474_y.field_74347_j) {
            this.func_180445_c(partialTicks, pass, x, y, z);
            return;
        }
        // Flat clouds: one 512x512 sheet of 32x32 quads, drifting with the tick counter.
        double drift = (double) ((float) this.field_72773_u + partialTicks);
        float height = (float) ((double) this.field_72769_h.field_73011_w.func_76571_f() - y + 0.33D);
        double u = (x + drift * 0.03D) / 2048.0D;
        double v = z / 2048.0D;
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181709_i);
        for (int cx = -256; cx < 256; cx += 32) {
            for (int cz = -256; cz < 256; cz += 32) {
                buffer.func_181662_b(cx, height, cz + 32).func_187315_a(u + cx / 256.0D, v + (cz + 32) / 256.0D).func_181675_d();
                buffer.func_181662_b(cx + 32, height, cz + 32).func_187315_a(u + (cx + 32) / 256.0D, v + (cz + 32) / 256.0D).func_181675_d();
                buffer.func_181662_b(cx + 32, height, cz).func_187315_a(u + (cx + 32) / 256.0D, v + cz / 256.0D).func_181675_d();
                buffer.func_181662_b(cx, height, cz).func_187315_a(u + cx / 256.0D, v + cz / 256.0D).func_181675_d();
            }
        }
        tessellator.func_78381_a();
    }

    /** Fancy clouds: 8x8 tiles of cloud blocks around the camera (nothing is drawn). */
    private void func_180445_c(float partialTicks, int pass, double x, double y, double z) {
        double drift = (double) ((float) this.field_72773_u + partialTicks);
        double cloudX = (x + drift * 0.03D) / 12.0D;
        double cloudZ = z / 12.0D + 0.33D;
        float height = (float) ((double) this.field_72769_h.field_73011_w.func_76571_f() - y + 0.33D);
        cloudX -= (double) (MathHelper.func_76128_c(cloudX / 2048.0D) * 2048);
        cloudZ -= (double) (MathHelper.func_76128_c(cloudZ / 2048.0D) * 2048);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181709_i);
        for (int tx = -3; tx <= 4; ++tx) {
            for (int tz = -3; tz <= 4; ++tz) {
                double left = tx * 8;
                double front = tz * 8;
                buffer.func_181662_b(left, height, front + 8.0D).func_187315_a((left + cloudX) / 256.0D, (front + 8.0D + cloudZ) / 256.0D).func_181675_d();
                buffer.func_181662_b(left + 8.0D, height, front + 8.0D).func_187315_a((left + 8.0D + cloudX) / 256.0D, (front + 8.0D + cloudZ) / 256.0D).func_181675_d();
                buffer.func_181662_b(left + 8.0D, height, front).func_187315_a((left + 8.0D + cloudX) / 256.0D, (front + cloudZ) / 256.0D).func_181675_d();
                buffer.func_181662_b(left, height, front).func_187315_a((left + cloudX) / 256.0D, (front + cloudZ) / 256.0D).func_181675_d();
            }
        }
        tessellator.func_78381_a();
    }

    /**
     * Draws nothing, unlike Minecraft, which outlines the box in the given colour.
     */
    public static void func_189697_a(AxisAlignedBB box, float red, float green, float blue, float alpha) {}
}
