/*
 * Creates a structure template with the id savetest:rooms/hut through world 0's template manager,
 * fills it from a minimal hand-built NBT tag, and saves it. It then checks that ModernExport wrote
 * a file for that id under the world's save directory. The check runs in-game through InGame.run
 * so that the server and the world exist.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.gen.structure.template.TemplateManager;

/** Saving a structure through the overworld's template manager also writes today's copy under generated/. */
class ExportOnSaveTest {

    @Test
    void savingAStructureWritesItsModernCopy() throws Throwable {
        InGame.run(getClass(), "save");
    }

    static void save() throws Exception {
        MinecraftServer server = InGame.server();
        WorldServer overworld = server.func_71218_a(0);
        TemplateManager manager = overworld.func_184163_y();
        ResourceLocation id = new ResourceLocation("savetest", "rooms/hut");
        // Gets or creates the template for the id; its contents are replaced on the next line.
        Template template = manager.func_186237_a(server, id);
        template.func_186256_b(oneStone());
        // The save must report success before the exported copy is checked.
        assertTrue(manager.func_186238_c(server, id));
        // ModernExport.modernFile gives the path from the save directory and the id, and that path
        // must exist as a file.
        assertTrue(ModernExport.modernFile(overworld.func_72860_G().func_75765_b(), id).isFile());
    }

    /**
     * Builds a 1×1×1 template: a size of three ints of 1, one palette entry, one block at 0, 0, 0,
     * and an empty entities list.
     */
    private static NBTTagCompound oneStone() {
        NBTTagCompound t = new NBTTagCompound();
        // DataVersion is written as the fixed value 1139.
        t.func_74768_a("DataVersion", 1139);
        NBTTagList size = new NBTTagList();
        for (int i = 0; i < 3; i++) size.func_74742_a(new NBTTagInt(1));
        t.func_74782_a("size", size);
        NBTTagList palette = new NBTTagList();
        NBTTagCompound stone = new NBTTagCompound();
        stone.func_74778_a("Name", "minecraft:stone");
        palette.func_74742_a(stone);
        t.func_74782_a("palette", palette);
        NBTTagList blocks = new NBTTagList();
        NBTTagCompound block = new NBTTagCompound();
        // state is an index into palette, and 0 points at its only entry.
        block.func_74768_a("state", 0);
        NBTTagList pos = new NBTTagList();
        for (int i = 0; i < 3; i++) pos.func_74742_a(new NBTTagInt(0));
        block.func_74782_a("pos", pos);
        blocks.func_74742_a(block);
        t.func_74782_a("blocks", blocks);
        t.func_74782_a("entities", new NBTTagList());
        return t;
    }
}
