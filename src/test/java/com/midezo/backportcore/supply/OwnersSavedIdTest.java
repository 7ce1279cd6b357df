package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.waterlog.OwnServer;

import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;

/**
 * A world saved while another backport owned the barrel (its level.dat names the saved block id
 * villagerbackport:barrel) loads with that block as Core's supplied barrel: the missing id is remapped at world load.
 */
class OwnersSavedIdTest {

    @Test
    void anOwnersSavedBarrelLoadsAsCores() throws Throwable {
        InGame.run(getClass(), "reclaim");
    }

    static void reclaim() throws Exception {
        InGame.server();
        File folder = new File(Files.createTempDirectory("owners-saved-id").toFile(), "world");
        BlockPos pos = new BlockPos(5, 4, 5);
        DedicatedServer first = OwnServer.start(folder);
        first.func_71218_a(0).func_175656_a(pos, Blocks.field_150359_w.func_176223_P());
        OwnServer.stop(first);

        // The glass's saved id becomes the owner's barrel in the save's registry snapshot.
        File levelDat = new File(folder, "level.dat");
        NBTTagCompound root;
        try (InputStream in = new FileInputStream(levelDat)) {
            root = CompressedStreamTools.func_74796_a(in);
        }
        NBTTagList ids = root.func_74775_l("FML").func_74775_l("Registries").func_74775_l("minecraft:blocks")
                .func_150295_c("ids", 10);
        for (int i = 0; i < ids.func_74745_c(); i++) {
            NBTTagCompound e = ids.func_150305_b(i);
            if ("minecraft:glass".equals(e.func_74779_i("K"))) e.func_74778_a("K", "villagerbackport:barrel");
        }
        try (OutputStream out = new FileOutputStream(levelDat)) {
            CompressedStreamTools.func_74799_a(root, out);
        }

        DedicatedServer second = OwnServer.start(folder);
        try {
            assertSame(SuppliedBlocks.block("barrel"), second.func_71218_a(0).func_180495_p(pos).func_177230_c());
        } finally {
            OwnServer.stop(second);
        }
    }
}
