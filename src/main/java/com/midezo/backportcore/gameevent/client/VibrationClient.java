/*
 * Draws each received vibration packet on the client as one particle that glides from the packet's
 * origin toward a block centre or a live entity. init installs the packet callback, stitch keeps
 * the sprite while textures are stitched, and spawn does nothing until both a world and that
 * sprite exist. Each tick the Signal looks up its target again, so it follows a moving entity, and
 * it sits at the fraction age/ticks of the way from origin to target.
 */
package com.midezo.backportcore.gameevent.client;

import com.midezo.backportcore.gameevent.GameEventNetwork;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Draws the vibration signal: a single particle that travels from the
 * vibration's origin to its target (a block or an entity) over the packet's
 * tick count.
 */
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class VibrationClient {
    private static final ResourceLocation SPRITE = new ResourceLocation("backportcore", "particle/vibration");
    private static TextureAtlasSprite sprite;

    private VibrationClient() {
    }

    public static void init() {
        // The callback is moved onto the client thread with a scheduled task, so spawn touches the
        // world and particle manager from that thread.
        GameEventNetwork.VibrationPacket.Handler.client = packet -> Minecraft.func_71410_x().func_152344_a(() -> spawn(packet));
    }

    @SubscribeEvent
    public static void stitch(TextureStitchEvent.Pre event) {
        // Registers the sprite on the atlas being stitched and keeps the result for every later
        // Signal.
        sprite = event.getMap().func_174942_a(SPRITE);
    }

    private static void spawn(GameEventNetwork.VibrationPacket packet) {
        World world = Minecraft.func_71410_x().field_71441_e;
        if (world == null || sprite == null) {
            return;
        }
        // Ticks are raised to at least 1 so the age/ticks division in the particle's tick never
        // divides by zero; a packet with 0 ticks arrives in one tick.
        Minecraft.func_71410_x().field_71452_i.func_78873_a(new Signal(world, packet.from, packet.target, Math.max(1, packet.ticks)));
    }

    /** The moving mote: one sprite, moved from the origin toward the target
     *  so that it arrives as its lifetime runs out. */
    static final class Signal extends Particle {
        private final Vec3d from;
        private final NBTTagCompound target;

        Signal(World world, Vec3d from, NBTTagCompound target, int ticks) {
            super(world, from.field_72450_a, from.field_72448_b, from.field_72449_c);
            this.from = from;
            this.target = target;
            // The lifetime equals the flight time, so arrival and expiry coincide; zero gravity,
            // zero motion and no collision leave the position entirely to the tick method.
            this.field_70547_e = ticks;
            this.field_70544_f = 3.0F;
            this.field_70545_g = 0.0F;
            this.field_190017_n = false;
            func_187117_a(sprite);
            this.field_187131_k = 0.0;
            this.field_187130_j = 0.0;
            this.field_187129_i = 0.0;
        }

        @Nullable
        private Vec3d targetPos() {
            // An entity target is found by id and offset upward by the stored y; any other target
            // is a block, aimed at its centre by adding 0.5 on each axis.
            if ("entity".equals(target.func_74779_i("type"))) {
                Entity e = field_187122_b.func_73045_a(target.func_74762_e("id"));
                return e == null ? null : new Vec3d(e.field_70165_t, e.field_70163_u + target.func_74760_g("y"), e.field_70161_v);
            }
            return new Vec3d(target.func_74762_e("x") + 0.5, target.func_74762_e("y") + 0.5, target.func_74762_e("z") + 0.5);
        }

        @Override
        public void func_189213_a() {
            // The old position is saved before moving so rendering can interpolate between the
            // last point and the new one.
            this.field_187123_c = this.field_187126_f;
            this.field_187124_d = this.field_187127_g;
            this.field_187125_e = this.field_187128_h;
            // The comparison uses the age before incrementing: with ticks 20, ages 1 to 20 give f
            // from 1/20 up to 20/20, landing exactly on the target, and the next tick expires the
            // particle.
            if (this.field_70546_d++ >= this.field_70547_e) {
                func_187112_i();
                return;
            }
            Vec3d to = targetPos();
            if (to == null) { // target entity gone: done
                func_187112_i();
                return;
            }
            double f = (double) this.field_70546_d / this.field_70547_e;
            func_187109_b(from.field_72450_a + (to.field_72450_a - from.field_72450_a) * f,
                    from.field_72448_b + (to.field_72448_b - from.field_72448_b) * f,
                    from.field_72449_c + (to.field_72449_c - from.field_72449_c) * f);
        }

        @Override
        public int func_70537_b() {
            return 1;
        }

        @Override
        public int func_189214_a(float partialTicks) {
            // This packed value is full sky and block light, so the mote draws fully lit even in
            // darkness.
            return 0xF000F0;
        }
    }
}
