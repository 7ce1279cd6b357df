package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A biome set over a span of a column is the biome inside that span; above and below it the surface biome stays. */
class UndergroundBiomesTest {

    @Test
    void aSpanHoldsItsBiome() throws Throwable {
        InGame.run(getClass(), "span");
    }

    static void span() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos column = new BlockPos(1100, 0, 1100);
        world.func_175726_f(column);
        UndergroundBiomes.set(world, 1100, 1100, 10, 20, Biomes.field_76780_h);
        assertEquals(Biomes.field_76780_h, UndergroundBiomes.biomeAt(world, column.func_177981_b(15)));
        assertEquals(world.func_180494_b(column), UndergroundBiomes.biomeAt(world, column.func_177981_b(25)));
        UndergroundBiomes.set(world, 1100, 1100, 14, 16, null);
        assertEquals(world.func_180494_b(column), UndergroundBiomes.biomeAt(world, column.func_177981_b(15)));
        assertEquals(Biomes.field_76780_h, UndergroundBiomes.biomeAt(world, column.func_177981_b(12)));
        UndergroundBiomes.set(world, 1100, 1100, 0, 256, null);
    }
}
