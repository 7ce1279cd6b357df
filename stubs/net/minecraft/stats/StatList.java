// Stand-in for net.minecraft.stats.StatList (net.minecraft): the per-item statistics, made on first use.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentTranslation;

public class StatList {
    private static final Map<Item, StatBase> OBJECT_USE_STATS = new HashMap<>();

    // The "used" statistic of an item (stat.useItem.<namespace>.<path>); null for no item.
    @Nullable
    public static StatBase func_188057_b(Item item) {
        if (item == null) return null;
        // Made on first use; the real list fills an array by item id at startup.
        return OBJECT_USE_STATS.computeIfAbsent(item, i -> {
            ResourceLocation name = i.getRegistryName();
            String id = name == null ? String.valueOf(Item.func_150891_b(i)) : name.func_110624_b() + "." + name.func_110623_a();
            return new StatBase("stat.useItem." + id, new TextComponentTranslation("stat.useItem", i.func_77658_a()));
        });
    }
}
