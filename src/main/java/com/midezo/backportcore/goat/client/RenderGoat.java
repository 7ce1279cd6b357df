/*
 * Draws each goat through RenderLiving, which takes the model and a 0.7 shadow size from the
 * constructor and asks the texture method for the skin on every frame.
 */
package com.midezo.backportcore.goat.client;

import com.midezo.backportcore.goat.EntityGoat;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

/**
 * Renders the goat with {@link ModelGoat} and a single texture.
 */
public class RenderGoat extends RenderLiving<EntityGoat> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("backportcore", "textures/entity/goat/goat.png");

    public RenderGoat(final RenderManager manager) {
        super(manager, new ModelGoat(), 0.7F);
    }

    @Override
    protected ResourceLocation func_110775_a(final EntityGoat goat) {
        // Every goat gets this one texture, whatever the entity's state.
        return TEXTURE;
    }
}
