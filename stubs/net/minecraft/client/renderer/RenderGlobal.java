// Stand-in for net.minecraft.client.renderer.RenderGlobal (net.minecraft): the world renderer's state; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.AxisAlignedBB;

public class RenderGlobal {
    private final Minecraft field_72777_q;
    private WorldClient field_72769_h;
    private ViewFrustum field_175008_n = new ViewFrustum();
    private int field_72773_u;
    private boolean field_184386_ad;

    public RenderGlobal(Minecraft mc) {
        this.field_72777_q = mc;
    }

    public void func_72732_a(WorldClient world) {
        this.field_72769_h = world;
        func_72712_a();
    }

    /** Starts over with a fresh (empty) set of render sections. */
    public void func_72712_a() {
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

    public void func_72734_e() {
        ++field_72773_u;
    }

    public int func_174977_a(BlockRenderLayer layer, double partialTicks, int pass, Entity entity) {
        return 0;
    }

    public static void func_189697_a(AxisAlignedBB box, float red, float green, float blue, float alpha) {}
}
