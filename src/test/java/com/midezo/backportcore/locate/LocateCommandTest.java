/*
 * Runs /locate in a live game and checks its replies. A desert is located and read back under its
 * modern id. With sendCommandFeedback off, the player gets nothing while the console still gets a
 * reply. An unknown biome id, an unknown structure type and a known structure that the overworld
 * lacks each give their own message. A leatherworker point of interest is found at a cauldron
 * placed for the test. The game rule and the cauldron are restored in finally blocks so other
 * tests see the normal world.
 */
package com.midezo.backportcore.locate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** /locate biome and poi find the nearest place of that biome or block; unknown ids and structures that are not there are told apart. */
class LocateCommandTest {

    @Test
    void theNearestDesertIsDesert() throws Throwable {
        InGame.run(getClass(), "biome");
    }

    static void biome() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // InGame.as returns the lines sent back to the player, so the first line holds the answer.
        List<String> reply = InGame.as(InGame.player(), "locate biome minecraft:desert");
        // The pattern captures three coordinates that may be negative and requires the distance
        // suffix, so a reply in any other form fails the matches call.
        Matcher at = Pattern.compile("The nearest minecraft:desert is at \\[(-?\\d+), (-?\\d+), (-?\\d+)\\] \\(\\d+ blocks away\\)")
                .matcher(reply.get(0));
        assertTrue(at.matches(), reply.toString());
        BlockPos found = new BlockPos(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)), Integer.parseInt(at.group(3)));
        // Under its modern id: 1.12.2's desert hills are desert too.
        assertEquals("minecraft:desert", BiomeLocate.id(world.func_180494_b(found)));
        // Without command feedback the player is not told; the console still is.
        world.func_82736_K().func_82764_b("sendCommandFeedback", "false");
        // The try block restores the rule even when an assertion fails, because the rule belongs
        // to the shared world.
        try {
            assertEquals(Collections.emptyList(), InGame.as(InGame.player(), "locate biome minecraft:desert"));
            assertTrue(InGame.console("locate biome minecraft:desert").startsWith("The nearest minecraft:desert is at"));
        } finally {
            world.func_82736_K().func_82764_b("sendCommandFeedback", "true");
        }

        // The id is given as plain nope, and the message shows it with the minecraft namespace
        // added.
        assertEquals("Can't find element 'minecraft:nope' of type 'minecraft:worldgen/biome'",
                InGame.console("locate biome nope"));
        // An unknown structure type is reported differently from a known type that cannot be
        // found.
        assertEquals("There is no structure with type \"minecraft:nope\"", InGame.console("locate structure minecraft:nope"));
        // The overworld has no end cities.
        assertEquals("Could not find a structure of type \"minecraft:end_city\" nearby",
                InGame.console("locate structure end_city"));
        // A cauldron marks the leatherworker point of interest; the expected reply gives x and z
        // but shows the y coordinate as ~.
        BlockPos cauldron = new BlockPos(37, 4, -21);
        world.func_175656_a(cauldron, Blocks.field_150383_bp.func_176223_P());
        try {
            assertTrue(InGame.console("locate poi minecraft:leatherworker")
                    .startsWith("The nearest minecraft:leatherworker is at [37, ~, -21]"));
        } finally {
            world.func_175698_g(cauldron);
        }
        // Giving poi with no id prints the usage text rather than an error about an id.
        assertEquals("Usage: /locate structure|biome|poi <id or #tag>", InGame.console("locate poi"));
    }
}
