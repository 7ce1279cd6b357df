package com.midezo.backportcore.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.Level;

/**
 * Logs how close registration is to the 4096 block id limit, and which mods hold
 * the most block ids.
 */
public final class IdUsage {

    /** The vanilla block id limit. */
    static final int BLOCK_LIMIT = 4096;

    /** The item id limit. */
    static final int ITEM_LIMIT = 32000;

    private IdUsage() {
    }

    /**
     * Logs the registry sizes, as a warning at 90% of the limit unless JEID or REID
     * is installed.
     */
    public static void check() {
        com.midezo.backportcore.util.BackportCheck.run("block ids", () -> {
            final boolean lifted = Loader.isModLoaded("jeid") || Loader.isModLoaded("reid");
            // A system property can override the limit.
            final int limit = Integer.getInteger("backportcore.check.blocklimit", BLOCK_LIMIT);

            final int blocks = ForgeRegistries.BLOCKS.getKeys().size();
            final int items = ForgeRegistries.ITEMS.getKeys().size();
            // Integer division rounds down: 3687 of 4096 is 90% and warns, 3686 is 89% and does
            // not.
            final int percent = blocks * 100 / limit;

            final String line = "block ids used: " + blocks + " of " + limit + " (" + percent + "%), item ids "
                + items + " of " + ITEM_LIMIT + ". Most blocks: " + topBlocks(5) + ".";

            // With JEID or REID loaded, only INFO is logged however full the registry is; JEID is
            // named when both are.
            if (lifted) {
                // All three branches share the key "ids", so the line is logged again only when
                // its text changes.
                com.midezo.backportcore.util.BackportCheck.log(Level.INFO, "ids", line + " " + (Loader.isModLoaded("jeid") ? "JEID" : "REID") + " is installed, so the " + BLOCK_LIMIT + " limit does not apply.");
            } else if (percent >= 90) {
                com.midezo.backportcore.util.BackportCheck.log(Level.WARN, "ids", line + " Near the limit: install JEID (or REID) to lift it, or remove a mod with many blocks.");
            } else {
                com.midezo.backportcore.util.BackportCheck.log(Level.INFO, "ids", line + " Nothing to do.");
            }
        });
    }

    /**
     * The largest block owners, which is the answer to "where did the ids go".
     *
     * @param n How many owners to name.
     *
     * @return A comma-separated list, biggest first.
     */
    static String topBlocks(final int n) {
        final Map<String, Integer> counts = new HashMap<>();

        for (final ResourceLocation key : ForgeRegistries.BLOCKS.getKeys()) {
            // Counted by the namespace of each block's registry name, one per block.
            counts.merge(key.func_110624_b(), 1, Integer::sum);
        }

        final List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        // Descending by count; counts never exceed the registry size, so the subtraction cannot
        // overflow. Ties come in HashMap order.
        Collections.sort(sorted, (a, b) -> b.getValue() - a.getValue());

        final StringBuilder out = new StringBuilder();

        // Fewer than n owners gives all of them. Example: "40 from <owner>, 12 from <owner>".
        for (int i = 0; i < Math.min(n, sorted.size()); i++) {
            if (i > 0) {
                out.append(", ");
            }

            final Map.Entry<String, Integer> e = sorted.get(i);
            out.append(e.getValue()).append(" from ").append(ModOwner.ofMod(e.getKey()));
        }

        return out.toString();
    }
}
