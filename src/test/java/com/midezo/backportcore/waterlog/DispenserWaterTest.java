/*
 * Places a dispenser facing east with a fence in front of it and puts Items.field_151131_as in
 * slot 0. It then places Blocks.field_150429_aA beside the dispenser to power it and runs six game
 * ticks. Finally it checks that the fence has water, the slot holds Items.field_151133_ar and the
 * block at the fence is still the fence.
 */
package com.midezo.backportcore.waterlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.BlockDispenser;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A powered dispenser pours its water bucket into the fence in front of it; the fence keeps the water. */
class DispenserWaterTest {

    @Test
    void aDispenserFillsAFenceWithWater() throws Throwable {
        InGame.run(getClass(), "fill");
    }

    static void fill() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos at = world.func_175672_r(new BlockPos(1050, 0, 1050)).func_177984_a();
        BlockPos fence = at.func_177974_f();
        // The facing is set to EAST so the dispensed bucket acts on the fence position next to it.
        world.func_175656_a(at, Blocks.field_150367_z.func_176223_P().func_177226_a(BlockDispenser.field_176441_a, EnumFacing.EAST));
        world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        // The cast relies on the dispenser block having just been placed at this position with its
        // tile entity.
        TileEntityDispenser dispenser = (TileEntityDispenser) world.func_175625_s(at);
        dispenser.func_70299_a(0, new ItemStack(Items.field_151131_as));
        // Both conditions are checked before power, so water found later can only come from the
        // dispense.
        assertTrue(Waterlogging.isBuiltIn());
        assertFalse(Waterlogging.hasWater(world, fence));

        world.func_175656_a(at.func_177976_e(), Blocks.field_150429_aA.func_176223_P());
        // Six ticks leave time for the power change to reach the dispenser and for it to fire.
        InGame.tick(6);

        assertTrue(Waterlogging.hasWater(world, fence));
        // The slot must now hold a different item from the one loaded, so the dispense used what
        // it had.
        assertEquals(Items.field_151133_ar, dispenser.func_70301_a(0).func_77973_b());
        // The fence is still the block there, so the water was kept in it and did not replace it.
        assertEquals(Blocks.field_180407_aO, world.func_180495_p(fence).func_177230_c());
    }
}
