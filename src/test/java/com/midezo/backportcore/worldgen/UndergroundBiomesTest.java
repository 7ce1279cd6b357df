/*
 * Sets and clears biome spans in one column through UndergroundBiomes and reads them back with
 * biomeAt, comparing against the column's surface biome. The second test starts a private server
 * twice over one folder to show a span survives a restart.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.waterlog.OwnServer;

import net.minecraft.init.Biomes;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * A biome set over a span of a column is the biome inside that span; above and below it the surface biome stays. The
 * spans are saved with their chunk and are there again after a restart.
 */
class UndergroundBiomesTest {

    @Test
    void aSpanHoldsItsBiome() throws Throwable {
        InGame.run(getClass(), "span");
    }

    static void span() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos column = new BlockPos(1100, 0, 1100);
        // Loads the chunk holding the column before any span is set into it.
        world.func_175726_f(column);
        // The span covers heights 10 to 20, so height 15 is inside it and 25 above it, where the
        // surface biome must show.
        UndergroundBiomes.set(world, 1100, 1100, 10, 20, Biomes.field_76780_h);
        assertEquals(Biomes.field_76780_h, UndergroundBiomes.biomeAt(world, column.func_177981_b(15)));
        assertEquals(world.func_180494_b(column), UndergroundBiomes.biomeAt(world, column.func_177981_b(25)));
        // Clearing 14..16 with null cuts a hole in the span. Height 15 falls back to the surface
        // biome, while 12 stays in the part below the hole and keeps the span's biome.
        UndergroundBiomes.set(world, 1100, 1100, 14, 16, null);
        assertEquals(world.func_180494_b(column), UndergroundBiomes.biomeAt(world, column.func_177981_b(15)));
        assertEquals(Biomes.field_76780_h, UndergroundBiomes.biomeAt(world, column.func_177981_b(12)));
        // Clears the whole height range so the shared world keeps no span for later tests.
        UndergroundBiomes.set(world, 1100, 1100, 0, 256, null);
    }

    @Test
    void aSpanIsThereAfterARestart() throws Throwable {
        InGame.run(getClass(), "restart");
    }

    static void restart() throws Exception {
        InGame.server();
        // A fresh temporary folder gives the private servers a world no other test has written to.
        File folder = new File(Files.createTempDirectory("underground-saved").toFile(), "world");
        // Height 12 lies inside the 10..20 span set below, so the reopened world must report the
        // span's biome at this position.
        BlockPos column = new BlockPos(5, 12, 5);
        DedicatedServer first = OwnServer.start(folder);
        WorldServer world = first.func_71218_a(0);
        world.func_175726_f(column);
        UndergroundBiomes.set(world, 5, 5, 10, 20, Biomes.field_76780_h);
        OwnServer.stop(first);

        DedicatedServer second = OwnServer.start(folder);
        try {
            WorldServer again = second.func_71218_a(0);
            // The chunk is loaded on the second server before biomeAt, so its spans come from the
            // saved chunk.
            again.func_175726_f(column);
            assertEquals(Biomes.field_76780_h, UndergroundBiomes.biomeAt(again, column));
        } finally {
            OwnServer.stop(second);
        }
    }
}
