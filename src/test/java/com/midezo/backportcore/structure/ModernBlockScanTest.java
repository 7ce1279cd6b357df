/*
 * Checks that the block names used by drop-in structure packs are collected, first from a folder
 * pack and then from a zip. Each test writes a small structure under DataPacks.dropInFolder and
 * calls DataPacks.scanDropIns so the pack is picked up. ModernBlockScan.scan runs after that, so
 * the new file is among what it counts. The structure helper gives two names and three placed
 * blocks, which lets the counts be checked per name.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;

/** The block names a structure pack uses are listed, with what this game has for each; unknown ones as missing. */
class ModernBlockScanTest {

    @Test
    void aPacksBlockNamesAreReported() throws Throwable {
        InGame.run(getClass(), "scan");
    }

    static void scan() throws Exception {
        // The returned server is ignored, and everything below runs with the game started.
        InGame.server();
        // The path follows <pack>/data/<namespace>/structure/<name>.nbt inside a pack folder named
        // scantest.
        File file = new File(DataPacks.dropInFolder(), "scantest/data/scantest/structure/hut.nbt");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            CompressedStreamTools.func_74799_a(structure("minecraft:stone", "scantest:glowing_thing"), out);
        }
        DataPacks.scanDropIns();
        ModernBlockScan.scan();
        Map<String, String> report = ModernBlockScan.report();
        // A name that no registry knows is reported as missing.
        assertEquals("missing", report.get("scantest:glowing_thing"));
        // For a known name, only its presence is checked. The report is printed if this fails.
        assertTrue(report.containsKey("minecraft:stone"), report.toString());
        // The count is 2 because structure() places the second palette name at two positions.
        assertEquals(2, ModernBlockScan.uses().get("scantest:glowing_thing").blocks);
        // Removes the file so a later run starts without it.
        file.delete();
    }

    @Test
    void aZipPackWithBackslashNamesIsRead() throws Throwable {
        InGame.run(getClass(), "zip");
    }

    static void zip() throws Exception {
        InGame.server();
        File file = new File(DataPacks.dropInFolder(), "ziptest.zip");
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The entry name uses backslashes, but the exists check below asks for the
            // forward-slash path. The zip reader therefore has to treat both separators alike.
            out.putNextEntry(new ZipEntry("data\\ziptest\\structure\\hut.nbt"));
            CompressedStreamTools.func_74799_a(structure("minecraft:stone", "ziptest:glowing_thing"), out);
        }
        DataPacks.scanDropIns();
        assertTrue(DataPacks.exists("data/ziptest/structure/hut.nbt"));
        file.delete();
        // Scanning again after the delete brings DataPacks back in line with the folder, which no
        // longer holds the zip.
        DataPacks.scanDropIns();
    }

    /** A structure with the first name once and the second twice. */
    private static NBTTagCompound structure(String one, String two) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("DataVersion", 3465);
        NBTTagList palette = new NBTTagList();
        // The palette order is one then two, so these names take state indexes 0 and 1.
        for (String name : new String[] {one, two}) {
            NBTTagCompound state = new NBTTagCompound();
            state.func_74778_a("Name", name);
            palette.func_74742_a(state);
        }
        t.func_74782_a("palette", palette);
        NBTTagList blocks = new NBTTagList();
        // Each pair is {x, palette index}. x=0 uses the first name, and x=1 and x=2 use the
        // second, all at y=0, z=0.
        int[][] placed = {{0, 0}, {1, 1}, {2, 1}};
        for (int[] p : placed) {
            NBTTagCompound block = new NBTTagCompound();
            block.func_74768_a("state", p[1]);
            NBTTagList pos = new NBTTagList();
            pos.func_74742_a(new NBTTagInt(p[0]));
            pos.func_74742_a(new NBTTagInt(0));
            pos.func_74742_a(new NBTTagInt(0));
            block.func_74782_a("pos", pos);
            blocks.func_74742_a(block);
        }
        t.func_74782_a("blocks", blocks);
        return t;
    }
}
