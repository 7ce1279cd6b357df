/*
 * Runs in a live game. A stack of the mushroom block item at MushroomStem.META goes into the
 * player's main hand, and the player's interaction manager uses it on the top face of a ground
 * position. The block above must then carry the ALL_STEM variant, and a red mushroom block stack
 * must give zero furnace burn time.
 */
package com.midezo.backportcore.creative;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.BlockHugeMushroom;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** The mushroom stem item placed by the player becomes a stem block; mushroom block items are no fuel. */
class MushroomStemTest {

    @Test
    void aStemItemPlacesAStemAndMushroomBlocksDoNotBurn() throws Throwable {
        InGame.run(getClass(), "stem");
    }

    static void stem() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = new BlockPos(120, 3, 60);
        ItemStack stem = new ItemStack(Blocks.field_150420_aW, 1, MushroomStem.META);
        player.func_184611_a(EnumHand.MAIN_HAND, stem);
        // The finally block removes the placed block and empties the hand, so the shared player
        // and world are left as they were for the tests that follow.
        try {
            player.field_71134_c.func_187251_a(player, world, stem, EnumHand.MAIN_HAND, ground, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
            assertEquals(BlockHugeMushroom.EnumType.ALL_STEM,
                    world.func_180495_p(ground.func_177984_a()).func_177229_b(BlockHugeMushroom.field_176380_a));
            assertEquals(0, TileEntityFurnace.func_145952_a(new ItemStack(Blocks.field_150419_aX)));
        } finally {
            world.func_175698_g(ground.func_177984_a());
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }
}
