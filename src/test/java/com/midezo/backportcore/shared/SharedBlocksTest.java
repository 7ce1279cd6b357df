/*
 * Runs three in-game checks on the shared blocks. An axe used on a log turns it into the stripped
 * oak log and leaves the axe with damage 1. A second sea pickle used on a placed pickle raises its
 * PICKLES count to 2. The registries, smelting, fuel and ore dictionary carry what the start
 * registered. Each test hands InGame.run a static method name as a string, and every world change
 * is undone in finally, so the shared world stays as later tests expect.
 */
package com.midezo.backportcore.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

/** The shared blocks as the registry events of the start leave them, and an axe used on a log by the player. */
class SharedBlocksTest {

    @Test
    void anAxeStripsALogItIsUsedOn() throws Throwable {
        InGame.run(getClass(), "strip");
    }

    @Test
    void theSharedBlocksComeWithRecipesSmeltingFuelAndOreNames() throws Throwable {
        InGame.run(getClass(), "content");
    }

    @Test
    void aSeaPickleUsedOnAPickleAddsOne() throws Throwable {
        InGame.run(getClass(), "pickle");
    }

    /**
     * ground is the block clicked first and pos is the block above it, where the pickle lands.
     */
    static void pickle() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = new BlockPos(42, 3, 40);
        BlockPos pos = ground.func_177984_a();
        try {
            // A stack of two is used, so one item places the block and one stays in hand for the
            // second use.
            use(player, new ItemStack(SharedBlocks.seaPickle(), 2), ground);
            assertEquals(SharedBlocks.seaPickle(), world.func_180495_p(pos).func_177230_c());
            // The second use targets the pickle block itself, not the ground, and takes whatever
            // stack is still held.
            use(player, player.func_184614_ca(), pos);
            assertEquals(2, (int) world.func_180495_p(pos).func_177229_b(BlockSeaPickle.PICKLES));
            // Both items are used up, so the hand ends empty.
            assertTrue(player.func_184614_ca().func_190926_b());
        } finally {
            world.func_175698_g(pos);
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    /**
     * Puts the stack in the main hand and uses it on the top face of pos with the hit point (0.5,
     * 1.0, 0.5), the centre of that face. The result is ignored here; callers check the world
     * instead.
     */
    private static void use(EntityPlayerMP player, ItemStack stack, BlockPos pos) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        player.field_71134_c.func_187251_a(player, player.field_70170_p, stack, EnumHand.MAIN_HAND, pos, EnumFacing.UP,
                0.5F, 1.0F, 0.5F);
    }

    /**
     * Unlike pickle, this method keeps the use result so that it can assert SUCCESS.
     */
    static void strip() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos pos = new BlockPos(40, 10, 40);
        world.func_175656_a(pos, Blocks.field_150364_r.func_176223_P());
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151036_c));
        try {
            EnumActionResult result = player.field_71134_c.func_187251_a(player, world, player.func_184614_ca(),
                    EnumHand.MAIN_HAND, pos, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
            assertEquals(EnumActionResult.SUCCESS, result);
            assertEquals(block("stripped_oak_log"), world.func_180495_p(pos).func_177230_c());
            // One use costs the axe one point, so a fresh axe reads 1.
            assertEquals(1, player.func_184614_ca().func_77952_i());
        } finally {
            world.func_175698_g(pos);
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    /**
     * Every name from SharedBlocks.names must have an item under the backportcore namespace, and
     * the name is the failure message, so a missing one is reported by name.
     */
    static void content() throws Exception {
        InGame.server();
        for (String name : SharedBlocks.names()) {
            assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("backportcore", name)), name);
        }
        Block log = block("stripped_birch_log");
        // Smelting the stripped birch log is checked by result item and by the value 1 that the
        // result stack reports.
        ItemStack charcoal = FurnaceRecipes.func_77602_a().func_151395_a(new ItemStack(log));
        assertEquals(Items.field_151044_h, charcoal.func_77973_b());
        assertEquals(1, charcoal.func_77960_j());
        // The birch button must burn for 100 as furnace fuel.
        assertEquals(100, TileEntityFurnace.func_145952_a(new ItemStack(block("birch_button"))));
        // The log's item must be among the stacks under logWood; only the item is compared, not
        // metadata.
        assertTrue(OreDictionary.getOres("logWood").stream().anyMatch(s -> s.func_77973_b() == Item.func_150898_a(log)));
        // If no recipe exists under shared/blue_ice, the next line fails with an exception instead
        // of an assertion message.
        IRecipe blueIce = ForgeRegistries.RECIPES.getValue(new ResourceLocation("backportcore", "shared/blue_ice"));
        assertEquals(Item.func_150898_a(block("blue_ice")), blueIce.func_77571_b().func_77973_b());
    }

    private static Block block(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("backportcore", name));
    }
}
