// Stand-in for net.minecraft.client.renderer.entity.RenderLiving (net.minecraft): a mob renderer; drawing does nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.EntityLiving;

public abstract class RenderLiving<T extends EntityLiving> extends RenderLivingBase<T> {
    public RenderLiving(RenderManager renderManager, ModelBase model, float shadowSize) {
        super(renderManager, model, shadowSize);
    }

    /**
     * Empty here; vanilla draws the leash to its holder.
     */
    protected void func_110827_b(T entity, double x, double y, double z, float entityYaw, float partialTicks) {}
}
