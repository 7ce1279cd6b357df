// Stand-in for com.ferreusveritas.dynamictrees.api.WorldGenRegistry (Dynamic Trees): collects biome database populators and runs them.
package com.ferreusveritas.dynamictrees.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ferreusveritas.dynamictrees.api.worldgen.IBiomeDataBasePopulator;
import com.ferreusveritas.dynamictrees.worldgen.TreeGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.Event;

public class WorldGenRegistry {
    private WorldGenRegistry() {
    }

    // Asks every listener for populators, then fills the default database with them in order.
    public static void populateDataBase() {
        BiomeDataBasePopulatorRegistryEvent event = new BiomeDataBasePopulatorRegistryEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (IBiomeDataBasePopulator p : event.getPopulators()) p.populate(TreeGenerator.getTreeGenerator().getDefaultBiomeDataBase());
    }

    public static class BiomeDataBasePopulatorRegistryEvent extends Event {
        private final List<IBiomeDataBasePopulator> populators = new ArrayList<>();

        public void register(IBiomeDataBasePopulator populator) {
            populators.add(populator);
        }

        public List<IBiomeDataBasePopulator> getPopulators() {
            return Collections.unmodifiableList(populators);
        }
    }
}
