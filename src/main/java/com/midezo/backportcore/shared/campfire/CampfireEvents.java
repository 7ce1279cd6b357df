/*
 * Server-side projectile impact handlers that turn block hits into campfire lighting or dousing.
 * Burning arrows and qualifying small fireballs go through light, and plain splash water bottles
 * go through douse at several positions. Both helpers check the hit state and then delegate to
 * BlockCampfire's ignite or extinguish.
 */
package com.midezo.backportcore.shared.campfire;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.entity.projectile.EntitySmallFireball;
import net.minecraft.init.PotionTypes;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Projectiles and campfires: burning arrows and small fireballs light campfires they hit,
 * splash water bottles douse the hit campfire and those around the impact point.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class CampfireEvents {
    private CampfireEvents() {}

    @SubscribeEvent
    public static void onArrow(ProjectileImpactEvent.Arrow event) {
        EntityArrow arrow = event.getArrow();
        RayTraceResult hit = event.getRayTraceResult();
        // The arrow must be burning and must hit a block; hits on the client are ignored.
        if (arrow.field_70170_p.field_72995_K || !arrow.func_70027_ad()
                || hit.field_72313_a != RayTraceResult.Type.BLOCK) {
            return;
        }
        light(arrow.field_70170_p, hit.func_178782_a());
    }

    @SubscribeEvent
    public static void onFireball(ProjectileImpactEvent.Fireball event) {
        EntityFireball ball = event.getFireball();
        RayTraceResult hit = event.getRayTraceResult();
        // Only small fireballs are handled, so large fireballs never light campfires through this
        // path.
        if (ball.field_70170_p.field_72995_K || hit.field_72313_a != RayTraceResult.Type.BLOCK
                || !(ball instanceof EntitySmallFireball)) {
            return;
        }
        // Fireballs not shot by a player only light campfires when mob griefing is on.
        if ((ball.field_70235_a instanceof EntityPlayer)
                || ball.field_70170_p.func_82736_K().func_82766_b("mobGriefing")) {
            light(ball.field_70170_p, hit.func_178782_a());
        }
    }

    @SubscribeEvent
    public static void onThrowable(ProjectileImpactEvent.Throwable event) {
        if (!(event.getThrowable() instanceof EntityPotion)) {
            return;
        }
        EntityPotion potion = (EntityPotion) event.getThrowable();
        RayTraceResult hit = event.getRayTraceResult();
        // The bottle must be of water type and carry no effects; any custom effect disqualifies
        // it.
        if (potion.field_70170_p.field_72995_K || hit.field_72313_a != RayTraceResult.Type.BLOCK
                || PotionUtils.func_185191_c(potion.func_184543_l()) != PotionTypes.field_185230_b
                || !PotionUtils.func_185189_a(potion.func_184543_l()).isEmpty()) {
            return;
        }

        World world = potion.field_70170_p;
        // front is the block next to the struck face: hitting the top of (0,64,0) gives (0,65,0),
        // and dousing covers that block, the struck block and the four horizontal neighbours of
        // (0,65,0), six positions in all.
        BlockPos front = hit.func_178782_a().func_177972_a(hit.field_178784_b);
        douse(world, hit.func_178782_a());
        douse(world, front);
        for (EnumFacing neighbor : EnumFacing.Plane.HORIZONTAL) {
            douse(world, front.func_177972_a(neighbor));
        }
    }

    /**
     * The block-type check here lets non-campfire hits return before ignite runs its own checks.
     */
    private static void light(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() instanceof BlockCampfire) {
            BlockCampfire.ignite(world, pos, state);
        }
    }

    private static void douse(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Only lit campfires are passed on, and extinguish is called with noise set, so clients
        // receive the dowse packet.
        if (BlockCampfire.isLit(state)) {
            BlockCampfire.extinguish(world, pos, state, true);
        }
    }
}
