// Stand-in for net.minecraft.client.renderer.EntityRenderer (net.minecraft): the game renderer's state (lightmap, FOV); drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;

public class EntityRenderer {
    private final Minecraft field_78531_r;
    private final IResourceManager field_147711_ac;
    private final DynamicTexture field_78513_d;
    private final int[] field_78504_Q;
    private boolean field_78536_aa;
    private float field_78514_e;
    private float field_82831_U;
    private float field_82832_V;
    private float field_78501_T = 1.0F;
    private float field_78506_S = 1.0F;

    public EntityRenderer(Minecraft mc, IResourceManager resourceManager) {
        this.field_78531_r = mc;
        this.field_147711_ac = resourceManager;
        this.field_78513_d = new DynamicTexture(16, 16);
        this.field_78504_Q = field_78513_d.func_110565_c();
    }

    /** The field of view: the setting (or 70), as the FOVModifier handlers leave it. */
    private float func_78481_a(float partialTicks, boolean useFovSetting) {
        float fov = 70.0F;
        if (useFovSetting && field_78531_r != null && field_78531_r.field_71474_y != null) {
            fov = field_78531_r.field_71474_y.field_74334_X;
            fov *= field_78506_S + (field_78501_T - field_78506_S) * partialTicks;
        }
        Entity viewer = field_78531_r == null ? null : field_78531_r.func_175606_aa();
        IBlockState state = null;
        if (viewer != null && field_78531_r.field_71441_e != null) {
            state = field_78531_r.field_71441_e.func_180495_p(
                new BlockPos(viewer.field_70165_t, viewer.field_70163_u + viewer.func_70047_e(), viewer.field_70161_v));
        }
        EntityViewRenderEvent.FOVModifier event = new EntityViewRenderEvent.FOVModifier(this, viewer, state, partialTicks, fov);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    protected void func_78474_d(float partialTicks) {}

    private void func_78472_g(float partialTicks) {
        this.field_78536_aa = false;
    }

    public void func_78464_a() {
        this.field_78506_S = field_78501_T;
        this.field_82832_V = field_82831_U;
    }
}
