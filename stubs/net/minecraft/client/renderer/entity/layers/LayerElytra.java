// Stand-in for net.minecraft.client.renderer.entity.layers.LayerElytra (net.minecraft): the elytra layer; drawing does nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.entity.EntityLivingBase;

public class LayerElytra implements LayerRenderer<EntityLivingBase> {
    protected final RenderLivingBase<?> renderer;

    public LayerElytra(RenderLivingBase<?> renderer) {
        this.renderer = renderer;
    }

    /**
     * Draws nothing; Minecraft renders a worn elytra here.
     */
    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch, float scale) {}

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
