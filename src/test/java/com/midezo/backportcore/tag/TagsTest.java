/*
 * Runs two tag checks inside the running game, each test passing this class and a string that
 * matches one of the static methods below to InGame.run. dropIn writes a block tag file into the
 * drop-in pack folder, reloads, and reads it back by id. oreName registers one ore name and reads
 * the item tags derived from it.
 */
package com.midezo.backportcore.tag;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.structure.DataPacks;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraftforge.oredict.OreDictionary;

/** A tag file in a drop-in pack counts after /reload; an ore name becomes its conventional item tag. */
class TagsTest {

    @Test
    void aDropInTagFileCountsAfterReload() throws Throwable {
        InGame.run(getClass(), "dropIn");
    }

    @Test
    void anOreNameBecomesConventionalTags() throws Throwable {
        InGame.run(getClass(), "oreName");
    }

    static void dropIn() throws Exception {
        InGame.server();
        // The pack folder is tagtest and the file sits under data/tagtest/tags/blocks as
        // rocks.json, so the tag id looked up after the reload is tagtest:rocks.
        File tags = new File(DataPacks.dropInFolder(), "tagtest/data/tagtest/tags/blocks");
        tags.mkdirs();
        // The second entry refers to a tag that does not exist but is marked required false, so
        // the test also shows that an optional missing reference does not stop the listed block
        // from counting.
        Files.write(new File(tags, "rocks.json").toPath(),
                "{\"values\":[\"minecraft:stone\",{\"id\":\"#minecraft:no_such_tag\",\"required\":false}]}".getBytes(StandardCharsets.UTF_8));
        // The file is written while the server already runs, so the console reload is what brings
        // it in before the lookup.
        InGame.console("reload");
        BlockTag rocks = Tags.block("tagtest:rocks");
        assertTrue(rocks.contains(Blocks.field_150348_b));
        assertFalse(rocks.contains(Blocks.field_150346_d));
    }

    static void oreName() throws Exception {
        InGame.server();
        // One registration of ingotTagTest is checked under two tags: forge:ingots/tag_test, where
        // the part after the ingot prefix becomes the snake-case path TagTest to tag_test, and the
        // broader c:ingots.
        OreDictionary.registerOre("ingotTagTest", Items.field_151042_j);
        assertTrue(Tags.item("forge:ingots/tag_test").contains(Items.field_151042_j));
        assertTrue(Tags.item("c:ingots").contains(Items.field_151042_j));
    }
}
