/*
 * Builds detached contributions that add and remove splash lines. It calls TitleSplashes.choose
 * with vanilla lines, the looks and a player name, and checks which line is picked.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Presentation;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The title screen's splash, picked from what the looks add to and remove from vanilla's list.
 */
class TitleSplashesTest {

    @Test
    void picksFromTheLinesALookLeaves() {
        // Adds one line with a {PLAYER} placeholder and removes "Old news!".
        Contribution look = Presentation.detached("1.21.6")
                .addSplashes("{PLAYER} IS YOU")
                .removeSplashes("Old news!");
        // Across twenty seeds the pick never lands on the removed line or on TitleSplashes.NEVER,
        // and "Steve" comes out as STEVE in the chosen line.
        for (int seed = 0; seed < 20; seed++) {
            assertEquals("STEVE IS YOU", TitleSplashes.choose(Arrays.asList("Old news!", TitleSplashes.NEVER),
                    Collections.singletonList(look), null, new Random(seed), "Steve"));
        }
        // A look that removes the only line leaves nothing to pick, and choose returns null.
        assertEquals(null, TitleSplashes.choose(Arrays.asList("Old news!"),
                Collections.singletonList(Presentation.detached("1.14").removeSplashes("Old news!")), null,
                new Random(), "Steve"));
    }
}
