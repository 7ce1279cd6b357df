// Stand-in for net.minecraft.client.renderer.entity.Render (net.minecraft): an entity renderer's state; drawing does nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class Render<T extends Entity> {
    protected final RenderManager field_76990_c;
    protected float field_76989_e;
    protected float field_76987_f = 1.0F;
    protected boolean field_188301_f;

    protected Render(RenderManager renderManager) {
        this.field_76990_c = renderManager;
    }

    public void func_188297_a(boolean renderOutlines) {
        this.field_188301_f = renderOutlines;
    }

    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {}

    public boolean func_188295_H_() {
        return false;
    }

    public void func_188300_b(T entity, double x, double y, double z, float entityYaw, float partialTicks) {}

    protected abstract ResourceLocation func_110775_a(T entity);

    /**
     * Always white; vanilla takes the colour of the entity's scoreboard team.
     */
    protected int func_188298_c(T entity) {
        return 0xFFFFFF;
    }

    protected boolean func_180548_c(T entity) {
        ResourceLocation texture = func_110775_a(entity);
        if (texture == null) {
            return false;
        }
        func_110776_a(texture);
        return true;
    }

    /**
     * Binds nothing; vanilla binds through the render manager's texture manager.
     */
    public void func_110776_a(ResourceLocation location) {}
}
