package com.midezo.backportcore.locate;

import com.midezo.backportcore.structure.NetherStructureSlots;
import com.midezo.backportcore.structure.VanillaPlacements;
import com.midezo.backportcore.worldgen.ModernTemples;
import com.midezo.backportcore.worldgen.StructurePlacements;

/**
 * Registers the vanilla structures with {@link StructureLocate}: those the game can find itself
 * through its own structure lookup, the nether fortress on its grid when the nether structure
 * rule drives the world, and the temple family on their grids from 1.13.
 */
public final class VanillaLocate {
    private VanillaLocate() {}

    public static void register() {
        // Structures answered by the game's own nearest-structure lookup.
        legacy("minecraft:stronghold",   "Stronghold");
        legacy("minecraft:monument",     "Monument");
        legacy("minecraft:mansion",      "Mansion");
        legacy("minecraft:end_city",     "EndCity");
        legacy("minecraft:mineshaft",    "Mineshaft");
        // Registered as the tag's own finder. It answers "#minecraft:village" only when no member
        // of the tag can be searched.
        legacy("#minecraft:village",     "Village");

        // --- the nether fortress ---
        // Searched on its grid only in the nether, while the fortress rule is active and drives
        // this world; otherwise the game's lookup below answers.
        StructureLocate.placement("minecraft:nether_complexes/fortress", world -> {
            // Returning null here makes the fortress fall back to its finder registered below, so
            // the two must stay paired.
            if (world.field_73011_w.getDimension() != -1 || !NetherStructureSlots.fortressRuleActive()
                    || !NetherStructureSlots.drives(world)) return null;
            return new StructureLocate.Grid(VanillaPlacements.V1_16_5.NETHER_BRIDGE,
                    (sx, sz) -> NetherStructureSlots.fortressStartsAt(world, sx, sz)
                            ? "minecraft:fortress" : null);
        }, "minecraft:fortress");
        // This covers every world where the fortress placement above returns null.
        legacy("minecraft:fortress", "Fortress");

        // --- the temple family ---
        // One set per temple id, each on its own grid, with the kind asked at each candidate.
        if (StructurePlacements.isAtLeast("1.13")) {
            String[] ids = ModernTemples.ids();
            for (int i = 0; i < ids.length; i++) {
                // kind is the index into ModernTemples.ids(). grid(kind) and kindAt must use the
                // same numbering.
                int kind = i;
                String id = ids[i];
                // The set is named after the id with an "s" added, one set per temple.
                StructureLocate.placement(id + "s", world -> {
                    ModernTemples t = ModernTemples.of(world);
                    return t == null ? null : new StructureLocate.Grid(t.grid(kind),
                            (sx, sz) -> t.kindAt(world, sx, sz) == kind ? id : null);
                }, id);
            }
        }
    }

    private static void legacy(String idOrTag, final String kind) {
        StructureLocate.finder(idOrTag, (world, from) -> world.func_190528_a(kind, from, false));
    }
}
