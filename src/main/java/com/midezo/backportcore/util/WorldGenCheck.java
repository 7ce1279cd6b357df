/*
 * Builds one log line for each loaded overworld, nether and end, naming the classes behind the
 * world's provider, biomes and terrain. DIMENSIONS and NAMES are parallel arrays read with the
 * same index, and dimensions whose world is null are skipped. A class that ModOwner.isPlatform
 * accepts is printed as vanilla. Any other class outside com.midezo. marks the line foreign, and
 * that flag picks the advice appended at the end. The scan runs inside BackportCheck.run under the
 * label "world generation", and each line is logged at INFO under the key "worldgen:" plus the
 * dimension id.
 */
package com.midezo.backportcore.util;

import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.Level;

/**
 * Logs, for each loaded vanilla dimension, which classes provide its world, biomes and terrain, and
 * whether another mod generates it.
 */
public final class WorldGenCheck {

    /**
     * Must keep the same length and order as NAMES: index 1 pairs -1 with "nether".
     */
    private static final int[] DIMENSIONS = {0, -1, 1};
    private static final String[] NAMES = {"overworld", "nether", "end"};

    private WorldGenCheck() {}

    public static void check() {
        BackportCheck.run("world generation", () -> {
            for (int i = 0; i < DIMENSIONS.length; i++) {
                WorldServer world = DimensionManager.getWorld(DIMENSIONS[i]);
                if (world == null) {
                    continue; // dimension not loaded
                }

                // Provider, biome provider and chunk generator; any of them may be unknown.
                Object generator = world.func_72863_F() instanceof ChunkProviderServer
                        ? world.func_72863_F().field_186029_c : null;
                // parts and labels are parallel. The terrain entry is null when the chunk provider
                // is not a ChunkProviderServer, and is then printed as "unknown".
                Object[] parts = {world.field_73011_w, world.func_72959_q(), generator};
                String[] labels = {"provider", "biomes", "terrain"};

                boolean foreign = false;
                // A result could read "nether generation (world type default): provider vanilla X,
                // biomes vanilla Y, terrain com.other.Gen (Mod). Another mod generates…"; the
                // world type text comes from func_77127_a.
                StringBuilder line = new StringBuilder(NAMES[i])
                        .append(" generation (world type ").append(world.func_175624_G().func_77127_a()).append("): ");
                for (int p = 0; p < parts.length; p++) {
                    if (p > 0) {
                        line.append(", ");
                    }
                    line.append(labels[p]).append(' ');
                    if (parts[p] == null) {
                        line.append("unknown");
                        continue;
                    }
                    Class<?> c = parts[p].getClass();
                    // Platform classes are printed by simple name and never set foreign.
                    if (ModOwner.isPlatform(c.getName())) {
                        line.append("vanilla ").append(c.getSimpleName());
                    } else {
                        // Our own classes do not count as another mod's generation.
                        foreign |= !c.getName().startsWith("com.midezo.");
                        line.append(c.getName()).append(" (").append(ModOwner.ofClass(c)).append(')');
                    }
                }

                if (!foreign) {
                    line.append(". Nothing to do.");
                } else if (DIMENSIONS[i] == -1 && Loader.isModLoaded("netherupdatebackport")) {
                    line.append(". Another mod generates the nether; Nether Update Backport's biomes.otherMods")
                            .append(" setting decides whose biomes appear. If the backports' nether biomes or")
                            .append(" structures are missing, send us this line.");
                } else {
                    line.append(". Another mod generates this dimension. If the backports' biomes or")
                            .append(" structures are missing there, send us this line.");
                }

                // The key carries the dimension id, for example "worldgen:-1", so each dimension
                // has its own entry.
                BackportCheck.log(Level.INFO, "worldgen:" + DIMENSIONS[i], line.toString());
            }
        });
    }
}
