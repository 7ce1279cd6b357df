// Stand-in for net.minecraft.client.renderer.entity.RenderLivingBase (net.minecraft): a living renderer's model and layers; drawing does nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.math.MathHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;

public abstract class RenderLivingBase<T extends EntityLivingBase> extends Render<T> {
    protected ModelBase field_77045_g;
    protected List<LayerRenderer<T>> field_177097_h = new ArrayList<>();

    public RenderLivingBase(RenderManager renderManager, ModelBase model, float shadowSize) {
        super(renderManager);
        this.field_77045_g = model;
        this.field_76989_e = shadowSize;
    }

    @SuppressWarnings("unchecked")
    public <V extends EntityLivingBase, U extends LayerRenderer<V>> boolean func_177094_a(U layer) {
        return field_177097_h.add((LayerRenderer<T>) layer);
    }

    public ModelBase func_177087_b() {
        return field_77045_g;
    }

    protected void func_77036_a(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                                float headPitch, float scaleFactor) {}

    protected void func_77041_b(T entity, float partialTickTime) {}

    /** Turns the model to the body's yaw; a dying entity tips over on its side. */
    protected void func_77043_a(T entity, float ageInTicks, float rotationYaw, float partialTicks) {
        GlStateManager.func_179114_b(180.0F - rotationYaw, 0.0F, 1.0F, 0.0F);
        if (entity.field_70725_aQ > 0) {
            float dying = ((float) entity.field_70725_aQ + partialTicks - 1.0F) / 20.0F * 1.6F;
            dying = Math.min(1.0F, MathHelper.func_76129_c(dying));
            // Always 90 degrees; vanilla asks the renderer for its death rotation and also flips
            // specially named mobs upside down.
            GlStateManager.func_179114_b(dying * 90.0F, 0.0F, 0.0F, 1.0F);
        }
    }
}
