/*
 * Draws the client-side effects of freezing and applies freeze data sent by the server. receive
 * moves onto the client main thread and hands ticks and flags to FreezeTicks, which the render
 * handlers later query. Each frame, the HELMET pre-event paints a full-screen outline texture
 * whose alpha is the player's freeze percent. The HEALTH pre-event stores the heart row's y and
 * flash state in fields, and the HEALTH post-event uses them to draw the cells returned by
 * FrozenHearts.draws. Render pre and post events for living entities add and then remove a yaw
 * wobble through the shared shaken field, so they must pair per entity.
 */
package com.midezo.backportcore.freeze.client;

import com.midezo.backportcore.freeze.FreezeTicks;
import com.midezo.backportcore.freeze.FrozenHearts;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/** Client half of the freeze system: powder-snow overlay, frozen heart rendering,
 *  and the shake of fully frozen entities. */
public final class FreezeClient {

    /**
     * Package-visible texture that draw stretches over the whole scaled screen.
     */
    static final ResourceLocation OUTLINE =
            new ResourceLocation("backportcore", "textures/misc/powder_snow_outline.png");

    // ===== private GuiIngame state read by reflection =====
    private static final Field UPDATE_COUNTER = ReflectionHelper.findField(GuiIngame.class, "updateCounter", "field_73837_f");
    /**
     * Read with getLong although the other counter is read with getInt. Each lookup passes the
     * development name and the SRG name, so the field is found in both environments.
     */
    private static final Field HEALTH_UPDATE_COUNTER = ReflectionHelper.findField(GuiIngame.class, "healthUpdateCounter", "field_175191_F");
    private static final Field LAST_PLAYER_HEALTH = ReflectionHelper.findField(GuiIngame.class, "lastPlayerHealth", "field_175189_D");

    /**
     * Yaw offset added in shakeStart and removed in shakeEnd. One field serves every entity, so it
     * relies on each entity's Pre and Post events running back to back.
     */
    private float shaken;
    /**
     * Y of the heart row for the current frame, or -1 when there is nothing to draw. healthPre
     * sets it and healthPost uses it once.
     */
    private int heartsTop = -1;
    /**
     * Flash state computed in healthPre and passed to FrozenHearts.draws in the same frame.
     */
    private boolean heartsHighlight;

