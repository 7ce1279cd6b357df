/*
 * Draws ropes between boats and whatever holds them, reading the client-side map in BoatLeash from
 * boat entity id to holder entity id. After each world render it resolves both ids in the current
 * client world and skips pairs whose boat is missing, dead or not a boat, or whose holder is
 * missing. boatEnd and holderEnd give interpolated world points, and draw turns them into two thin
 * textureless strips. The map is cleared on disconnect so ids from one server never resolve
 * against another.
 */
package com.midezo.backportcore.boat.client;

import com.midezo.backportcore.boat.BoatLeash;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws leads attached to boats, using the client-side boat to holder map in
 * {@link BoatLeash}. Each rope is drawn as two sagging colored strips.
 */
@SideOnly(Side.CLIENT)
public final class BoatLeashRender {

    /** Offset between the two edges of each rope strip. */
    public static volatile double halfWidth = 0.025D;

    private BoatLeashRender() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new BoatLeashRender());
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Entity ids are only meaningful within one connection, so stale pairs must not survive
        // into the next world.
        BoatLeash.CLIENT_HOLDERS.clear();
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Without a loaded world the ids cannot be resolved, and an empty map means there is
        // nothing to draw.
        if (mc.field_71441_e == null || BoatLeash.CLIENT_HOLDERS.isEmpty()) {
            return;
        }
        float partial = event.getPartialTicks();
        for (Map.Entry<Integer, Integer> entry : BoatLeash.CLIENT_HOLDERS.entrySet()) {
            Entity boat = mc.field_71441_e.func_73045_a(entry.getKey());
            Entity holder = mc.field_71441_e.func_73045_a(entry.getValue());
            if ((boat instanceof EntityBoat) && holder != null && !boat.field_70128_L) {
                draw(boatEnd(boat, partial), holderEnd(holder, partial));
            }
        }
    }

    /** Rope attachment point at the front of the boat. */
    static Vec3d boatEnd(Entity boat, float partial) {
        // The rope leaves the boat 0.4 times its field_70130_N ahead along its heading, at eye
        // height. With yaw 0 the offset is +z only; with yaw 90 it is -x only.
        double yaw = lerp(boat.field_70126_B, boat.field_70177_z, partial) * (Math.PI / 180D);
        double wobble = boat.field_70130_N * 0.4D;
        return new Vec3d(lerp(boat.field_70169_q, boat.field_70165_t, partial) - Math.sin(yaw) * wobble,
                lerp(boat.field_70167_r, boat.field_70163_u, partial) + boat.func_70047_e(),
                lerp(boat.field_70166_s, boat.field_70161_v, partial) + Math.cos(yaw) * wobble);
    }

    /** Where the rope hangs off the other holder: near its hand, or a boat. */
    static Vec3d holderEnd(Entity holder, float partial) {
        if (holder instanceof EntityBoat) {
            return boatEnd(holder, partial);
        }
        // Angles are interpolated with half the partial tick, so at partial 1 the holder's yaw and
        // pitch sit halfway between their last and current values.
        double yaw = lerp(holder.field_70126_B, holder.field_70177_z, partial * 0.5F) * (Math.PI / 180D);
        double pitch = lerp(holder.field_70127_C, holder.field_70125_A, partial * 0.5F) * (Math.PI / 180D);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double sinPitch = Math.sin(pitch);
        // Forcing these values removes the sideways offsets and leaves y at 0.7 of eye height plus
        // 0.25.
        if (holder instanceof EntityHanging) { // hanging entities have no hand offset
            cosYaw = 0.0D;
            sinYaw = 0.0D;
            sinPitch = -1.0D;
        }
        double cosPitch = Math.cos(pitch);
        // Worked case with yaw 0 and pitch 0: the point is x - 0.7, y + 0.7 of eye height - 0.25,
        // z + 0.5.
        return new Vec3d(lerp(holder.field_70169_q, holder.field_70165_t, partial) - cosYaw * 0.7D - sinYaw * 0.5D * cosPitch,
                lerp(holder.field_70167_r, holder.field_70163_u, partial) + holder.func_70047_e() * 0.7D - sinPitch * 0.5D - 0.25D,
                lerp(holder.field_70166_s, holder.field_70161_v, partial) - sinYaw * 0.7D + cosYaw * 0.5D * cosPitch);
    }

    /**
     * A partial of 0 yields from and a partial of 1 yields to; values between blend the two
     * linearly.
     */
    private static double lerp(double from, double to, float partial) {
        return from + (to - from) * partial;
    }

    /** Draws the rope between the given world points as two sagging strips. */
    private static void draw(Vec3d from, Vec3d to) {
        // The start point is shifted by the dispatcher's three static offsets; later vertices are
        // built from this point plus deltas, so the end point needs no separate shift.
        double x = from.field_72450_a - TileEntityRendererDispatcher.field_147554_b;
        double y = from.field_72448_b - TileEntityRendererDispatcher.field_147555_c;
        double z = from.field_72449_c - TileEntityRendererDispatcher.field_147552_d;
        double dx = to.field_72450_a - from.field_72450_a;
        double dy = to.field_72448_b - from.field_72448_b;
        double dz = to.field_72449_c - from.field_72449_c;
        double w = halfWidth;
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // These three state changes are reversed after both strips; returning early between them
        // would leave the state altered for later rendering.
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        // Each pass draws one ribbon. The first offsets its second edge by (w, w, 0) and the
        // second by (w, -w, w), so the rope keeps some width from more viewing angles.
        for (int p = 0; p < 2; p++) {
            buffer.func_181668_a(5, DefaultVertexFormats.field_181706_f); // GL_TRIANGLE_STRIP
            // Samples 0 to 24 give 25 points, 24 segments and 50 vertices per strip.
            for (int i = 0; i <= 24; i++) {
                float r = 0.5f;
                float g = 0.4f;
                float b = 0.3f;
                // Even samples are scaled to 0.35, 0.28, 0.21, giving alternating dark and light
                // bands along the rope.
                if (i % 2 == 0) {
                    r *= 0.7f;
                    g *= 0.7f;
                    b *= 0.7f;
                }
                float t = i / 24.0f;
                double px = x + dx * t;
                // The height factor (t*t + t)/2 runs from 0 to 1 but stays below t between them.
                // At t = 0.5 it is 0.375, not 0.5, so the middle of the rope curves toward the
                // start's height.
                double py = y + dy * (t * t + t) * 0.5D;
                double pz = z + dz * t;
                if (p == 0) {
                    buffer.func_181662_b(px, py, pz).func_181666_a(r, g, b, 1.0f).func_181675_d();
                    buffer.func_181662_b(px + w, py + w, pz).func_181666_a(r, g, b, 1.0f).func_181675_d();
                } else {
                    buffer.func_181662_b(px, py + w, pz).func_181666_a(r, g, b, 1.0f).func_181675_d();
                    buffer.func_181662_b(px + w, py, pz + w).func_181666_a(r, g, b, 1.0f).func_181675_d();
                }
            }
            // Each pass is flushed here, before the buffer is restarted for the next ribbon.
            tessellator.func_78381_a();
        }
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179089_o();
    }
}
