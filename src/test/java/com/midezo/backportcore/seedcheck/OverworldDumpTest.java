/*
 * Checks OverworldDump inside a live server. One case sets its property to a temp directory, asks
 * for the dump, and reads back the seed file. The other runs the stronghold trace and checks that
 * every traced chunk is where MapGenStronghold locates a stronghold.
 */
package com.midezo.backportcore.seedcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenStronghold;

/** With -Dbackportcore.seeddump set, a started server writes its overworld's seed, biome ids and layers. */
class OverworldDumpTest {

    @Test
    void theDumpNamesTheSeedAndItsBiomes() throws Throwable {
        InGame.run(getClass(), "dump");
    }

    static void dump() throws Exception {
        MinecraftServer server = InGame.server();
        File dir = Files.createTempDirectory("backportcore-seeddump").toFile();
        // The property is cleared in finally so later code in the same JVM does not keep writing
        // dumps.
        System.setProperty(OverworldDump.PROPERTY, dir.getPath());
        try {
            OverworldDump.serverStarted(server);
        } finally {
            System.clearProperty(OverworldDump.PROPERTY);
        }
        long seed = server.func_71218_a(0).func_72905_C();
        // The file is named after the overworld's seed, and its second line repeats that seed.
        List<String> lines = Files.readAllLines(new File(dir, "seed_" + seed + ".txt").toPath(), StandardCharsets.UTF_8);
        assertEquals("seed " + seed, lines.get(1));
        assertTrue(lines.contains("biomeid 1 minecraft:plains"));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("biome4 ")));
        assertTrue(server.func_71278_l());
    }

    @Test
    void theStrongholdTraceLandsOnTheStrongholds() throws Throwable {
        InGame.run(getClass(), "trace");
    }

    static void trace() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        MapGenStronghold stronghold = new MapGenStronghold();
        StringWriter text = new StringWriter();
        // Passes the generator's own biome list, so the trace looks for spots with the same biomes
        // the search below uses.
        OverworldDump.strongholdTrace(world, stronghold.field_151546_e, new PrintWriter(text, true));
        // "strongholdtrace i x z cells chunkX chunkZ"; every attempt ends on a stronghold.
        for (String line : text.toString().split("\n")) {
            String[] f = line.trim().split(" ");
            // Fields 5 and 6 are chunk coordinates; times 16 plus 8, at y 32, gives the exact
            // position the stronghold search returns, e.g. chunk (-3, 12) becomes (-40, 32, 200).
            BlockPos at = new BlockPos(Integer.parseInt(f[5]) * 16 + 8, 32, Integer.parseInt(f[6]) * 16 + 8);
            // Searching from a stronghold's own centre returns that centre, so this holds only
            // when the traced chunk is a stronghold.
            assertEquals(at, stronghold.func_180706_b(world, at, false), line);
        }
    }
}
