package com.midezo.backportcore.goat.client;

import com.midezo.backportcore.goat.EntityGoat;

import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-only rendering for the goat, kept apart so a dedicated server never loads this class.
 */
@SideOnly(Side.CLIENT)
public final class GoatClient {

    /** Wraps the goat renderer when set; {@code null} uses it as is. */
    @Nullable
    private static BiFunction<RenderManager, Render<EntityGoat>, Render<EntityGoat>> wrapper;

    private GoatClient() {}

    /** Registers the goat renderer. */
    public static void preInit() {
        // The factory runs when renderers are built, not here. A wrapper set before that still
        // takes effect.
        RenderingRegistry.registerEntityRenderingHandler(EntityGoat.class, manager -> {
            Render<EntityGoat> adult = new RenderGoat(manager);
            return wrapper == null ? adult : wrapper.apply(manager, adult);
        });
    }

    /**
     * Sets a function that wraps the goat renderer.
     *
     * <p>Handed {@code null} to clear.
     */
    public static void setWrapper(
            @Nullable final BiFunction<RenderManager, Render<EntityGoat>, Render<EntityGoat>> wrap) {
        // Not volatile, so it should be set from the client thread before renderers are built.
        wrapper = wrap;
    }
}
