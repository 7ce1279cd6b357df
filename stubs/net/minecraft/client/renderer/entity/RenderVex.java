// Stand-in for net.minecraft.client.renderer.entity.RenderVex (net.minecraft): vanilla's vex renderer with its layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerElytra;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.util.ResourceLocation;

public class RenderVex extends RenderLiving<EntityVex> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/illager/vex.png");

    public RenderVex(RenderManager renderManager) {
        super(renderManager, new ModelBiped(0.0F, 0.0F, 64, 64), 0.3F);
        ModelBiped model = (ModelBiped) field_77045_g;
        func_177094_a(new LayerCustomHead(model.field_78116_c));
        func_177094_a(new LayerElytra(this));
        func_177094_a(new LayerHeldItem(this));
    }

    @Override
    protected ResourceLocation func_110775_a(EntityVex entity) {
        // Always the plain texture; vanilla shows the charging texture while the vex charges.
        return TEXTURE;
    }
}