    /**
     * Instances exist only through init, which registers exactly one with the event bus.
     */
    private FreezeClient() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new FreezeClient());
    }

    /** Applies the server's freeze data to the entity on the client main thread. */
    public static void receive(int entityId, final int ticks, final int flags) {
        final Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(new Runnable() {
            @Override
            public void run() {
                // The world can be gone by the time the task runs, for example after leaving a
                // server; the data is then dropped.
                if (mc.field_71441_e != null) {
                    Entity entity = mc.field_71441_e.func_73045_a(entityId);
                    // An id the client does not know, such as an entity not yet loaded, is ignored
                    // silently.
                    if (entity != null) {
                        FreezeTicks.received(entity, ticks, flags);
                    }
                }
            }
        });
    }

    /** Powder-snow overlay whose opacity follows the player's freeze percent. */
    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Pre event) {
        // Only the HELMET element's pre-event is used, and the event is not cancelled, so the
        // helmet element still renders.
        if (event.getType() != RenderGameOverlayEvent.ElementType.HELMET) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // A player with zero ticks gets no overlay at all. Otherwise the alpha is
        // FreezeTicks.percent.
        if (mc.field_71439_g != null && FreezeTicks.ticks(mc.field_71439_g) > 0) {
            draw(event.getResolution(), FreezeTicks.percent(mc.field_71439_g));
        }
    }

    /** Records where the health bar is drawn and whether it flashes, when frozen hearts
     *  should be shown for the viewed player. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void healthPre(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.HEALTH) {
            return;
        }
        // Reset first so a value left from an earlier frame never reaches healthPost when any
        // check below fails.
        this.heartsTop = -1;
        Minecraft mc = Minecraft.func_71410_x();
        // Reflection targets GuiIngame fields, and left_height is a GuiIngameForge static, so a
        // HUD of any other type is skipped.
        if (!(mc.func_175606_aa() instanceof EntityPlayer) || !(mc.field_71456_v instanceof GuiIngameForge)) {
            return;
        }
        if (!FrozenHearts.shown() || !FrozenHearts.frozen((EntityPlayer) mc.func_175606_aa())) {
            return;
        }
        try {
            int updateCounter = UPDATE_COUNTER.getInt(mc.field_71456_v);
            long healthUpdateCounter = HEALTH_UPDATE_COUNTER.getLong(mc.field_71456_v);
            // The hearts flash in 3-tick phases while healthUpdateCounter is ahead. For example,
            // 20 − 11 = 9, and 9/3 = 3 is odd, so they are highlighted; 20 − 14 = 6 gives 2, which
            // is even, so they are not.
            this.heartsHighlight = healthUpdateCounter > updateCounter
                    && (healthUpdateCounter - updateCounter) / 3L % 2L == 1L;
            // Read in the pre-event at LOWEST priority, so left_height still holds the offset
            // before the health element adds its own rows.
            this.heartsTop = event.getResolution().func_78328_b() - GuiIngameForge.left_height;
        } catch (IllegalAccessException ignored) {
            // Reflection failed; leave hearts vanilla rather than breaking the HUD.
            this.heartsTop = -1;
        }
    }

    /** Draws the frozen heart variants over the health bar recorded in {@link #healthPre}. */
    @SubscribeEvent
    public void healthPost(RenderGameOverlayEvent.Post event) {
        // A negative value means healthPre decided not to draw, or its reflection failed.
        if (event.getType() != RenderGameOverlayEvent.ElementType.HEALTH || this.heartsTop < 0) {
            return;
        }
        int top = this.heartsTop;
        // Cleared before any further check so each recorded row is drawn at most once.
        this.heartsTop = -1;
        Minecraft mc = Minecraft.func_71410_x();
        if (!(mc.func_175606_aa() instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer player = (EntityPlayer) mc.func_175606_aa();
        if (mc.field_71441_e == null) {
            return;
        }
        int updateCounter;
        int healthLast;
        try {
            updateCounter = UPDATE_COUNTER.getInt(mc.field_71456_v);
            healthLast = LAST_PLAYER_HEALTH.getInt(mc.field_71456_v);
        } catch (IllegalAccessException ignored) {
            return;
        }
        // Texture row shared by every heart drawn in this pass: 45 when the world-info flag is
        // set, else 0.
        int v = 9 * (mc.field_71441_e.func_72912_H().func_76093_s() ? 5 : 0);
        float healthMax = (float) player.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e();
        // Absorption is rounded up to a whole number before it is passed on as a float.
        float absorb = MathHelper.func_76123_f(player.func_110139_bj());
        mc.func_110434_K().func_110577_a(Gui.field_110324_m);
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // Each returned array is a cell: screen x, screen y, texture u. The row starts 91 left of
        // the screen centre.
        for (int[] d : FrozenHearts.draws(
                MathHelper.func_76123_f(player.func_110143_aJ()),
                healthLast,
                this.heartsHighlight,
                healthMax,
                absorb,
                updateCounter,
                player.func_70644_a(MobEffects.field_76428_l),
                event.getResolution().func_78326_a() / 2 - 91,
                top)) {
            // Draws one 9×9 cell from column d[2] and row v of the bound icons texture.
            mc.field_71456_v.func_73729_b(d[0], d[1], d[2], v, 9, 9);
        }
        // Blending is turned off again so later HUD elements draw with default state.
        GlStateManager.func_179084_k();
    }

    /**
     * Draws one textured quad covering the scaled screen at z −90, tinted by alpha. Depth test,
     * depth writes and alpha test are off while it draws and are restored afterwards, so later HUD
     * drawing is not masked by this quad.
     */
    private static void draw(ScaledResolution res, float alpha) {
        Minecraft mc = Minecraft.func_71410_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha);
        GlStateManager.func_179118_c();
        mc.func_110434_K().func_110577_a(OUTLINE);
        double w = res.func_78327_c();
        double h = res.func_78324_d();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        // The corners go bottom-left, bottom-right, top-right, top-left, with matching 0..1 UVs,
        // so the texture appears upright and stretched to the screen.
        buffer.func_181662_b(0.0D, h, -90.0D).func_187315_a(0.0D, 1.0D).func_181675_d();
        buffer.func_181662_b(w, h, -90.0D).func_187315_a(1.0D, 1.0D).func_181675_d();
        buffer.func_181662_b(w, 0.0D, -90.0D).func_187315_a(1.0D, 0.0D).func_181675_d();
        buffer.func_181662_b(0.0D, 0.0D, -90.0D).func_187315_a(0.0D, 0.0D).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179126_j();
        GlStateManager.func_179141_d();
        // Resets the colour to opaque white; otherwise alpha would carry over and fade whatever
        // draws next.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Adds a cosine wobble to the body yaw of fully frozen entities while rendering. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
    public void shakeStart(RenderLivingEvent.Pre<EntityLivingBase> event) {
        // Cancelled Pre events never reach this handler (receiveCanceled is false), so a cancelled
        // render gets no offset to undo.
        EntityLivingBase e = event.getEntity();
        // Zeroed for every entity so a non-frozen entity never inherits the previous entity's
        // offset.
        this.shaken = 0.0F;
        if (FreezeTicks.fullyFrozen(e)) {
            // Yields about ±1.257 (0.4·π) in yaw units. At tick 0, cos(0) = 1 gives about 1.257;
            // at tick 1, cos(3.25) ≈ −0.994 gives about −1.249, so the body swings from side to
            // side each tick.
            this.shaken = (float) (Math.cos((double) MathHelper.func_76141_d(e.field_70173_aa) * 3.25D)
                    * Math.PI
                    * (double) 0.4F);
            // Both the current and previous body yaw are shifted, so partial-tick interpolation
            // between them also carries the wobble.
            e.field_70761_aq += this.shaken;
            e.field_70760_ar += this.shaken;
        }
    }

    /**
     * HIGHEST priority undoes the offset before other Post handlers see the entity. The exact
     * value is subtracted, then cleared so the next entity starts from zero.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void shakeEnd(RenderLivingEvent.Post<EntityLivingBase> event) {
        if (this.shaken != 0.0F) {
            EntityLivingBase e = event.getEntity();
            e.field_70761_aq -= this.shaken;
            e.field_70760_ar -= this.shaken;
            this.shaken = 0.0F;
        }
    }
}
