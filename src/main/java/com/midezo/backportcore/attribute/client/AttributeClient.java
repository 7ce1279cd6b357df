package com.midezo.backportcore.attribute.client;

import com.midezo.backportcore.attribute.CoreAttributes;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client half of the attribute system: scales living entities by their scale attribute while they
 * render (leaving the name plate unscaled), and resolves sneaking speed and entity reach for the
 * local player.
 */
@SideOnly(Side.CLIENT)
public final class AttributeClient {

    /**
     * Each queued entry is {scale, x, y, z} for scaled draws, or an empty sentinel for unscaled
     * ones, so pre/post calls pair correctly.
     */
    private static final Deque<double[]> DRAWING = new ArrayDeque<>();

    /**
     * Matched by identity, so unscaled draws must push this very instance. A sentinel is used
     * because ArrayDeque rejects null elements.
     */
    private static final double[] NONE = new double[0];

    private AttributeClient() {
        // static holder
    }

    /** Registers the client event handlers. */
    public static void preInit() {
        // The handlers are instance methods, so an instance is registered rather than the class.
        MinecraftForge.EVENT_BUS.register(new AttributeClient());
    }

    /** Scales the current matrix by {@code d[0]} about the point ({@code d[1]}, {@code d[2]}, {@code d[3]}). */
    private static void scaleAbout(double[] d) {
        // Translate, scale, translate back keeps the given point fixed. With scale 2 about y 10, a
        // vertex at y 11 lands at y 12.
        GlStateManager.func_179137_b(d[1], d[2], d[3]);
        GlStateManager.func_179139_a(d[0], d[0], d[0]);
        GlStateManager.func_179137_b(-d[1], -d[2], -d[3]);
    }

    /** Scales living entities to their scale before their model first renders. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void preRender(RenderLivingEvent.Pre<EntityLivingBase> event) {
        float scale = CoreAttributes.scale(event.getEntity());
        // A scale of exactly 1 pushes only the sentinel and leaves the matrix alone.
        if (scale != 1f && Minecraft.func_71410_x().func_175598_ae().func_178627_a()) {
            double[] d = new double[] { scale, event.getX(), event.getY(), event.getZ() };
            // Every Pre pushes exactly one entry and every Post polls one, so nested renders pair
            // last-in first-out.
            DRAWING.push(d);
            GlStateManager.func_179094_E();
            scaleAbout(d);
        } else {
            DRAWING.push(NONE);
        }
    }

    /** Restores the matrix pushed in {@link #preRender}. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void postRender(RenderLivingEvent.Post<EntityLivingBase> event) {
        // poll yields null on an empty deque, so a Post without a matching Pre does nothing.
        double[] d = DRAWING.poll();
        if (d != null && d != NONE) {
            GlStateManager.func_179121_F();
        }
    }

    /** Restores the unscaled matrix so the name plate does not inherit the body scale. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void preName(RenderLivingEvent.Specials.Pre<EntityLivingBase> event) {
        // Peek, not poll, because the entry must stay for postName to reapply and for postRender
        // to pop. Popping here drops the body scale, and postName pushes again so postRender's pop
        // still balances.
        double[] d = DRAWING.peek();
        if (d != null && d != NONE) {
            GlStateManager.func_179121_F();
        }
    }

    /** Reapplies the scale matrix now that the name plate has rendered. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void postName(RenderLivingEvent.Specials.Post<EntityLivingBase> event) {
        double[] d = DRAWING.peek();
        if (d != null && d != NONE) {
            GlStateManager.func_179094_E();
            scaleAbout(d);
        }
    }

    /** The local player's sneaking speed attribute, or {@code vanilla} when there is no player. */
    public static double sneakingSpeed(double vanilla) {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g == null ? vanilla : CoreAttributes.value(mc.field_71439_g, CoreAttributes.SNEAKING_SPEED);
    }

    /** The local player's entity interaction range, or {@code vanilla} when there is no player. */
    public static double entityReach(double vanilla) {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g == null ? vanilla : CoreAttributes.value(mc.field_71439_g, CoreAttributes.ENTITY_INTERACTION_RANGE);
    }

    /**
     * Keeps {@code vanilla} when set; otherwise reports extended reach when the local player's
     * entity reach exceeds the controller's block reach distance.
     */
    public static boolean extendedReach(boolean vanilla) {
        Minecraft mc = Minecraft.func_71410_x();
        // With entity reach 6 against block reach 4.5 this gives true. The 3.0 fallback is not
        // reached because the player was already checked.
        return vanilla || (mc.field_71439_g != null && mc.field_71442_b != null && entityReach(3.0) > mc.field_71442_b.func_78757_d());
    }
}
