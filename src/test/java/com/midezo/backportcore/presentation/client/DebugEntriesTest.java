package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import com.midezo.backportcore.presentation.option.OptionStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The F3 lines each debug switch shows, under a profile and after a switch is toggled. */
class DebugEntriesTest {

    @TempDir
    Path dir;

    @Test
    void linesAreShownByTheirSwitches() {
        OptionStore.useFile(new File(dir.toFile(), "options.properties"));
        DebugEntries.loadProfile("performance");
        List<String> lines = Arrays.asList("Minecraft 1.12.2", "60 fps T: inf", "", "XYZ: 1 2 3", "Biome: plains");
        List<String> entries = DebugEntries.classify(lines, true, null, null, null);
        assertEquals(Arrays.asList(DebugEntries.GAME_VERSION, DebugEntries.FPS, "", DebugEntries.PLAYER_POSITION,
                DebugEntries.BIOME), entries);
        assertEquals(Arrays.asList("60 fps T: inf"), DebugEntries.filter(lines, entries, true, false));

        DebugEntries.toggle(DebugEntries.BIOME, false);
        assertEquals(Arrays.asList("60 fps T: inf", "", "Biome: plains"), DebugEntries.filter(lines, entries, false, false));
        DebugEntries.loadProfile("default");
    }
}
