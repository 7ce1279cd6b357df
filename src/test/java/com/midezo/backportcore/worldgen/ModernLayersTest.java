/*
 * Builds BiomeProviders from the same WorldInfo and reads their block-scale layer field by
 * reflection. It must be GenLayerVoronoiZoom at first, then FuzzyZoomLayer once
 * StructurePlacements.version("1.15") has registered that version. A new provider is built after
 * the version call for the second check. The finally block removes 1.15 from VERSIONS only if this
 * test added it.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;

import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.layer.GenLayerVoronoiZoom;
import net.minecraft.world.storage.WorldInfo;

/** From 1.15's placements on, a new world's block-scale biome layer is the fuzzy zoom instead of 1.12.2's Voronoi zoom. */
class ModernLayersTest {

    @Test
    void aNewWorldTakesTheFuzzyZoom() throws Throwable {
        InGame.run(getClass(), "layers");
    }

    static void layers() throws Exception {
        InGame.server();
        Field zoom = BiomeProvider.class.getDeclaredField("field_76945_e");
        zoom.setAccessible(true);
        assertEquals(GenLayerVoronoiZoom.class, zoom.get(new BiomeProvider(new WorldInfo(7L, "layers"))).getClass());
        Field versions = StructurePlacements.class.getDeclaredField("VERSIONS");
        versions.setAccessible(true);
        Set<?> placed = (Set<?>) versions.get(null);
        // Remembered so that a 1.15 registered by something else stays registered after the test.
        boolean had = placed.contains(GameVersion.parse("1.15"));
        StructurePlacements.version("1.15");
        try {
            assertEquals(FuzzyZoomLayer.class, zoom.get(new BiomeProvider(new WorldInfo(7L, "layers"))).getClass());
        } finally {
            if (!had) placed.remove(GameVersion.parse("1.15"));
        }
    }
}
