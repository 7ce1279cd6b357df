package com.midezo.backportcore.creative;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

/**
 * Sets the creative tab of a block or item and records its place in the vanilla-ordered browser
 * in the same call.
 */
public final class CreativePlacement
{
    /** The metadata of a placement that stands for every variant. */
    public static final int ANY = -1;

    /**
     * Kept in call order and never removed. The same block or item may appear more than once.
     */
    private static final List<Placement> PLACEMENTS = new ArrayList<>();
    private static final List<String> EGG_MODS = new ArrayList<>();

    /** Bumped by every change of the lists above. */
    private static int changes;

    private CreativePlacement() { }

    /**
     * Sets a block's creative tab from its vanilla tab, placed as the vanilla block of the same
     * name. A block vanilla puts in no tab, or does not have, is left as it is.
     */
    public static <B extends Block> B place(B block)
    {
        // vanillaName throws when the block has no registry name yet, so it must be named before
        // it is placed. Only the path is kept, under the minecraft namespace.
        String id = vanillaName(block.getRegistryName());
        CreativeTabs tab = vanillaTab(id);

        // When vanilla has no tab for the id, the block keeps its current tab and nothing is
        // recorded.
        return tab == null ? block : place(block, tab, id);
    }

    /** Sets a block's creative tab and its place in the browser. */
    public static <B extends Block> B place(B block, CreativeTabs tab)
    {
        return place(block, tab, vanillaName(block.getRegistryName()));
    }

    /** For a block whose vanilla counterpart has another name. */
    public static <B extends Block> B place(B block, CreativeTabs tab, String modernId)
    {
        block.func_149647_a(tab);
        // ANY makes this one placement stand for every metadata variant.
        add(new Placement(block, null, ANY, null, modernId, null, tab));

        return block;
    }

    /** Sets an item's creative tab from its vanilla tab, placed as the vanilla item of the
     *  same name. An item vanilla does not have stays where the mod put it. */
    public static <I extends Item> I place(I item)
    {
        String id = vanillaName(item.getRegistryName());
        CreativeTabs tab = vanillaTab(id);

        return tab == null ? item : place(item, tab, id);
    }

    /** Sets an item's creative tab and its place in the browser. */
    public static <I extends Item> I place(I item, CreativeTabs tab)
    {
        return place(item, tab, vanillaName(item.getRegistryName()));
    }

    /** For an item whose vanilla counterpart has another name. */
    public static <I extends Item> I place(I item, CreativeTabs tab, String modernId)
    {
        item.func_77637_a(tab);
        add(new Placement(null, item, ANY, null, modernId, null, tab));

        return item;
    }

    /** Files one metadata variant under its own modern id, without a tab. */
    public static void variant(net.minecraft.item.Item item, int meta, String modernId)
    {
        // The tab is null, so add() skips the tab check. It still warns when the id is not a
        // vanilla one.
        add(new Placement(null, item, meta, null, modernId, null, null));
    }

    public static void variant(Block block, int meta, String modernId)
    {
        add(new Placement(block, null, meta, null, modernId, null, null));
    }

    /** Sets tab and place together, placing the item after the given modern id. */
    public static <I extends Item> I placeAfter(I item, int damage, CreativeTabs tab, String anchor)
    {
        item.func_77637_a(tab);
        // modernId is null here, so add() logs no warning for an anchored placement.
        add(new Placement(null, item, damage, null, null, anchor, tab));

        return item;
    }

    /** Sets tab and place together, placing the block after the given modern id. */
    public static <B extends Block> B placeAfter(B block, int damage, CreativeTabs tab, String anchor)
    {
        block.func_149647_a(tab);
        add(new Placement(block, null, damage, null, null, anchor, tab));

        return block;
    }

    /** Files an entity's egg under minecraft:<path>_spawn_egg. */
    public static void placeSpawnEgg(ResourceLocation entityId)
    {
        // The namespace is dropped: ns:x files under minecraft:x_spawn_egg.
        placeSpawnEgg(entityId, "minecraft:" + entityId.func_110623_a() + "_spawn_egg");
    }

    /** Files every spawn egg of a mod under minecraft:<path>_spawn_egg. */
    public static synchronized void placeSpawnEggs(String modId)
    {
        // Repeated calls for the same mod are ignored and do not bump the change counter.
        if (!EGG_MODS.contains(modId))
        {
            EGG_MODS.add(modId);
            changes++;
        }
    }

    /** A placement for an entity's egg under minecraft:<path>_spawn_egg, without recording it. */
    public static Placement eggByName(ResourceLocation entityId)
    {
        // Not passed to add(), so it never shows in all() and changes() stays the same.
        return new Placement(null, null, ANY, entityId,
                "minecraft:" + entityId.func_110623_a() + "_spawn_egg", null, CreativeTabs.field_78026_f);
    }

    /** the mods listed by placeSpawnEggs, in the order they were called */
    public static synchronized List<String> spawnEggMods()
    {
        // A copy, so later calls do not change a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(EGG_MODS));
    }

