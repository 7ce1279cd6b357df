/*
 * Checks that the seed command answers both the console and a player with the same one line. The
 * expected text is built from the world's own seed value, so it holds for any generated world.
 */
package com.midezo.backportcore.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

/** /seed tells the console and a player the world's seed. */
class SeedCommandTest {

    @Test
    void theSeedIsTheWorlds() throws Throwable {
        InGame.run(getClass(), "seed");
    }

    static void seed() throws Exception {
        // The console gets a plain string, while the player receives a list of lines; the same
        // text must appear in both.
        String seed = "Seed: " + InGame.server().func_71218_a(0).func_72905_C();
        assertEquals(seed, InGame.console("seed"));
        assertEquals(Collections.singletonList(seed), InGame.as(InGame.player(), "seed"));
    }
}
