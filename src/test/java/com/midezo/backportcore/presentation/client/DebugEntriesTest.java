/*
 * Runs inside the game, loads a debug profile, classifies sample F3 lines into entry ids and
 * filters the lines by their switches. DebugEntries keeps the profile and the toggles as shared
 * state, so the body ends by loading the default profile again.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import com.midezo.backportcore.InGame;

import org.junit.jupiter.api.Test;

/** The F3 lines each debug switch shows, under a profile and after a switch is toggled. */
class DebugEntriesTest {

    @Test
    void linesAreShownByTheirSwitches() throws Throwable {
        // Runs the static method named here inside the game, so renaming lines breaks this call.
        InGame.run(getClass(), "lines");
    }

    static void lines() throws Exception {
        InGame.server();
        DebugEntries.loadProfile("performance");
        List<String> lines = Arrays.asList("Minecraft 1.12.2", "60 fps T: inf", "", "XYZ: 1 2 3", "Biome: plains");
        // The blank line classifies to "", which keeps entries aligned index for index with lines.
        List<String> entries = DebugEntries.classify(lines, true, null, null, null);
        assertEquals(Arrays.asList(DebugEntries.GAME_VERSION, DebugEntries.FPS, "", DebugEntries.PLAYER_POSITION,
                DebugEntries.BIOME), entries);
        // Under the performance profile, with this flag set, only the FPS line passes.
        assertEquals(Arrays.asList("60 fps T: inf"), DebugEntries.filter(lines, entries, true, false));

        DebugEntries.toggle(DebugEntries.BIOME, false);
        // After the toggle and with the third argument false, the blank line and the biome line
        // pass as well.
        assertEquals(Arrays.asList("60 fps T: inf", "", "Biome: plains"), DebugEntries.filter(lines, entries, false, false));
        DebugEntries.toggle(DebugEntries.PLAYER_POSITION, true);
        assertEquals(DebugEntries.Status.IN_OVERLAY, DebugEntries.status(DebugEntries.PLAYER_POSITION));
        // Restores the default profile so later in-game tests do not inherit the performance one.
        DebugEntries.loadProfile("default");
    }
}
