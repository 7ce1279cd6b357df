/*
 * Turns a just-placed huge mushroom block into its all-stem variant when the player placing it
 * holds a brown or red mushroom block item whose metadata equals the stem value; isStem tests the
 * held stack and placed listens for place events and rewrites the block.
 */
package com.midezo.backportcore.creative;

import net.minecraft.block.BlockHugeMushroom;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Placing the stem item places the all-stem state of the huge mushroom block.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class MushroomStem
{
    /** The metadata of the stem item. */
    public static final int META = BlockHugeMushroom.EnumType.ALL_STEM.func_176896_a();

    private MushroomStem() { }

    /** True for a mushroom block item with the stem metadata. */
    public static boolean isStem(ItemStack stack)
    {
        // An empty stack is rejected before its item is looked at.
        if (stack.func_190926_b() || stack.func_77960_j() != META)
        {
            return false;
        }

        Item item = stack.func_77973_b();

        return item == Item.func_150898_a(Blocks.field_150420_aW)
                || item == Item.func_150898_a(Blocks.field_150419_aX);
    }

    @SubscribeEvent
    public static void placed(BlockEvent.PlaceEvent event)
    {
        IBlockState state = event.getPlacedBlock();

        if (!(state.func_177230_c() instanceof BlockHugeMushroom))
        {
            return;
        }

        EntityPlayer player = event.getPlayer();

        // A place event without a player keeps the state as placed.
        if (player == null || !isStem(player.func_184586_b(event.getHand())))
        {
            return;
        }

        // Only the variant property is replaced, so the placed state's other properties carry
        // over; flag 3 notifies neighbours and clients.
        event.getWorld().func_180501_a(event.getPos(),
                state.func_177226_a(BlockHugeMushroom.field_176380_a,
                        BlockHugeMushroom.EnumType.ALL_STEM), 3);
    }
}
