/*
 * Checks that modifier files in the drop-in folder change a loot table in the world folder, and
 * that a broken file is reported and left out. The test writes a table that rolls one stone. It
 * adds three modifier files: one adds a diamond and one removes stone, both limited by condition
 * to that table, and one has an unknown type. It reloads the modifiers, rolls the table, and
 * expects just the diamond. The modifier files are deleted and the modifiers reloaded afterwards;
 * the table file itself stays in the world folder.
 */
package com.midezo.backportcore.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

/** Modifier files in a drop-in pack change what a world's loot table gives; a broken file is left out. */
class LootModifierFilesTest {

    @Test
    void dropInModifiersChangeATablesLoot() throws Throwable {
        InGame.run(getClass(), "dropIn");
    }

    /**
     * The folders are created first so the write cannot fail on a missing folder; an existing file
     * is overwritten.
     */
    private static void write(File dir, String name, String json) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static void dropIn() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        write(new File(InGame.server().getWorldFolder(), "data/loot_tables/loottest/chests"), "box.json",
                "{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"item\",\"name\":\"minecraft:stone\"}]}]}");
        // This condition limits both modifiers to the test table, so no other loot in the world
        // changes.
        String only = "\"conditions\":[{\"condition\":\"backportcore:table_id\",\"table_id\":\"loottest:chests/box\"}]";
        File mods = new File(LootModifiers.dropInFolder(), "loottest/data/loottest/loot_modifiers");
        write(mods, "add.json", "{\"type\":\"backportcore:add_item\",\"item\":\"minecraft:diamond\"," + only + "}");
        write(mods, "drop.json", "{\"type\":\"backportcore:remove_item\",\"match\":\"minecraft:stone\"," + only + "}");
        // The unknown type must not stop the other two files from loading.
        write(mods, "broken.json", "{\"type\":\"backportcore:no_such_type\"}");
        // Reloading has to follow the writes, because the modifiers are read from disk only here.
        LootModifiers.reload();

        // A fixed seed and an empty context make the roll repeatable.
        List<ItemStack> loot = world.func_184146_ak().func_186521_a(new ResourceLocation("loottest:chests/box"))
                .func_186462_a(new Random(1), new LootContext.Builder(world).func_186471_a());
        // One roll of stone, removed and replaced by the added diamond, leaves exactly one stack.
        assertEquals(1, loot.size());
        assertEquals(Items.field_151045_i, loot.get(0).func_77973_b());
        // A failure is recorded under the file's id, namespace first, and this is the only failure
        // expected.
        assertTrue(LootModifiers.failed().get(0).startsWith("loottest:broken"));
        for (File f : mods.listFiles()) f.delete();
        // Reloading after the delete removes the test modifiers from the running game.
        LootModifiers.reload();
    }
}
