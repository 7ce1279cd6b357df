/*
 * Listens for the registry's missing-mapping events for blocks and items. For each mod that is not
 * installed, it logs one warning giving how many entries that mod owned and a few of their names.
 */
package com.midezo.backportcore.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.registries.IForgeRegistryEntry;

import org.apache.logging.log4j.Level;

/**
 * Says which mods a world's blocks and items come from that are not installed, after every
 * remap has had its turn, so a player knows what the world is about to lose.
 */
public final class MissingModsCheck {

    /**
     * Lowest priority lets every other handler remap or ignore entries first, so only the entries
     * still untouched are reported.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onBlocks(final RegistryEvent.MissingMappings<Block> event) {
        report("blocks", event.getAllMappings());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onItems(final RegistryEvent.MissingMappings<Item> event) {
        report("items", event.getAllMappings());
    }

    private static <T extends IForgeRegistryEntry<T>> void report(final String kind,
            final List<RegistryEvent.MissingMappings.Mapping<T>> mappings) {
        // Per missing mod, the names nothing took care of, sorted by mod id.
        final Map<String, List<String>> byMod = new TreeMap<>();
        for (final RegistryEvent.MissingMappings.Mapping<T> m : mappings) {
            final String modId = m.key.func_110624_b();
            // An action other than DEFAULT means some handler already chose what to do. Missing
            // names from a loaded mod are left out, because only absent mods are named.
            if (m.getAction() != RegistryEvent.MissingMappings.Action.DEFAULT || Loader.isModLoaded(modId)) {
                continue;
            }
            byMod.computeIfAbsent(modId, k -> new ArrayList<>()).add(m.key.func_110623_a());
        }
        for (final Map.Entry<String, List<String>> e : byMod.entrySet()) {
            final List<String> names = e.getValue();
            // At most five names are listed: a mod with 7 missing items shows the first five
            // followed by ", ...", while the count still says 7. There is one warning per mod and
            // kind.
            BackportCheck.log(Level.WARN, "missing:" + kind + ":" + e.getKey(), "this world has " + names.size()
                    + " " + kind + " of " + e.getKey() + ", which is not installed (" + String.join(", ",
                    names.size() > 5 ? names.subList(0, 5) : names) + (names.size() > 5 ? ", ..." : "")
                    + "). They are removed from the world once it is saved; install " + e.getKey()
                    + " again first to keep them.");
        }
    }
}
