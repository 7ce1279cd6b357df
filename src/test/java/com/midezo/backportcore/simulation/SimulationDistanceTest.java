/*
 * Sets SimulationDistance to 2 and checks the patched world. A chicken far from the player does
 * not tick while the distance is set, and it ticks once the distance is off. A far dispenser's
 * block tick is held and counted in HeldTicks.held, and it places water into the fence only after
 * the distance is off. A chicken far from the start still ticks when the player is moved beside
 * it. Each test sets the distance back to 0 in finally, because the setting affects every later
 * test.
 */
package com.midezo.backportcore.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.block.BlockDispenser;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * With a simulation distance set, the patched worlds skip entities and hold block ticks far from every player, and
 * tick those near a player wherever it went.
 */
class SimulationDistanceTest {

    @Test
    void farEntitiesWaitUntilTheDistanceIsOff() throws Throwable {
        InGame.run(getClass(), "far");
    }

    @Test
    void farBlockTicksAreHeldUntilTheDistanceIsOff() throws Throwable {
        InGame.run(getClass(), "held");
    }

    @Test
    void aMobBesideAPlayerWhoWentFarTicks() throws Throwable {
        InGame.run(getClass(), "followed");
    }

    static void followed() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        EntityPlayerMP player = InGame.player();
        // The player's position is saved, so it can be restored after the teleport.
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(3200.5, 10, 3200.5);
        world.func_72838_d(chicken);
        // The player is moved 2 blocks from the chicken, so the chicken is near a player even
        // though both are far from where the player began.
        player.func_70634_a(3202.5, 10, 3200.5);
        SimulationDistance.set(2);
        try {
            InGame.tick(3);
            // A counter above 0 shows the chicken was ticked at least once in three ticks.
            assertTrue(chicken.field_70173_aa > 0);
        } finally {
            SimulationDistance.set(0);
            player.func_70634_a(x, y, z);
            chicken.func_70106_y();
            InGame.tick(1);
        }
    }

    static void held() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // at is the block above the one found for (3100, 0, 3100), far from the player.
        BlockPos at = world.func_175672_r(new BlockPos(3100, 0, 3100)).func_177984_a();
        BlockPos fence = at.func_177974_f();
        // The dispenser points EnumFacing.EAST, toward fence, which is the neighbour that
        // at.func_177974_f() returned.
        world.func_175656_a(at, Blocks.field_150367_z.func_176223_P().func_177226_a(BlockDispenser.field_176441_a, EnumFacing.EAST));
        world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        ((TileEntityDispenser) world.func_175625_s(at)).func_70299_a(0, new ItemStack(Items.field_151131_as));
        SimulationDistance.set(2);
        try {
            // A block tick for the dispenser is scheduled 1 tick ahead; at distance 2 it must be
            // held, so no water reaches the fence within 4 ticks.
            world.func_175684_a(at, Blocks.field_150367_z, 1);
            InGame.tick(4);
            assertFalse(Waterlogging.hasWater(world, fence));
            assertTrue(HeldTicks.held > 0);
        } finally {
            SimulationDistance.set(0);
        }
        // With the distance off, the held tick must run within three ticks and waterlog the fence.
        InGame.tick(3);
        assertTrue(Waterlogging.hasWater(world, fence));
    }

    static void far() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(3000.5, 10, 3000.5);
        world.func_72838_d(chicken);
        SimulationDistance.set(2);
        try {
            InGame.tick(3);
            // The counter stays at 0 because the far chicken was skipped on every tick.
            assertEquals(0, chicken.field_70173_aa);
        } finally {
            SimulationDistance.set(0);
        }
        InGame.tick(3);
        // Exactly 3 after three ticks means none of the earlier three were counted.
        assertEquals(3, chicken.field_70173_aa);
        chicken.func_70106_y();
    }
}
