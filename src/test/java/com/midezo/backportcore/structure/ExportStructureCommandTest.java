/*
 * Runs the export-structure console command inside a running game by handing the method name
 * "export" to InGame.run. export first writes a one-block structure under the world's structures
 * folder. It then checks the replies to an unknown name and to a missing argument. Finally it
 * exports the saved file under an exporttest namespace and reads the generated copy back to check
 * its data version and palette.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;

/** /backportcore export-structure writes a modern copy of a saved 1.12.2 structure. */
class ExportStructureCommandTest {

    @Test
    void aSavedStructureGetsAModernCopy() throws Throwable {
        InGame.run(getClass(), "export");
    }

    static void export() throws Exception {
        // root is the folder the command's paths resolve against. The test writes structures/
        // under it and reads generated/ from it.
        File root = InGame.server().func_71218_a(0).func_72860_G().func_75765_b();
        File saved = new File(root, "structures/exporttest_hut.nbt");
        // A new world may have no structures folder yet, and writing the file would fail without
        // one.
        saved.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(saved)) {
            CompressedStreamTools.func_74799_a(oneStone(), out);
        }
        // With no namespace given and no file of that name, the command answers with this exact
        // sentence.
        assertEquals("No saved structure is named exporttest_none", InGame.console("backportcore export-structure exporttest_none"));
        assertEquals("Usage: /backportcore export-structure <name> [namespace]", InGame.console("backportcore export-structure"));

        // The part after the colon picks the saved file. The part before it becomes the namespace
        // folder under generated/, as the expected path below shows.
        String said = InGame.console("backportcore export-structure exporttest:exporttest_hut");
        // Only the start of the reply is fixed, so more text may follow the path. The whole reply
        // is printed if this fails.
        assertTrue(said.startsWith("exporttest_hut -> generated/exporttest/structure/exporttest_hut.nbt"), said);
        NBTTagCompound modern;
        try (InputStream in = new FileInputStream(new File(root, "generated/exporttest/structure/exporttest_hut.nbt"))) {
            modern = CompressedStreamTools.func_74796_a(in);
        }
        // The input was stamped 1139, so the export must write a newer data version than 1343.
        assertTrue(modern.func_74762_e("DataVersion") > 1343);
        // Type 10 reads the list as compounds. One stone went in, so exactly one palette entry
        // must come out.
        assertEquals(1, modern.func_150295_c("palette", 10).func_74745_c());
        // The entry is checked as text, so only the quoted stone name is pinned, not the layout of
        // the modern entry.
        assertTrue(modern.func_150295_c("palette", 10).func_150305_b(0).toString().contains("\"minecraft:stone\""));
    }

    /** A 1.12.2 structure file of one stone block. */
    private static NBTTagCompound oneStone() {
        NBTTagCompound t = new NBTTagCompound();
        // This is the older data version that the export has to raise.
        t.func_74768_a("DataVersion", 1139);
        t.func_74782_a("size", ints(1, 1, 1));
        NBTTagList palette = new NBTTagList();
        NBTTagCompound stone = new NBTTagCompound();
        stone.func_74778_a("Name", "minecraft:stone");
        palette.func_74742_a(stone);
        t.func_74782_a("palette", palette);
        NBTTagList blocks = new NBTTagList();
        NBTTagCompound block = new NBTTagCompound();
        // State 0 indexes the only palette entry, and pos is the origin of the 1x1x1 size.
        block.func_74768_a("state", 0);
        block.func_74782_a("pos", ints(0, 0, 0));
        blocks.func_74742_a(block);
        t.func_74782_a("blocks", blocks);
        t.func_74782_a("entities", new NBTTagList());
        return t;
    }

    /**
     * Wraps each int as an int tag. For example, ints(1, 1, 1) gives the three-element list used
     * for size.
     */
    private static NBTTagList ints(int... values) {
        NBTTagList list = new NBTTagList();
        for (int v : values) list.func_74742_a(new NBTTagInt(v));
        return list;
    }
}
