/*
 * Drives supplied blocks through a real player in a running game. Each test places a block by
 * using its item on the ground through use, then opens, runs or breaks it. Its finally block
 * closes any open container, removes the block and empties the hand, so the shared player and
 * world are left clean. The tests use separate x positions on the same row, so their blocks never
 * meet. renamed separately checks that a tile saved under the owner's id loads as Core's barrel
 * tile.
 */
package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.supply.tile.SuppliedArchaeology;
import com.midezo.backportcore.supply.tile.SuppliedContainers;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The modern blocks that the test data pack (data/backportcore_test/worldgen) names are supplied at the start,
 * with their items, and a placed barrel opens for the player.
 */
class SuppliedInGameTest {

    /**
     * Each of these must exist as both a block and an item under the backportcore namespace.
     */
    private static final String[] NAMED = { "barrel", "smoker", "blast_furnace", "copper_chest", "lectern", "bell",
            "beehive", "chiseled_bookshelf", "oak_shelf", "decorated_pot", "suspicious_sand", "soul_campfire",
            "soul_torch", "crimson_sign", "mud_brick_wall", "crimson_button" };

    @Test
    void namedBlocksAreSuppliedAndABarrelOpens() throws Throwable {
        InGame.run(getClass(), "barrel");
    }

    static void barrel() throws Exception {
        InGame.server();
        for (String name : NAMED) {
            ResourceLocation id = new ResourceLocation("backportcore", name);
            assertTrue(ForgeRegistries.BLOCKS.containsKey(id), name);
            assertTrue(ForgeRegistries.ITEMS.containsKey(id), name);
        }
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = new BlockPos(70, 3, 60);
        // use clicks the top face of ground, so the placed block lands at this position.
        BlockPos barrel = ground.func_177984_a();
        try {
            use(player, new ItemStack(Item.func_150898_a(SuppliedBlocks.block("barrel"))), ground);
            assertEquals(SuppliedBlocks.block("barrel"), world.func_180495_p(barrel).func_177230_c());
            // With an empty hand, clicking the barrel opens it.
            use(player, ItemStack.field_190927_a, barrel);
            assertNotNull(player.field_71070_bA);
            // The barrel's tile must have 27 slots.
            assertEquals(27, ((IInventory) world.func_175625_s(barrel)).func_70302_i_());
            // The player's two container fields must differ, which shows the click opened a new
            // container.
            assertTrue(player.field_71070_bA != player.field_71069_bz);
        } finally {
            // Runs even when an assertion fails, so the next test never starts with this container
            // open.
            player.func_71053_j();
            world.func_175698_g(barrel);
        }
    }

    @Test
    void aCopperChestOpensForThePlayer() throws Throwable {
        InGame.run(getClass(), "copperChest");
    }

    static void copperChest() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = new BlockPos(74, 3, 60);
        BlockPos chest = ground.func_177984_a();
        try {
            use(player, new ItemStack(Item.func_150898_a(SuppliedBlocks.block("copper_chest"))), ground);
            use(player, ItemStack.field_190927_a, chest);
            // A copper chest opens the same container type a chest does.
            assertTrue(player.field_71070_bA instanceof ContainerChest);
        } finally {
            player.func_71053_j();
            world.func_175698_g(chest);
        }
    }

    @Test
    void aPlacedSmokerCooksFoodInHalfAFurnaceTime() throws Throwable {
        InGame.run(getClass(), "smoker");
    }

    static void smoker() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = new BlockPos(72, 3, 60);
        BlockPos smoker = ground.func_177984_a();
        try {
            use(player, new ItemStack(Item.func_150898_a(SuppliedBlocks.block("smoker"))), ground);
            IInventory tile = (IInventory) world.func_175625_s(smoker);
            // Input goes in slot 0 and fuel in slot 1. Slot 2 is read as the output.
            tile.func_70299_a(0, new ItemStack(Items.field_151147_al));
            tile.func_70299_a(1, new ItemStack(Items.field_151044_h));
            // 101 ticks is half of the vanilla furnace's 200-tick cook, plus one tick to spare.
            InGame.tick(101);
            assertEquals(Items.field_151157_am, tile.func_70301_a(2).func_77973_b());
        } finally {
            world.func_175698_g(smoker);
            // The smoker item was left in the main hand, so the hand is emptied.
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    @Test
    void aBarrelSavedByTheAbsentOwnerLoadsAsCoresBarrel() throws Throwable {
        InGame.run(getClass(), "renamed");
    }

    static void renamed() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        NBTTagCompound saved = new NBTTagCompound();
        saved.func_74778_a("id", "villagerbackport:barrel");
        // A tag carrying the absent owner's id must load as Core's barrel tile class.
        assertTrue(TileEntity.func_190200_a(world, saved) instanceof SuppliedContainers.BarrelTile);
    }

    @Test
    void aFilledPotBrokenInCreativeDropsWhatItHolds() throws Throwable {
        InGame.run(getClass(), "pot");
    }

    static void pot() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = new BlockPos(76, 3, 60);
        BlockPos pot = ground.func_177984_a();
        try {
            use(player, new ItemStack(Item.func_150898_a(SuppliedBlocks.block("decorated_pot"))), ground);
            ((SuppliedArchaeology.PotTile) world.func_175625_s(pot)).item = new ItemStack(Items.field_151044_h);
            // In creative mode, breaking a block normally drops nothing, so any drop here comes
            // from what the pot holds.
            player.func_71033_a(GameType.CREATIVE);
            player.field_71134_c.func_180237_b(pot);
            // Searches for item entities within two blocks around the pot.
            List<EntityItem> dropped = world.func_72872_a(EntityItem.class, new AxisAlignedBB(pot).func_186662_g(2.0D));
            assertEquals(1, dropped.size());
            assertEquals(Items.field_151044_h, dropped.get(0).func_92059_d().func_77973_b());
            // Removes the dropped item so it doesn't linger in the world.
            dropped.get(0).func_70106_y();
        } finally {
            // Other tests share this player, so survival mode is restored.
            player.func_71033_a(GameType.SURVIVAL);
            world.func_175698_g(pot);
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    /**
     * Puts the stack in the main hand and uses it on the top face of pos, with the hit point at
     * the face's centre (0.5, 1.0, 0.5). With an empty stack, this is a plain click on the block.
     */
    static void use(EntityPlayerMP player, ItemStack stack, BlockPos pos) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        player.field_71134_c.func_187251_a(player, player.field_70170_p, stack, EnumHand.MAIN_HAND, pos, EnumFacing.UP,
                0.5F, 1.0F, 0.5F);
    }
}
