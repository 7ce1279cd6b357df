package com.midezo.backportcore.waterlog.builtin;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.waterlog.OwnServer;
import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.init.Blocks;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** The built-in store's water is saved with its chunk (ForgeCaps) and read back by the next server on the folder. */
class WaterSavedTest {

    @Test
    void waterInAFenceSurvivesASaveAndARestart() throws Throwable {
        InGame.run(getClass(), "restart");
    }

    static void restart() throws Exception {
        InGame.server();
        File folder = new File(Files.createTempDirectory("water-saved").toFile(), "world");
        BlockPos fence = new BlockPos(5, 4, 5);
        DedicatedServer first = OwnServer.start(folder);
        WorldServer world = first.func_71218_a(0);
        world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        assertTrue(Waterlogging.setWater(world, fence, true, 2));
        OwnServer.stop(first);

        DedicatedServer second = OwnServer.start(folder);
        try {
            WorldServer again = second.func_71218_a(0);
            assertSame(Blocks.field_180407_aO, again.func_180495_p(fence).func_177230_c());
            assertTrue(Waterlogging.hasWater(again, fence));
        } finally {
            OwnServer.stop(second);
        }
    }
}
