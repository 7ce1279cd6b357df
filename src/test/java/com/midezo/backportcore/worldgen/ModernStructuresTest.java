/*
 * Checks what the structure generators do once StructurePlacements holds rules for version 1.13.
 * Both cases use reflection to read StructurePlacements' private static VERSIONS set and its
 * STRONGHOLD or GRIDS map, and record whether 1.13 was already there. They then add their rule
 * through StructurePlacements.version("1.13"). In finally they remove the entry they added, and
 * drop 1.13 only if it was not there before, so other tests see the tables as they were.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.structure.ScatteredPlacement;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.gen.structure.StructureOceanMonument;
import net.minecraft.world.gen.ChunkGeneratorFlat;

/** Once a backport places structures as 1.13 does, a new world generator gets the modern temples and monument, and strongholds keep out of the biomes it rules out. */
class ModernStructuresTest {

    /** One of StructurePlacements' private static tables. */
    private static Object placements(String name) throws ReflectiveOperationException {
        // getDeclaredField finds private fields declared on that class; setAccessible opens them,
        // and get(null) works because the tables are static.
        Field f = StructurePlacements.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void aNewGeneratorTakesTheModernStructures() throws Throwable {
        InGame.run(getClass(), "modern");
    }

    static void modern() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        Set<?> placed = (Set<?>) placements("VERSIONS");
        // Recorded before adding rules, so cleanup removes 1.13 only if this case brought it in.
        boolean had = placed.contains(GameVersion.parse("1.13"));
        Map<?, ?> strongholds = (Map<?, ?>) placements("STRONGHOLD");
        // Rules plains out as a stronghold biome under 1.13.
        StructurePlacements.version("1.13").strongholdBiome("plains", false);
        try {
            // Built after the rules are set; the options ask for a monument, a village and a
            // stronghold.
            ChunkGeneratorFlat generator = new ChunkGeneratorFlat(world, 1L, true,
                    "3;minecraft:bedrock,2*minecraft:dirt,minecraft:grass;1;biome_1,oceanmonument,village,stronghold");
            // The generator's structure map is private, so it is read by its field name.
            Field f = ChunkGeneratorFlat.class.getDeclaredField("field_82696_f");
            f.setAccessible(true);
            Map<?, ?> structures = (Map<?, ?>) f.get(generator);
            assertEquals(ModernTemples.class, structures.get("Temple").getClass());
            assertEquals(ModernMonument.class, structures.get("Monument").getClass());
            // The village is not replaced; it is compared by simple class name.
            assertEquals("MapGenVillage", structures.get("Village").getClass().getSimpleName());
            // The stronghold generator's biome list is checked for the effect of the 1.13 rule.
            List<Biome> biomes = ((MapGenStronghold) structures.get("Stronghold")).field_151546_e;
            assertFalse(biomes.contains(Biomes.field_76772_c));
            assertTrue(biomes.contains(Biomes.field_76767_f));
        } finally {
            // Undoes the plains rule even when an assertion failed.
            strongholds.remove("plains");
            if (!had) placed.remove(GameVersion.parse("1.13"));
        }
    }

    @Test
    void aMonumentOnItsOwnGridIsLocated() throws Throwable {
        InGame.run(getClass(), "ownGrid");
    }

    static void ownGrid() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BiomeProvider biomes = world.func_72959_q();
        // the first chunk, row by row, where the biomes let a monument start and an 8/2 grid can put a candidate
        // (offsets 0 to 5 in its cell), and a salt whose grid does
        int x = -1000, z = -1000, salt = 0;
        // Scans x from -1000 to 999, then moves on to the next z. It stops at the first chunk
        // whose offset in an 8-chunk cell is at most 5 on both axes, where floorMod keeps
        // negatives in range (floorMod(-1000, 8) is 0), and where both monument biome checks pass,
        // at radii 16 and 29.
        while (Math.floorMod(x, 8) > 5 || Math.floorMod(z, 8) > 5 || !biomes.func_76940_a(x * 16 + 9, z * 16 + 9, 16, StructureOceanMonument.field_186134_b)
                || !biomes.func_76940_a(x * 16 + 9, z * 16 + 9, 29, StructureOceanMonument.field_175802_d)) {
            if (++x == 1000) { x = -1000; z++; }
        }
        while (!new ScatteredPlacement(8, 2, salt, true).isCandidate(world.func_72905_C(), x, z)) salt++;
        Set<?> placed = (Set<?>) placements("VERSIONS");
        boolean had = placed.contains(GameVersion.parse("1.13"));
        Map<?, ?> grids = (Map<?, ?>) placements("GRIDS");
        // Registers that same grid for ocean_monument under 1.13, so the monument search uses it.
        StructurePlacements.version("1.13").grid("ocean_monument", 8, 2, salt, true);
        try {
            // Searching from the chunk's corner must return its centre at y 64, e.g. for chunk x
            // -1000 the block x goes from -16000 to -15992.
            BlockPos found = new ModernMonument().func_180706_b(world, new BlockPos(x * 16, 64, z * 16), false);
            assertEquals(new BlockPos(x * 16 + 8, 64, z * 16 + 8), found);
        } finally {
            // Removes the grid even when the assertion failed, then drops 1.13 only if this case
            // added it.
            grids.remove("ocean_monument");
            if (!had) placed.remove(GameVersion.parse("1.13"));
        }
    }
}
