/*
 * Starts an in-game server, points OverworldDump.PROPERTY at a temp folder and calls serverStarted
 * directly. It then reads the seed file named after the overworld's seed.
 */
package com.midezo.backportcore.seedcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.server.MinecraftServer;

/** With -Dbackportcore.seeddump set, a started server writes its overworld's seed, biome ids and layers. */
class OverworldDumpTest {

    @Test
    void theDumpNamesTheSeedAndItsBiomes() throws Throwable {
        // Runs the static method named here inside the game.
        InGame.run(getClass(), "dump");
    }

    static void dump() throws Exception {
        MinecraftServer server = InGame.server();
        File dir = Files.createTempDirectory("backportcore-seeddump").toFile();
        System.setProperty(OverworldDump.PROPERTY, dir.getPath());
        try {
            OverworldDump.serverStarted(server);
        } finally {
            // Cleared in finally so later server starts in the same run do not write dumps.
            System.clearProperty(OverworldDump.PROPERTY);
        }
        // The seed from server.func_71218_a(0) names the file and appears in its text.
        long seed = server.func_71218_a(0).func_72905_C();
        List<String> lines = Files.readAllLines(new File(dir, "seed_" + seed + ".txt").toPath(), StandardCharsets.UTF_8);
        // The second line holds the seed, and the first line is not checked.
        assertEquals("seed " + seed, lines.get(1));
        assertTrue(lines.contains("biomeid 1 minecraft:plains"));
        // Only the "biome4 " prefix is checked, not the rest of that line.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("biome4 ")));
        assertTrue(server.func_71278_l());
    }
}
