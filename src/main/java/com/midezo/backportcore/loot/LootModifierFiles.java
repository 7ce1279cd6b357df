/*
 * Collects loot modifier JSON from data packs and the drop-in folder through DataPacks.listJson,
 * discards every file whose path is global_loot_modifiers, and returns the rest keyed by id in
 * string order so modifiers load in a fixed order.
 */
package com.midezo.backportcore.loot;

import com.midezo.backportcore.structure.DataPacks;
import com.google.gson.JsonElement;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.util.ResourceLocation;

/** Reads the loot modifier files. */
final class LootModifierFiles
{
    static final String DROP_IN = "backportcore/loot_modifiers";
    static final String FOLDER = "loot_modifiers";

    private LootModifierFiles()
    {
    }

    /**
     * Pack files plus the drop-in folder, sorted by id. The
     * global_loot_modifiers files are skipped.
     */
    static Map<ResourceLocation, JsonElement> read()
    {
        Map<ResourceLocation, JsonElement> files = DataPacks.listJson(FOLDER, LootModifiers.dropInFolder(),
                "Loot modifier pack");
        Iterator<ResourceLocation> it = files.keySet().iterator();
        while (it.hasNext()) if ("global_loot_modifiers".equals(it.next().func_110623_a())) it.remove();
        // Sorting by the full namespace:path string puts a:z before b:a.
        Map<ResourceLocation, JsonElement> sorted = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        sorted.putAll(files);
        return sorted;
    }
}
