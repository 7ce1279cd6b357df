// Stand-in for net.minecraft.client.renderer.entity.layers.LayerCustomHead (net.minecraft): the worn head item layer; drawing does nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.EntityLivingBase;

public class LayerCustomHead implements LayerRenderer<EntityLivingBase> {
    private final ModelRenderer field_177209_a;

    public LayerCustomHead(ModelRenderer head) {
        this.field_177209_a = head;
    }

    /**
     * Draws nothing; Minecraft renders the worn head item or skull here.
     */
    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch, float scale) {}

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
