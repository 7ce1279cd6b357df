/*
 * Draws each custom map icon as one textured quad once init has installed an instance as the
 * MapIcons renderer. MapIcons.render chooses the sprite and the list index, and draw then binds
 * that sprite and moves, rotates and scales the quad inside a pushed matrix. The matrix is popped
 * at the end, so later map drawing is not affected.
 */
package com.midezo.backportcore.map.client;

import com.midezo.backportcore.map.MapIcons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.MapDecoration;

/**
 * Draws the custom map icons on the client as a textured quad; handed to {@link MapIcons} from client
 * initialization.
 */
public final class MapIconRenderer implements MapIcons.Renderer {
    public static void init() {
        MapIcons.setRenderer(new MapIconRenderer());
    }

    @Override
    public void draw(final ResourceLocation sprite, final MapDecoration decoration, final int index) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(sprite);
        GlStateManager.func_179094_E();
        // Decoration coordinates are halved and shifted by 64, so a decoration at 0 lands at 64
        // and one at -128 lands at 0.
        GlStateManager.func_179109_b(0.0F + (float) decoration.func_176112_b() / 2.0F + 64.0F,
                0.0F + (float) decoration.func_176113_c() / 2.0F + 64.0F, -0.02F);
        // The stored rotation counts sixteenths of a turn, so a value of 4 turns the icon 4 * 360
        // / 16 = 90 degrees.
        GlStateManager.func_179114_b((float) (decoration.func_176111_d() * 360) / 16.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179152_a(4.0F, 4.0F, 3.0F);
        GlStateManager.func_179109_b(-0.125F, 0.125F, 0.0F);
        final Tessellator tessellator = Tessellator.func_178181_a();
        final BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        // Each later index moves the quad slightly further along negative z, with index 3 giving
        // -0.003, so stacked icons are layered by their order in the list.
        final double z = index * -0.001F;
        buffer.func_181662_b(-1.0, 1.0, z).func_187315_a(0.0, 0.0).func_181675_d();
        buffer.func_181662_b(1.0, 1.0, z).func_187315_a(1.0, 0.0).func_181675_d();
        buffer.func_181662_b(1.0, -1.0, z).func_187315_a(1.0, 1.0).func_181675_d();
        buffer.func_181662_b(-1.0, -1.0, z).func_187315_a(0.0, 1.0).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179121_F();
    }
}
