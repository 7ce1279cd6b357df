package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.presentation.client.FogPipeline;
import com.midezo.backportcore.presentation.versions.look121.Rules;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DimensionType;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Fog steps for the fog pipeline: {@link #RAIN rain thickening},
 * {@link #SKY weather-tinted sunrise}, and {@link #NETHER the close nether
 * bank}.
 */
@SideOnly(Side.CLIENT)
public final class Fog {
    private Fog() {}

    /**
     * Whether a step may paint the atmosphere: the camera is not in water
     * or lava, and the viewer is not blinded.
     */
    static boolean atmospheric(FogPipeline.Context c) {
        if (c.state != null &&
                (c.state.func_185904_a() == Material.field_151586_h
                        || c.state.func_185904_a() == Material.field_151587_i)) return false;
        // Only living entities can be blinded; any other viewer passes.
        return !(c.entity instanceof EntityLivingBase) ||
                !((EntityLivingBase) c.entity).func_70644_a(MobEffects.field_76440_q);
    }

    /**
     * Rain: the fog start moves in with the rain strength, the sky light at
     * the eyes and whether the biome is wet. The strength is eased over time
     * so the fog closes in and clears gradually.
     */
    public static final FogPipeline.Step RAIN = new FogPipeline.Step() {
        private float multiplier;
        // -1 marks that no frame has been timed yet.
        private long last = -1;

        @Override
        public void distance(FogPipeline.Distance d) {
            Entity entity = d.entity;
            if (d.fogMode != 0 || entity == null || entity.field_70170_p == null ||
                    !entity.field_70170_p.field_73011_w.func_76569_d()) return;
            World world = entity.field_70170_p;
            long now = Minecraft.func_71386_F();
            // Elapsed time in 50 ms ticks, capped at 20, so a 5 s stall counts as 20 ticks. The
            // first call yields 0, which leaves the multiplier unchanged.
            float ticks = last < 0 ? 0 : Math.min(20, (now - last) / 50f);
            last = now;
            BlockPos pos = new BlockPos(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v);
            Biome biome = world.func_180494_b(pos);
            // Outside the atmosphere the target is 0, so the multiplier still eases down while no
            // fog is set.
            float target = atmospheric(d) ? Rules.rainFogTarget(
                    world.func_72867_j((float) d.partialTicks),
                    world.func_175642_b(EnumSkyBlock.SKY, pos),
                    biome.func_76738_d() || biome.func_76746_c()) : 0f;
            // The gap closes by min(1, ticks * 0.2): 2 ticks move it 40% of the way, and 5 or more
            // jump straight to the target.
            multiplier += (target - multiplier) * Math.min(1f, ticks * 0.2f);
            // Below 0.001 the rain effect counts as gone and the distances are left alone.
            if (multiplier < 0.001f || !atmospheric(d)) return;
            // NaN means no earlier step set a value. The start then falls back to 75% of the far
            // distance, e.g. far 128 gives start 96.
            float start = Float.isNaN(d.start()) ? d.far * 0.75f : d.start();
            float end = Float.isNaN(d.end()) ? d.far : d.end();
            d.set(Rules.rainFogStart(start, end, multiplier), end);
        }
    };

    /**
     * Sunrise/sunset: the gradient colour is tinted by rain and thunder
     * strength. Clouds follow the world time.
     */
    public static final FogPipeline.Step SKY = new FogPipeline.Step() {
        @Override
        public void sunrise(FogPipeline.Sunrise s) {
            World world = Minecraft.func_71410_x().field_71441_e;
            // The tint applies only when the sunrise belongs to the client world's provider.
            if (s.rgba == null || world == null || world.field_73011_w != s.provider) return;
            float thunder = world.func_72819_i(s.partialTicks);
            // Thunder is taken off the rain strength, so it is counted only in the third argument.
            Rules.weatherSunrise(s.rgba, world.func_72867_j(s.partialTicks) - thunder, thunder);
        }

        @Override
        public boolean cloudsFollowWorldTime() {
            return true;
        }
    };

    /**
     * The nether fog closes in: it starts at most 10 blocks away and ends
     * at most 96 blocks away.
     */
    public static final FogPipeline.Step NETHER = new FogPipeline.Step() {
        @Override
        public void distance(FogPipeline.Distance d) {
            Entity entity = d.entity;
            if (entity == null || entity.field_70170_p == null ||
                    entity.field_70170_p.field_73011_w.func_186058_p() != DimensionType.NETHER ||
                    !atmospheric(d)) return;
            // Both distances are clamped to the far distance. With far 64 the fog spans 10 to 64.
            d.set(Math.min(Rules.NETHER_FOG_START, d.far), Math.min(Rules.NETHER_FOG_END, d.far));
        }
    };
}
