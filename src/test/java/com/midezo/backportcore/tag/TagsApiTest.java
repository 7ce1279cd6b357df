/*
 * Checks Tags.add inside a running game. A BlockTag handle taken before any entries exist must see
 * entries added later, including those reached through a nested tag reference.
 */
package com.midezo.backportcore.tag;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Blocks;

/** Another mod adds entries to a tag from code: a held handle sees them, an id this game lacks is skipped. */
class TagsApiTest {

    @Test
    void entriesAddedFromCodeCount() throws Throwable {
        InGame.run(getClass(), "added");
    }

    static void added() throws Exception {
        InGame.server();
        BlockTag held = Tags.block("apitest:soft");
        assertFalse(held.contains(Blocks.field_150346_d));
        // Adds a direct id, an id from no loaded mod that is skipped, and #apitest:softer, a tag
        // that is filled only on the next line.
        Tags.add(TagRegistry.BLOCK, "apitest:soft", "minecraft:dirt", "nomod:nothing", "#apitest:softer");
        Tags.add(TagRegistry.BLOCK, "apitest:softer", "minecraft:clay");
        assertTrue(held.contains(Blocks.field_150346_d));
        // This block comes through the nested tag, whose entry was added after the reference to
        // it.
        assertTrue(held.contains(Blocks.field_150435_aG));
        // A block in neither tag stays out.
        assertFalse(held.contains(Blocks.field_150348_b));
    }
}
