// Stand-in for com.ferreusveritas.dynamictrees.api.TreeRegistry (Dynamic Trees): the species by name.
package com.ferreusveritas.dynamictrees.api;

import java.util.HashMap;
import java.util.Map;

import com.ferreusveritas.dynamictrees.trees.Species;

import net.minecraft.util.ResourceLocation;

public class TreeRegistry {
    private static final Map<ResourceLocation, Species> SPECIES = new HashMap<>();

    private TreeRegistry() {
    }

    // The named species, or NULLSPECIES when there is none.
    public static synchronized Species findSpecies(ResourceLocation name) {
        // Never filled here, so every name gives NULLSPECIES.
        Species s = SPECIES.get(name);
        return s == null ? Species.NULLSPECIES : s;
    }
}
