package com.midezo.backportcore.creative;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * With the 1.13 inventory look, lists the mushroom blocks, the mushroom stem and two more blocks
 * in the creative tabs, names the stem, and keeps mushroom blocks from burning in furnaces.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class MushroomBlocks
{
    public static final String VERSION = "1.13";

    static final String BROWN_KEY = "tile.brownMushroomBlock";
    static final String RED_KEY = "tile.redMushroomBlock";
    static final String STEM_KEY = "tile.mushroomStem";

    private MushroomBlocks() { }

    public static boolean listed()
    {
        // Always false on a dedicated server, so the vanilla lists stay there.
        return FMLCommonHandler.instance().getSide().isClient()
               && Presentation.isAtLeast(LookArea.INVENTORY, VERSION);
    }

    /**
     * Lists the item, and the stem after the brown mushroom block, in the decorations and search
     * tabs. False when this does not apply and the vanilla list stays.
     */
    public static boolean subItems(ItemBlock item, CreativeTabs tab, NonNullList<ItemStack> items)
    {
        Block block = item.func_179223_d();

        // The first two are the blocks translationKey names as brown and red. Any other block
        // keeps its vanilla list.
        if (block != Blocks.field_150420_aW && block != Blocks.field_150419_aX
                && block != Blocks.field_150458_ak && block != Blocks.field_185774_da)
        {
            return false;
        }

        // field_78031_c is the tab byName maps to DECORATIONS.
        if ((tab != CreativeTabs.field_78031_c && tab != CreativeTabs.field_78027_g) || !listed())
        {
            return false;
        }

        // The plain stack, with metadata 0.
        items.add(new ItemStack(item));

        if (block == Blocks.field_150420_aW)
        {
            // The stem comes only after the brown block, so it is listed once even though either
            // mushroom block item can carry it.
            items.add(new ItemStack(item, 1, MushroomStem.META));
        }

        return true;
    }

    /** The translation key of a mushroom block or stem, or null to keep the vanilla name. */
    public static String translationKey(ItemBlock item, ItemStack stack)
    {
        Block block = item.func_179223_d();
        String key;

        if (block == Blocks.field_150420_aW)
        {
            // The stem metadata on either mushroom block item gets the same stem name.
            key = stack.func_77960_j() == MushroomStem.META ? STEM_KEY : BROWN_KEY;
        }
        else if (block == Blocks.field_150419_aX)
        {
            key = stack.func_77960_j() == MushroomStem.META ? STEM_KEY : RED_KEY;
        }
        else
        {
            return null;
        }

        // Only when the key has a translation.
        return I18n.func_94522_b(key + ".name") ? key : null;
    }

    /** True for a brown or red mushroom block item. */
    public static boolean isMushroomBlock(ItemStack stack)
    {
        // An empty stack is answered before its item is read.
        if (stack.func_190926_b())
        {
            return false;
        }

        Item item = stack.func_77973_b();

        return item == Item.func_150898_a(Blocks.field_150420_aW)
                || item == Item.func_150898_a(Blocks.field_150419_aX);
    }

    @SubscribeEvent
    public static void fuel(FurnaceFuelBurnTimeEvent event)
    {
        if (isMushroomBlock(event.getItemStack()))
        {
            // A burn time of 0 makes the stack no fuel at all.
            event.setBurnTime(0);
        }
    }
}
