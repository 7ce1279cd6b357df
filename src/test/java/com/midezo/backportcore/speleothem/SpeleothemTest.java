/*
 * Builds a test-only BlockSpeleothem subclass, hangs its tip below a roof block, spawns a chicken
 * beneath it, removes the roof, and checks that the chicken lost health within 40 ticks. It also
 * checks that the falling_speleothem entity is registered. The roof, the tip and the chicken are
 * removed in finally.
 */
package com.midezo.backportcore.speleothem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** A stalactite (of a backport's speleothem block) that loses its hold falls and hurts what it lands on. */
class SpeleothemTest {

    /**
     * Supplies only the material and the map colour to BlockSpeleothem; the instance is used
     * directly and is never looked up in the block registry.
     */
    static final class Dripstone extends BlockSpeleothem {
        Dripstone() {
            super(Material.field_151576_e, MapColor.field_151665_m);
        }
    }

    @Test
    void aStalactiteThatLosesItsHoldFallsOntoAChicken() throws Throwable {
        InGame.run(getClass(), "fall");
    }

    static void fall() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        assertTrue(ForgeRegistries.ENTITIES.containsKey(new ResourceLocation("backportcore", "falling_speleothem")));
        BlockPos roof = new BlockPos(100, 12, 60);
        BlockPos tip = roof.func_177977_b();
        Dripstone dripstone = new Dripstone();
        world.func_175656_a(roof, Blocks.field_150348_b.func_176223_P());
        // placementState is asked for the state of a block facing down under the roof, with false
        // as the last argument.
        world.func_175656_a(tip, dripstone.placementState(world, tip, EnumFacing.DOWN, false));
        EntityChicken chicken = new EntityChicken(world);
        // The tip is at y 11 and the chicken at y 4, so the falling piece has 7 blocks to drop.
        chicken.func_70107_b(tip.func_177958_n() + 0.5D, 4.0D, tip.func_177952_p() + 0.5D);
        world.func_72838_d(chicken);
        try {
            // Two ticks pass before health is read, so the reading is taken after the chicken has
            // been in the world for those ticks.
            InGame.tick(2);
            float before = chicken.func_110143_aJ();
            world.func_175698_g(roof);
            InGame.tick(40);
            assertTrue(chicken.func_110143_aJ() < before);
        } finally {
            chicken.func_70106_y();
            // The roof is cleared again in case an assertion failed before it was removed.
            world.func_175698_g(roof);
            world.func_175698_g(tip);
        }
    }
}
