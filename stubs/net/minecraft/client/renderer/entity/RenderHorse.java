// Stand-in for net.minecraft.client.renderer.entity.RenderHorse (net.minecraft): vanilla's horse renderer, no layers; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.util.ResourceLocation;

public class RenderHorse extends RenderLiving<EntityHorse> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/horse/horse_white.png");

    public RenderHorse(RenderManager renderManager) {
        super(renderManager, new ModelBase() {}, 0.75F);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityHorse entity) {
        // Always the white coat; vanilla builds a layered texture from the horse's variant.
        return TEXTURE;
    }
}
