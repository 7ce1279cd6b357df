/*
 * Checks that a creative player's left click with the debug stick leaves the log in place and
 * picks a property, and that a right click then cycles that property. The test runs inside the
 * live game through InGame.run, which calls the static method stick by its name. The selected
 * property name is read back from the stick's own tag, so the final check follows whichever
 * property the left click picked. The finally block restores the game mode, empties the hand and
 * clears the block, so later in-game tests start from the same player and world.
 */
package com.midezo.backportcore.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;

/** The debug stick in an op's creative hands: a left click selects a property and keeps the block, a right click cycles it. */
class DebugStickTest {

    @Test
    void aLeftClickSelectsAPropertyAndARightClickCyclesIt() throws Throwable {
        // The method is named by a string, so renaming stick only shows up as a failure when the
        // test runs.
        InGame.run(getClass(), "stick");
    }

    static void stick() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos pos = new BlockPos(84, 10, 60);
        world.func_175656_a(pos, Blocks.field_150364_r.func_176223_P());
        ItemStack stick = new ItemStack(DebugStick.item());
        player.func_184611_a(EnumHand.MAIN_HAND, stick);
        // The game mode is set after the stick is in hand; the finally block puts the player back
        // in survival whatever happens.
        player.func_71033_a(GameType.CREATIVE);
        try {
            // The left click has to come first, because the property the right click cycles is the
            // one it records on the stick.
            player.field_71134_c.func_180784_a(pos, EnumFacing.UP);
            IBlockState before = world.func_180495_p(pos);
            // In creative mode a left click would normally break the block, so the block still
            // being a log shows the stick took over the click.
            assertEquals(Blocks.field_150364_r, before.func_177230_c());
            // Selections are stored under DebugProperty and keyed by block id, so the stick can
            // remember one choice for each kind of block.
            String selected = stick.func_190925_c("DebugProperty").func_74779_i("minecraft:log");
            IProperty<?> property = before.func_177230_c().func_176194_O().func_185920_a(selected);
            player.field_71134_c.func_187251_a(player, world, stick, EnumHand.MAIN_HAND, pos, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
            // Only the selected property is compared, which ties the right click to the left
            // click's choice rather than to any change in the state.
            assertNotEquals(before.func_177229_b(property), world.func_180495_p(pos).func_177229_b(property));
        } finally {
            player.func_71033_a(GameType.SURVIVAL);
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            world.func_175698_g(pos);
        }
    }
}
