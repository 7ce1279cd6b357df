/*
 * Gives the player a spawn egg tagged with the chicken id and uses it on the top face of a ground
 * block near the player. Exactly one live chicken must then stand in the block above. The hand is
 * emptied in finally, so later tests don't start out holding the egg.
 */
package com.midezo.backportcore.ownership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A chicken's spawn egg (its id through the P101 alias hook) used on the ground spawns a chicken there. */
class SpawnEggTest {

    @Test
    void aChickenEggUsedOnTheGroundSpawnsAChicken() throws Throwable {
        InGame.run(getClass(), "spawn");
    }

    static void spawn() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // The egg is aimed at this block's UP face, so the chicken is searched for in the block
        // above it.
        BlockPos ground = world.func_175672_r(new BlockPos(player).func_177965_g(2)).func_177977_b();
        ItemStack egg = new ItemStack(Items.field_151063_bx);
        ItemMonsterPlacer.func_185078_a(egg, new ResourceLocation("chicken"));
        player.func_184611_a(EnumHand.MAIN_HAND, egg);
        try {
            // The hit offsets 0.5, 1.0, 0.5 put the click at the centre of the top face.
            player.field_71134_c.func_187251_a(player, world, egg, EnumHand.MAIN_HAND, ground, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
            // The box covers a single block; any chicken left there by an earlier run would break
            // the count of one.
            List<EntityChicken> chickens = world.func_72872_a(EntityChicken.class, new AxisAlignedBB(ground.func_177984_a()));
            assertEquals(1, chickens.size());
            assertTrue(chickens.get(0).func_70089_S());
            // Removed so a repeat run again finds exactly one chicken.
            chickens.get(0).func_70106_y();
        } finally {
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }
}
