/*
 * Checks that loot modifiers change the drops of a block a player breaks and of a mob a player
 * kills. Two modifiers are registered under a test namespace. One turns every stack from the dirt
 * table into a diamond, and the other adds an apple to the chicken table. The dirt and the chicken
 * are placed ten blocks apart, so the drops gathered around one cannot include the other's. The
 * modifiers are unregistered in the finally block because the registry outlives the test.
 */
package com.midezo.backportcore.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** Loot modifiers act on what a block broken by a player and a mob killed by one drop. */
class DropModifiersTest {

    @Test
    void modifiersChangeABrokenBlocksAndAKilledMobsDrops() throws Throwable {
        InGame.run(getClass(), "drops");
    }

    /**
     * Returns the items of all item entities within a box grown by 2 blocks around at. It kills
     * those entities, so a later call sees only newer drops and the world is left clear.
     */
    static List<Item> dropped(WorldServer world, BlockPos at) {
        List<Item> items = new ArrayList<>();
        for (EntityItem e : world.func_72872_a(EntityItem.class, new AxisAlignedBB(at).func_186662_g(2.0D))) {
            items.add(e.func_92059_d().func_77973_b());
            e.func_70106_y();
        }
        return items;
    }

    static void drops() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // These ids are the handles that unregister takes in the finally block.
        ResourceLocation dirt = new ResourceLocation("droptest", "dirt"), chicken = new ResourceLocation("droptest", "chicken");
        // The predicate s -> true makes every stack from the dirt table a replacement target.
        LootModifiers.register(dirt, new ResourceLocation("minecraft:blocks/dirt"),
                LootModifiers.replaceItems(s -> true, new ItemStack(Items.field_151045_i), null));
        LootModifiers.register(chicken, new ResourceLocation("minecraft:entities/chicken"),
                LootModifiers.addItem(new ItemStack(Items.field_151034_e)));
        try {
            BlockPos at = new BlockPos(400, 100, 400);
            world.func_175656_a(at, Blocks.field_150346_d.func_176223_P());
            // The dirt is broken as the player, so the drop goes through the player-break path
            // that the modifier applies to.
            assertTrue(player.field_71134_c.func_180237_b(at));
            // Dirt drops one stack, which the modifier replaces, so the only item expected is one
            // diamond.
            assertEquals(List.of(Items.field_151045_i), dropped(world, at));

            EntityChicken hen = new EntityChicken(world);
            hen.func_70012_b(410.5D, 100.0D, 400.5D, 0.0F, 0.0F);
            world.func_72838_d(hen);
            // The damage of 100 from the player kills the chicken outright, so its loot counts as
            // from a player kill.
            hen.func_70097_a(DamageSource.func_76358_a(player), 100.0F);
            assertEquals(List.of(Items.field_151034_e), dropped(world, new BlockPos(hen)));
        } finally {
            // Unregistering happens even if an assertion fails, so other tests' dirt and chickens
            // drop as normal.
            LootModifiers.unregister(dirt);
            LootModifiers.unregister(chicken);
        }
    }
}
