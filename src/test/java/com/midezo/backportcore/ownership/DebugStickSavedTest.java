package com.midezo.backportcore.ownership;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.item.DebugStick;
import com.midezo.backportcore.waterlog.OwnServer;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.storage.RegionFileCache;

/**
 * A debug stick saved in a chest while Update Aquatic Backport owned it (updateaquaticbackport:debug_stick in the
 * chunk and in level.dat's registry snapshot) loads as Core's stick.
 */
class DebugStickSavedTest {

    @Test
    void anOwnersSavedStickLoadsAsCores() throws Throwable {
        InGame.run(getClass(), "reclaim");
    }

    static void reclaim() throws Exception {
        InGame.server();
        String core = DebugStick.ID.toString(), legacy = DebugStick.LEGACY_ID.toString();
        File folder = new File(Files.createTempDirectory("stick-saved").toFile(), "world");
        BlockPos pos = new BlockPos(5, 4, 5);
        DedicatedServer first = OwnServer.start(folder);
        first.func_71218_a(0).func_175656_a(pos, Blocks.field_150486_ae.func_176223_P());
        ((IInventory) first.func_71218_a(0).func_175625_s(pos)).func_70299_a(0, new ItemStack(DebugStick.coreItem()));
        OwnServer.stop(first);

        // The save as the owner left it: its name for the stick in level.dat and in the chest.
        File levelDat = new File(folder, "level.dat");
        NBTTagCompound root;
        try (InputStream in = new FileInputStream(levelDat)) {
            root = CompressedStreamTools.func_74796_a(in);
        }
        rename(root.func_74775_l("FML").func_74775_l("Registries").func_74775_l("minecraft:items").func_150295_c("ids", 10),
                "K", core, legacy);
        try (OutputStream out = new FileOutputStream(levelDat)) {
            CompressedStreamTools.func_74799_a(root, out);
        }
        NBTTagCompound chunk;
        try (DataInputStream in = RegionFileCache.func_76549_c(folder, 0, 0)) {
            chunk = CompressedStreamTools.func_74794_a(in);
        }
        NBTTagList tiles = chunk.func_74775_l("Level").func_150295_c("TileEntities", 10);
        for (int i = 0; i < tiles.func_74745_c(); i++) rename(tiles.func_150305_b(i).func_150295_c("Items", 10), "id", core, legacy);
        try (DataOutputStream out = RegionFileCache.func_76552_d(folder, 0, 0)) {
            CompressedStreamTools.func_74800_a(chunk, out);
        }

        DedicatedServer second = OwnServer.start(folder);
        try {
            IInventory chest = (IInventory) second.func_71218_a(0).func_175625_s(pos);
            assertSame(DebugStick.coreItem(), chest.func_70301_a(0).func_77973_b());
        } finally {
            OwnServer.stop(second);
        }
    }

    private static void rename(NBTTagList list, String key, String from, String to) {
        for (int i = 0; i < list.func_74745_c(); i++) {
            if (from.equals(list.func_150305_b(i).func_74779_i(key))) list.func_150305_b(i).func_74778_a(key, to);
        }
    }
}
