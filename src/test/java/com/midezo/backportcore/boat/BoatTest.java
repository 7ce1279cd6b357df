/*
 * Runs four boat checks inside the game through InGame.run. place uses a spruce chest boat item
 * while looking down and finds the boat it spawns; chest has a sneaking player interact with an
 * oak chest boat; key sends the open-inventory message while riding a jungle chest boat; leash
 * ties a birch boat with a lead. Each restores the player's hand, pitch, sneaking, ride or open
 * container and removes its boat in finally.
 */
package com.midezo.backportcore.boat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Boats of the registered woods: a chest boat opens for a sneaking player, and a lead ties a boat to the player. */
class BoatTest {

    @Test
    void aChestBoatOpensForASneakingPlayer() throws Throwable {
        InGame.run(getClass(), "chest");
    }

    @Test
    void aLeadTiesABoatToThePlayer() throws Throwable {
        InGame.run(getClass(), "leash");
    }

    @Test
    void aChestBoatItemUsedLookingDownPlacesAChestBoat() throws Throwable {
        InGame.run(getClass(), "place");
    }

    static void place() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // The true flag here yields a chest boat item, as the EntityWoodChestBoat search below
        // confirms.
        ItemStack item = new ItemStack(new ItemWoodBoat(BoatWood.get("spruce"), true));
        player.func_184611_a(EnumHand.MAIN_HAND, item);
        float pitch = player.field_70125_A;
        // Pitch 90 points the view straight down; the old pitch is saved first and put back in
        // finally.
        player.field_70125_A = 90.0F;
        try {
            assertEquals(EnumActionResult.SUCCESS, player.field_71134_c.func_187250_a(player, world, item, EnumHand.MAIN_HAND));
            // Searches the player's box widened by 3 blocks on each side; exactly one chest boat
            // must be found, of spruce.
            List<EntityWoodChestBoat> boats = world.func_72872_a(EntityWoodChestBoat.class, player.func_174813_aQ().func_186662_g(3.0D));
            assertEquals(1, boats.size());
            assertEquals(BoatWood.get("spruce"), boats.get(0).getWood());
            // The item is used up, leaving the main hand empty.
            assertTrue(player.func_184614_ca().func_190926_b());
            boats.get(0).func_70106_y();
        } finally {
            player.field_70125_A = pitch;
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    static void chest() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // Checks that Boats.CHEST_BOAT is registered before a chest boat is spawned.
        assertTrue(ForgeRegistries.ENTITIES.containsKey(Boats.CHEST_BOAT));
        EntityWoodChestBoat boat = new EntityWoodChestBoat(world, 90.5D, 4.0D, 60.5D, BoatWood.get("oak"));
        world.func_72838_d(boat);
        // Sneaking is the case the class comment says opens the chest.
        player.func_70095_a(true);
        try {
            assertEquals(EnumActionResult.SUCCESS, player.func_190775_a(boat, EnumHand.MAIN_HAND));
            assertTrue(player.field_71070_bA instanceof ContainerChest);
            // The container holds the boat's inventory slots plus 36 for the player's main
            // inventory and hotbar.
            assertEquals(boat.func_70302_i_() + 36, player.field_71070_bA.field_75151_b.size());
        } finally {
            player.func_70095_a(false);
            player.func_71053_j();
            boat.func_70106_y();
        }
    }

    @Test
    void theChestKeySentWhileRidingOpensTheBoatsChest() throws Throwable {
        InGame.run(getClass(), "key");
    }

    static void key() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // Spawned at the player's own position so the player can mount it at once.
        EntityWoodChestBoat boat = new EntityWoodChestBoat(world, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                BoatWood.get("jungle"));
        world.func_72838_d(boat);
        player.func_184220_m(boat);
        NetworkRegistry.INSTANCE.setLocalConnection(player.field_71135_a, player.field_71135_a);
        try {
            // Sent with the local connection pointing at the player's handler; it is cleared
            // before the tick and again in finally in case the send threw.
            BoatNetwork.openVehicleInventory();
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            InGame.tick(1);
            assertTrue(player.field_71070_bA instanceof ContainerChest);
        } finally {
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            // Dismounts before closing the container and removing the boat.
            player.func_184210_p();
            player.func_71053_j();
            boat.func_70106_y();
        }
    }

    static void leash() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        assertTrue(ForgeRegistries.ENTITIES.containsKey(Boats.BOAT));
        // Handed a supplier that always returns true before the lead is used.
        BoatLeash.require(() -> true);
        EntityWoodBoat boat = new EntityWoodBoat(world, player.field_70165_t + 2.0D, player.field_70163_u, player.field_70161_v,
                BoatWood.get("birch"));
        world.func_72838_d(boat);
        // A lead in the main hand; using it on the boat must make the player the holder and use
        // the lead up.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151058_ca));
        try {
            assertEquals(EnumActionResult.SUCCESS, player.func_190775_a(boat, EnumHand.MAIN_HAND));
            assertEquals(player, BoatLeash.holder(boat));
            assertTrue(player.func_184614_ca().func_190926_b());
        } finally {
            // Empties the hand in case the lead was never used.
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            boat.func_70106_y();
        }
    }
}
