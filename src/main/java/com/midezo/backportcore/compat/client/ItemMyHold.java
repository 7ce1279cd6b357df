package com.midezo.backportcore.compat.client;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBed;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderSpecificHandEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Item My Hold - Reforged compat. Beds and multiface blocks of this mod are
 * added to its renderBlockAsItem list the first time they are held, so they
 * are held as their item model rather than as one block state. The list field
 * is found reflectively; without the mod or the field nothing is registered.
 */
@SideOnly(Side.CLIENT)
public final class ItemMyHold {

    static final String MOD_ID = "itemmyholdreforged";
    private static final String CONFIG = "de.bene2212.holdmyitems.config.HoldMyItemsConfig";

    /** The boolean property names a multiface block stores per side. */
    private static final Set<String> FACES = new HashSet<>(
            Arrays.asList("north", "south", "east", "west", "up", "down"));

    /** The live config set, renderBlockAsItem, of Set<String>. */
    private final Field list;
    /** The result of {@link #heldAsItem}, decided once per item. */
    private final Map<Item, Boolean> asItem = new IdentityHashMap<>();

    private ItemMyHold(Field list) {
        this.list = list;
    }

    /**
     * Without the mod nothing is registered. A missing class or field only logs a warning.
     */
    public static void init() {
        if (!Loader.isModLoaded(MOD_ID)) {
            return;
        }
        try {
            Field list = Class.forName(CONFIG).getField("renderBlockAsItem");
            MinecraftForge.EVENT_BUS.register(new ItemMyHold(list));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            BackportCore.LOGGER.warn("Item My Hold - Reforged is installed but its "
                    + "renderBlockAsItem list was not found; multiface blocks such "
                    + "as the resin clump, and the straw bed, are held as one block "
                    + "state.", e);
        }
    }

    /**
     * Runs before lower-priority handlers of the same event, so the key is already in the list
     * when they handle this frame.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRenderHand(RenderSpecificHandEvent event) {
        ItemStack stack = event.getItemStack();
        Item item = stack.func_77973_b();
        if (!(item instanceof ItemBlock) || !ItemMyHoldHooks.ours(item.getClass())) {
            return;
        }
        // Decided once per Item, from the first stack held. Later stacks of the same item reuse it
        // whatever their metadata, including the model check.
        Boolean known = asItem.get(item);
        if (known == null) {
            known = heldAsItem((ItemBlock) item, stack);
            asItem.put(item, known);
        }
        ResourceLocation id = item.getRegistryName();
        if (!known || id == null) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Set<String> skip = (Set<String>) list.get(null);
            // The registry id is lower-cased, e.g. "Minecraft:Foo" becomes "minecraft:foo".
            String key = id.toString().toLowerCase(Locale.ROOT);
            // A null set is left alone. The contains check keeps the add to once per key.
            if (skip != null && !skip.contains(key)) {
                skip.add(key);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    /** True when this ItemBlock's block wants its model held as an item. */
    static boolean heldAsItem(ItemBlock item, ItemStack stack) {
        Block block = item.func_179223_d();
        if (!ItemMyHoldHooks.ours(block.getClass())) {
            return false; // vanilla, another mod, or a pack entry: not our call
        }
        IBlockState state = block.func_176223_P();
        // Beds, and blocks with a bed part, are always held as items.
        if (block instanceof BlockBed
                || state.func_177227_a().contains(BlockBed.field_176472_a)) {
            return true;
        }
        // Multiface: four or more per-side boolean properties.
        int faces = 0;
        for (IProperty<?> property : state.func_177227_a()) {
            if (property instanceof PropertyBool && FACES.contains(property.func_177701_a())) {
                faces++;
            }
        }
        if (faces < 4) {
            return false;
        }
        // Only a flat item model without a built-in renderer is held as an item.
        IBakedModel model = Minecraft.func_71410_x().func_175599_af().func_175037_a().func_178089_a(stack);
        // A null model, a 3D GUI model or a built-in renderer keeps the block-state look.
        return model != null && !model.func_177556_c() && !model.func_188618_c();
    }
}
