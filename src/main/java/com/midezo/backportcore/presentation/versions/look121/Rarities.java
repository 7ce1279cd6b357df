/*
 * Rates a stack in four steps: anything that is empty or outside the minecraft namespace yields
 * null. Two items are graded by their damage value, and every ItemRecord is uncommon. Everything
 * else is looked up in a lazily built identity table, with COMMON as the default. The result is
 * then bumped one or two grades when the stack's enchanted check is true.
 */
package com.midezo.backportcore.presentation.versions.look121;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemRecord;
import net.minecraft.item.ItemStack;

/**
 * 1.21's item rarities. Only items in the {@code minecraft} namespace are
 * rated; enchanting raises common and uncommon to rare, and anything else to
 * epic.
 */
public final class Rarities {
    /**
     * Keys are compared by reference. The table is filled once, on first use, by base() and is
     * never cleared, so it should be read only through base().
     */
    private static final Map<Item, EnumRarity> BASE = new IdentityHashMap<>();

    private Rarities() {}

    /**
     * An empty table means it has not been built yet. The method is synchronized so that two first
     * callers cannot fill it at the same time or read it half-filled.
     */
    private static synchronized Map<Item, EnumRarity> base() {
        if (BASE.isEmpty()) {
            epic(Item.func_150898_a(Blocks.field_150380_bt),
                    Item.func_150898_a(Blocks.field_150483_bI),
                    Item.func_150898_a(Blocks.field_185776_dc),
                    Item.func_150898_a(Blocks.field_185777_dd),
                    Item.func_150898_a(Blocks.field_180401_cv),
                    Item.func_150898_a(Blocks.field_189881_dj),
                    Item.func_150898_a(Blocks.field_185779_df),
                    Items.field_185160_cR, Items.field_151095_cc, Items.field_192397_db);
            // The rare entries are put one by one and the uncommon ones in the loop below; an item
            // listed twice keeps its last grade.
            BASE.put(Item.func_150898_a(Blocks.field_150461_bJ), EnumRarity.RARE);
            BASE.put(Items.field_151156_bN, EnumRarity.RARE);
            BASE.put(Items.field_151134_bR, EnumRarity.RARE);
            for (Item item : new Item[] {
                    Items.field_151020_U, Items.field_151023_V, Items.field_151022_W,
                    Items.field_151029_X, Items.field_151062_by, Items.field_185157_bK,
                    Items.field_190929_cY }) {
                BASE.put(item, EnumRarity.UNCOMMON);
            }
        }
        return BASE;
    }

    private static void epic(Item... items) {
        for (Item item : items) BASE.put(item, EnumRarity.EPIC);
    }

    /** {@code null} for empty stacks and items outside the {@code minecraft} namespace. */
    @Nullable
    public static EnumRarity of(ItemStack stack) {
        // An item with no registry name yields null just like one from another namespace, so
        // callers fall back to their own rarity.
        if (stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null
                || !"minecraft".equals(stack.func_77973_b().getRegistryName().func_110624_b())) {
            return null;
        }
        Item item = stack.func_77973_b();
        EnumRarity base;
        if (item == Items.field_151153_ao) {
            // Damage 0 is COMMON and any other damage value is RARE, so damage 1 gives RARE.
            base = stack.func_77960_j() == 0 ? EnumRarity.COMMON : EnumRarity.RARE;
        } else if (item == Items.field_151144_bL) {
            int meta = stack.func_77960_j();
            // Damage 1 gives RARE and 5 gives EPIC; every other value, 0 included, gives UNCOMMON.
            base = meta == 1 ? EnumRarity.RARE : meta == 5 ? EnumRarity.EPIC : EnumRarity.UNCOMMON;
        } else if (item instanceof ItemRecord) {
            // This check comes before the table lookup, so every ItemRecord subclass is uncommon
            // whatever the table holds.
            base = EnumRarity.UNCOMMON;
        } else {
            EnumRarity rated = base().get(item);
            base = rated != null ? rated : EnumRarity.COMMON;
        }
        if (!stack.func_77948_v()) return base;
        // For an enchanted stack, COMMON or UNCOMMON becomes RARE, while RARE and EPIC both become
        // EPIC.
        switch (base) {
            case COMMON:
            case UNCOMMON:
                return EnumRarity.RARE;
            default:
                return EnumRarity.EPIC;
        }
    }
}
