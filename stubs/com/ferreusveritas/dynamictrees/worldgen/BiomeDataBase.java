// Stand-in for com.ferreusveritas.dynamictrees.worldgen.BiomeDataBase (Dynamic Trees): per-biome tree generation settings.
package com.ferreusveritas.dynamictrees.worldgen;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.biome.Biome;

public class BiomeDataBase {
    private final Map<Biome, BiomeEntry> entries = new IdentityHashMap<>();

    public synchronized BiomeEntry getEntry(Biome biome) {
        return entries.computeIfAbsent(biome, BiomeEntry::new);
    }

    /**
     * Holds only the vanilla-cancel flag; Dynamic Trees' own entry also carries species, density
     * and chance selectors.
     */
    public static class BiomeEntry {
        private final Biome biome;
        private boolean cancelVanillaTreeGen;

        public BiomeEntry(Biome biome) {
            this.biome = biome;
        }

        public Biome getBiome() {
            return biome;
        }

        public boolean shouldCancelVanillaTreeGen() {
            return cancelVanillaTreeGen;
        }

        public void setCancelVanillaTreeGen(boolean cancel) {
            this.cancelVanillaTreeGen = cancel;
        }
    }
}
