/*
 * Uses OwnServer to make a real world folder. A first server saves a sea pickle at 6 4 6 with its
 * own WATERLOGGED property set, and the test strips WaterlogMigration.TAG from that chunk's saved
 * Level data so it looks unchecked. A second server loads the chunk; after one tick the pickle's
 * property is off and Waterlogging holds the water there. After stopping, the saved chunk lists
 * the pickle under the tag.
 */
package com.midezo.backportcore.waterlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.shared.BlockSeaPickle;
import com.midezo.backportcore.shared.SharedBlocks;

import net.minecraft.block.Block;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.storage.RegionFileCache;

/**
 * A chunk saved without the checked entry (as before the block was registered) has its stored waterlogged sea pickle
 * moved into Waterlogging's water on the first tick after it loads, and is saved as checked.
 */
class WaterlogMigrationTest {

    @Test
    void aSavedWaterloggedPickleIsMovedWhenItsChunkLoads() throws Throwable {
        InGame.run(getClass(), "migrate");
    }

    static void migrate() throws Exception {
        InGame.server();
        Block pickle = SharedBlocks.seaPickle();
        // The sea pickle block must be present in SharedBlocks, or there is nothing to migrate.
        assertNotNull(pickle);
        File folder = new File(Files.createTempDirectory("waterlog-migration").toFile(), "world");
        BlockPos pos = new BlockPos(6, 4, 6);
        // Stopping the first server saves the chunk, so the region file exists before it is read
        // below.
        DedicatedServer first = OwnServer.start(folder);
        first.func_71218_a(0).func_175656_a(pos, pickle.func_176223_P().func_177226_a(BlockSeaPickle.WATERLOGGED, true));
        OwnServer.stop(first);
        // read and the write below both address chunk 0 0 of the folder, the chunk holding 6 4 6.
        NBTTagCompound root = read(folder);
        // Removing the entry from the Level compound makes the chunk look as if it was saved
        // before the check existed.
        root.func_74775_l("Level").func_82580_o(WaterlogMigration.TAG);
        // The edited root goes back into the same chunk slot through RegionFileCache, and
        // try-with-resources closes the stream so the data is written before the second start.
        try (DataOutputStream out = RegionFileCache.func_76552_d(folder, 0, 0)) {
            CompressedStreamTools.func_74800_a(root, out);
        }

        DedicatedServer second = OwnServer.start(folder);
        try {
            WorldServer world = second.func_71218_a(0);
            // The chunk is loaded by hand, and the move is only queued at load, so isWaiting must
            // be true before any tick has run.
            world.func_72964_e(0, 0);
            assertTrue(WaterlogMigration.isWaiting(world, 0, 0));
            // A single run of the second server performs the queued move; nothing is checked
            // between the load and this call.
            second.func_71217_p();
            // The block's own WATERLOGGED property is now false, while the water lives in
            // Waterlogging instead.
            assertFalse(world.func_180495_p(pos).func_177229_b(BlockSeaPickle.WATERLOGGED));
            assertTrue(Waterlogging.hasWater(world, pos));
        } finally {
            OwnServer.stop(second);
        }
        // The tag is read back as a list of strings, NBT type 8, whose first entry is the pickle's
        // registry name, so the chunk was saved as checked.
        assertEquals("backportcore:sea_pickle", read(folder).func_74775_l("Level").func_150295_c(WaterlogMigration.TAG, 8).func_150307_f(0));
    }

    /**
     * Opens the stored chunk 0 0 of the folder and returns its root compound, closing the stream
     * afterwards.
     */
    private static NBTTagCompound read(File folder) throws Exception {
        try (DataInputStream in = RegionFileCache.func_76549_c(folder, 0, 0)) {
            return CompressedStreamTools.func_74794_a(in);
        }
    }
}