    /** The modern id a mob's egg is filed under, or null when it has none. A vanilla mob gets
     *  its modern egg id, a mob filed with placeSpawnEgg the id it was filed under, and a mob of
     *  a mod passed to placeSpawnEggs minecraft:<path>_spawn_egg. */
    public static synchronized @Nullable String modernEggId(ResourceLocation entityId)
    {
        // Entities in the minecraft namespace are answered from the order files only. A
        // placeSpawnEgg for one of them is never consulted here.
        if ("minecraft".equals(entityId.func_110624_b()))
        {
            return VanillaOrder.modernEggId(entityId);
        }

        // The first egg placement for the entity wins, so a later placeSpawnEgg for it has no
        // effect here.
        for (Placement placement : PLACEMENTS)
        {
            if (entityId.equals(placement.eggEntity))
            {
                return placement.modernId;
            }
        }

        // Matched by namespace alone, so every entity of a listed mod gets an egg id.
        return EGG_MODS.contains(entityId.func_110624_b())
                ? "minecraft:" + entityId.func_110623_a() + "_spawn_egg" : null;
    }

    /** Files an entity's egg under an explicit modern id. */
    public static void placeSpawnEgg(ResourceLocation entityId, String modernEggId)
    {
        add(new Placement(null, null, ANY, entityId, modernEggId, null, CreativeTabs.field_78026_f));
    }

    /** Adds an enchantment type to the tab's list, unless it is there already. */
    public static void addEnchantmentType(CreativeTabs tab, EnumEnchantmentType type)
    {
        // Identity comparison is enough for enum constants.
        for (EnumEnchantmentType present : tab.func_111225_m())
        {
            if (present == type)
            {
                return;
            }
        }

        // The array is copied one longer with the new type put last, then set back on the tab.
        EnumEnchantmentType[] types = Arrays.copyOf(tab.func_111225_m(),
                tab.func_111225_m().length + 1);
        types[types.length - 1] = type;
        tab.func_111229_a(types);
    }

    public static String vanillaName(@Nullable ResourceLocation name)
    {
        if (name == null)
        {
            throw new IllegalStateException("Creative tabs: place a block or item after naming it");
        }

        // The namespace is always replaced by minecraft, so a modded name is looked up as the
        // vanilla item with the same path.
        return "minecraft:" + name.func_110623_a();
    }

    private static @Nullable CreativeTabs vanillaTab(String modernId)
    {
        CreativeTabs tab = VanillaOrder.tab(modernId);

        // A position with no tab means the order file lists the item with "-". No position means
        // the order file does not list it at all.
        if (tab == null && VanillaOrder.position(modernId) >= 0)
        {
            BackportCore.LOGGER.info("Creative tabs: {} is in no creative tab, as in vanilla", modernId);
        }
        else if (tab == null)
        {
            BackportCore.LOGGER.info("Creative tabs: vanilla has no {} item, so it is in no creative tab", modernId);
        }

        return tab;
    }

    private static synchronized void add(Placement placement)
    {
        // Only a warning. The placement is still recorded below.
        if (placement.modernId != null && VanillaOrder.position(placement.modernId) < 0)
        {
            BackportCore.LOGGER.warn("Creative tabs: {} is not a vanilla item; it stays where its mod lists it", placement.modernId);
        }
        else if (placement.modernId != null && placement.tab != null)
        {
            CreativeTabs vanilla = VanillaOrder.tab(placement.modernId);

            // A tab that differs from vanilla's is kept as given and only logged.
            if (vanilla != null && vanilla != placement.tab)
            {
                BackportCore.LOGGER.warn("Creative tabs: {} is in {} in vanilla, placed in {}",
                        placement.modernId, VanillaOrder.nameOf(vanilla), VanillaOrder.nameOf(placement.tab));
            }
        }

        PLACEMENTS.add(placement);
        changes++;
    }

    /** Every placement made so far, in call order. */
    public static synchronized List<Placement> all()
    {
        return Collections.unmodifiableList(new ArrayList<>(PLACEMENTS));
    }

    /** See the field. */
    public static synchronized int changes()
    {
        return changes;
    }

    /** One block, item or egg filed into the browser; variants carry no tab. */
    public static final class Placement
    {
        public final @Nullable Block block;
        public final @Nullable Item item;
        /** The metadata of the variant, or ANY. */
        public final int meta;
        /** The entity of an egg, null for every other kind of placement. */
        public final @Nullable ResourceLocation eggEntity;
        /** The modern id it is filed under, or null when it is placed after an anchor. */
        public final @Nullable String modernId;
        /** The modern id it is placed after, or null. */
        public final @Nullable String anchor;
        public final @Nullable CreativeTabs tab;

        Placement(@Nullable Block block, @Nullable Item item, int meta,
                  @Nullable ResourceLocation eggEntity, @Nullable String modernId,
                  @Nullable String anchor, @Nullable CreativeTabs tab)
        {
            this.block = block;
            this.item = item;
            this.meta = meta;
            this.eggEntity = eggEntity;
            this.modernId = modernId;
            this.anchor = anchor;
            this.tab = tab;
        }

        /** The item, or the block's item, or null for an egg or a block without an item. */
        public @Nullable Item item()
        {
            if (item != null)
            {
                return item;
            }
            if (block != null)
            {
                // A block without an item maps to Items.field_190931_a, which is reported as null.
                Item registered = Item.func_150898_a(block);
                return registered == Items.field_190931_a ? null : registered;
            }

            return null;
        }
    }
}
