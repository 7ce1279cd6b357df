/*
 * Boots a second DedicatedServer in a temporary folder while version 1.17 is registered. It checks
 * that the sleep game rule on its world defaults to "100", then sets it to "50" with one of two
 * fake players asleep and expects the night check to pass. At "100" it expects the check to fail
 * again. The main server is started first, and finally points DimensionManager's worlds and save
 * folder back at it after the fresh server's start.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;
import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;

/** A world loaded with a backport of 1.17 gets playersSleepingPercentage; at 50 one of two players asleep is enough. */
class SleepPercentageTest {

    @Test
    void halfThePlayersSleepThroughTheNight() throws Throwable {
        InGame.run(getClass(), "half");
    }

    static void half() throws Exception {
        InGame.server();
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        // As in the other version tests, 1.17 is removed afterwards only if this test added it.
        boolean had = versions.containsKey(GameVersion.parse("1.17"));
        Presentation.version("1.17");
        MinecraftServer fresh;
        try {
            fresh = new DedicatedServer(new File(Files.createTempDirectory("backportcore-sleep").toFile(), "sleep"));
            // 1.17 must still be registered while the fresh server starts, since finally removes
            // it right after.
            fresh.func_71197_b();
        } finally {
            if (!had) versions.remove(GameVersion.parse("1.17"));
            for (WorldServer w : InGame.server().field_71305_c) DimensionManager.setWorld(w.field_73011_w.getDimension(), w);
            DimensionManager.setCurrentSaveRootDirectory(InGame.server().getWorldFolder());
        }
        WorldServer world = fresh.func_71218_a(0);
        assertEquals("100", world.func_82736_K().func_82767_a(SleepRules.GAME_RULE));
        world.func_82736_K().func_82764_b(SleepRules.GAME_RULE, "50");
        FakePlayer asleep = player(world, "Asleep");
        player(world, "Awake");
        asleep.startSleeping();
        // The sleeper is updated a hundred times and the other player never sleeps, so one of two
        // asleep is 50 percent, which meets the rule just set.
        for (int i = 0; i < 100; i++) asleep.func_70071_h_();
        assertTrue(world.func_73056_e());
        world.func_82736_K().func_82764_b(SleepRules.GAME_RULE, "100");
        // At 100 the same single sleeper out of two is no longer enough.
        assertFalse(world.func_73056_e());
    }

    private static FakePlayer player(WorldServer world, String name) {
        // nameUUIDFromBytes gives each name a fixed UUID, so the two players differ and repeated
        // runs reuse the same ids.
        FakePlayer p = new FakePlayer(world, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        world.func_72838_d(p);
        return p;
    }
}
