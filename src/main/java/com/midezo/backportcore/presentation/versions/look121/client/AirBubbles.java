/*
 * Replaces the AIR overlay element in its Pre event by cancelling vanilla's row and drawing ten
 * 9px sprites right to left from the hotbar's right edge. The state of each slot comes from
 * Rules.bubble. A pop sound plays once per bursting slot, tracked through lastPopSound. The
 * handler then raises GuiIngameForge.right_height so later right-hand rows stack above it. It
 * posts the AIR Post event itself because cancelling Pre stops Forge from posting it.
 */
package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.hud.HudCompat;
import com.midezo.backportcore.presentation.versions.Look121;
import com.midezo.backportcore.presentation.versions.look121.Rules;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 1.21.2's air bubble row, drawn with its own full, bursting and empty sprites
 * in place of vanilla's, with a pop sound as each bubble bursts.
 */
@SideOnly(Side.CLIENT)
public final class AirBubbles {
    private static final ResourceLocation FULL = new ResourceLocation("backportcore", "look/1.21.2/textures/gui/sprites/hud/air.png");
    private static final ResourceLocation BURSTING = new ResourceLocation("backportcore", "look/1.21.2/textures/gui/sprites/hud/air_bursting.png");
    private static final ResourceLocation EMPTY = new ResourceLocation("backportcore", "look/1.21.2/textures/gui/sprites/hud/air_empty.png");
    /**
     * Used both to clamp the player's air and as the denominator of every bubble count.
     */
    private static final int MAX_AIR = 300;

    /** Number of frames the row has been drawn. */
    public static volatile int frames;

    private final Random random = new Random();
    /**
     * Slot index of the last bubble that played a pop; it keeps the sound to one play per bubble
     * instead of one per frame, and 0 means none yet.
     */
    private int lastPopSound;

    /**
     * At LOW priority this runs after normal handlers, and Forge skips it if one of them has
     * already cancelled the event.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void air(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.AIR) return;
        // When HudCompat says the core does not draw air, the event is left alone and vanilla's
        // row is drawn.
        if (!HudCompat.coreDrawsAir()) return;

        Minecraft mc = Minecraft.func_71410_x();
        Entity viewpoint = mc.func_175606_aa();
        // Returning before the cancel leaves vanilla drawing when the camera follows something
        // other than a player.
        if (!(viewpoint instanceof EntityPlayer)) return;
        event.setCanceled(true);
        EntityPlayer player = (EntityPlayer) viewpoint;

        int width = event.getResolution().func_78326_a();
        int height = event.getResolution().func_78328_b();
        int right = width / 2 + 91;
        int top = height - GuiIngameForge.right_height;

        // Negative air while drowning becomes 0 and values above 300 become 300, keeping the
        // bubble maths in range.
        int air = Math.max(0, Math.min(MAX_AIR, player.func_70086_ai()));
        boolean submerged = player.func_70055_a(Material.field_151586_h);
        // At full air out of water nothing is drawn and right_height is not raised, so the
        // following rows do not move up.
        if (submerged || air < MAX_AIR && CoreConfig.lookAndFeel.airAfterSurfacing) {
            // Clearing this after surfacing lets the first bubble of the next dive pop again.
            if (!submerged) lastPopSound = 0;

            // With 150 air under water the delay is 1, airBubble gives ceil(1510/300) = 6 and the
            // index is 4, so the pop volume is 0.5 + 0.1*2 = 0.7 and the pitch is 1.0.
            int animationIndex = 10 - Rules.airBubble(air, MAX_AIR, Rules.emptyBubbleDelay(air, submerged));
            int ticks = mc.field_71456_v.func_73834_c();

            GlStateManager.func_179147_l();
            GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
            for (int i = 1; i <= 10; i++) {
                // Slot 1 sits at right - 9 and slot 10 at right - 81, with 8px steps between
                // slots.
                int x = right - (i - 1) * 8 - 9;
                switch (Rules.bubble(i, air, MAX_AIR, submerged)) {
                    case FULL:
                        draw(mc, FULL, x, top);
                        break;
                    case BURSTING:
                        draw(mc, BURSTING, x, top);
                        if (lastPopSound != i) {
                            player.func_184185_a(Look121.BUBBLE_POP, Rules.bubblePopVolume(animationIndex),
                                    Rules.bubblePopPitch(animationIndex));
                            lastPopSound = i;
                        }
                        break;
                    case EMPTY:
                        // The index is 10 only when air is 0; then on every even tick each empty
                        // bubble drops by a random 0 or 1 pixel.
                        int wiggle = animationIndex == 10 && ticks % 2 == 0 ? random.nextInt(2) : 0;
                        draw(mc, EMPTY, x, top + wiggle);
                        break;
                }
            }
            GlStateManager.func_179084_k();
            GuiIngameForge.right_height += 10;
            frames++;
        }
        // The Post event is sent after every cancel, even on frames where no row was drawn.
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(event, RenderGameOverlayEvent.ElementType.AIR));
    }

    /**
     * Draws the whole 9x9 texture at one-to-one scale.
     */
    private static void draw(Minecraft mc, ResourceLocation sprite, int x, int y) {
        mc.func_110434_K().func_110577_a(sprite);
        Gui.func_146110_a(x, y, 0F, 0F, 9, 9, 9.0F, 9.0F);
    }
}
