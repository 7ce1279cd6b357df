/*
 * Registers static handlers on the terrain-gen bus, which take effect only once init has run, and
 * each does nothing unless the configured version is at least 1.13. The biome handler first
 * records the 1.16 flag for WorldgenHooks, then seeds the layers held by hills layers and, from
 * 1.15, puts FuzzyZoomLayer over the stock Voronoi layer's parent at index 1. The map-gen handler
 * swaps stock temple and monument generators for ModernTemples and ModernMonument and edits the
 * stronghold biome list in place. Both run at lowest priority, so they act on whatever earlier
 * handlers already set.
 */
package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraft.world.gen.layer.GenLayerHills;
import net.minecraft.world.gen.layer.GenLayerVoronoiZoom;
import net.minecraft.world.gen.structure.MapGenScatteredFeature;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.gen.structure.StructureOceanMonument;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;
import net.minecraftforge.event.terraingen.WorldTypeEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Adjusts the biome layer stack and replaces structure generators, depending on the
 * configured target version:
 *
 *  - from 1.13, the hills layer's river noise is seeded and temples, monuments and
 *    stronghold biomes are replaced or adjusted;
 *  - from 1.15, the Voronoi layer is replaced by {@link FuzzyZoomLayer}.
 */
public final class ModernWorldgen {

    /**
     * The field is found under either its readable or its searge name, and is read to reach the
     * Voronoi layer's input map.
     */
    private static final Field PARENT =
            ReflectionHelper.findField(GenLayer.class, "parent", "field_75909_a");

    private ModernWorldgen() {
    }

    public static void init() {
        MinecraftForge.TERRAIN_GEN_BUS.register(ModernWorldgen.class);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onInitBiomeGens(WorldTypeEvent.InitBiomeGens event) {
        // This runs before the early return, so the flag is refreshed even when there are no
        // layers or the version is below 1.13.
        WorldgenHooks.layers116 = StructurePlacements.isAtLeast("1.16");

        GenLayer[] layers = event.getNewBiomeGens();
        if (layers == null || !StructurePlacements.isAtLeast("1.13")) {
            return;
        }

        int seeded = seedHillsRiverNoise(layers, event.getSeed());
        BackportCore.LOGGER.debug(
                "Seeded {} hills layer river noise(s) ({})", seeded,
                event.getWorldType().func_77127_a());

        // swap a stock Voronoi layer for the jittered zoom over the same parent map
        if (StructurePlacements.isAtLeast("1.15") && layers.length > 1 && layers[1] != null
                && layers[1].getClass() == GenLayerVoronoiZoom.class) {
            try {
                // The replacement reads the same quarter-resolution map that the Voronoi layer
                // zoomed.
                GenLayer quartMap = (GenLayer) PARENT.get(layers[1]);
                FuzzyZoomLayer zoom = new FuzzyZoomLayer(quartMap);
                // FuzzyZoomLayer hashes its seed only here; until this call its zoom seed stays
                // zero.
                zoom.func_75905_a(event.getSeed());
                layers[1] = zoom;
                // The array from getNewBiomeGens was changed in place and is handed back as the
                // new layer set.
                event.setNewBiomeGens(layers);
            } catch (IllegalAccessException failed) {
                BackportCore.LOGGER.warn(
                        "Could not reach the Voronoi layer's map; the block-scale biome stays 1.12.2's", failed);
            }
        }
    }

    /**
     * Walks the layer graph and seeds every layer held by a GenLayerHills field with the world
     * seed. Returns how many were seeded.
     */
    static int seedHillsRiverNoise(GenLayer[] layers, long seed) {
        // The set compares by identity, so a layer shared by several parents is walked once and a
        // cycle in the graph cannot loop forever.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Deque<GenLayer> todo = new ArrayDeque<>();
        for (GenLayer layer : layers) {
            if (layer != null) {
                todo.add(layer);
            }
        }
        int seeded = 0;
        // A single failed field read ends the whole walk, and the count of layers seeded so far is
        // still returned.
        try {
            while (!todo.isEmpty()) {
                GenLayer layer = todo.poll();
                if (!seen.add(layer)) {
                    continue;
                }
                // every non-static GenLayer field, on the class and its superclasses
                for (Class<?> c = layer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (GenLayer.class.isAssignableFrom(f.getType())
                                && !Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            GenLayer child = (GenLayer) f.get(layer);
                            if (child != null) {
                                // only fields declared by GenLayerHills itself
                                if (layer.getClass() == GenLayerHills.class && c == GenLayerHills.class) {
                                    child.func_75905_a(seed);
                                    seeded++;
                                }
                                // Children are queued whether or not they were seeded, so the walk
                                // reaches every layer below the given ones.
                                todo.add(child);
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException failed) {
            BackportCore.LOGGER.warn(
                    "Could not seed the hills layer's river noise; rare biome variants stay 1.12.2's", failed);
        }
        return seeded;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onInitMapGen(InitMapGenEvent event) {
        if (!StructurePlacements.isAtLeast("1.13")) {
            return;
        }

        switch (event.getType()) {
            case SCATTERED_FEATURE:
                // The exact-class test leaves any subclass from another source untouched.
                if (event.getNewGen().getClass() == MapGenScatteredFeature.class) {
                    event.setNewGen(new ModernTemples((MapGenScatteredFeature) event.getNewGen()));
                }
                break;
            case OCEAN_MONUMENT:
                if (event.getNewGen().getClass() == StructureOceanMonument.class) {
                    event.setNewGen(new ModernMonument());
                }
                break;
            case STRONGHOLD:
                // Unlike the other two cases, subclasses pass this test, and the generator is kept
                // while its biome list is edited in place.
                if (event.getNewGen() instanceof MapGenStronghold) {
                    strongholdBiomes((MapGenStronghold) event.getNewGen());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the biomes that StructurePlacements rejects for strongholds and adds those it
     * accepts.
     */
    static void strongholdBiomes(MapGenStronghold gen) {
        Iterator<Biome> it = gen.field_151546_e.iterator();
        while (it.hasNext()) {
            Boolean allow = StructurePlacements.strongholdBiome(it.next());
            // A null answer means no rule, so the biome stays; only an explicit false removes it.
            if (Boolean.FALSE.equals(allow)) {
                it.remove();
            }
        }
        for (Biome biome : Biome.field_185377_q) {
            // Entries of the biome array can be null and are skipped.
            if (biome == null) {
                continue;
            }
            // Only an explicit true adds a biome, and the contains check keeps a biome already in
            // the list from being added twice.
            if (Boolean.TRUE.equals(StructurePlacements.strongholdBiome(biome))
                    && !gen.field_151546_e.contains(biome)) {
                gen.field_151546_e.add(biome);
            }
        }
    }
}
