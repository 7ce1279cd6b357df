/*
 * Registers a later effect and a version 1.13 presentation, writes a one-criterion How Did We Get
 * Here? file, reloads and ticks. It expects the effect in AllEffects' recorded required list, a
 * recorded predicate, and requirements that are still one group holding one criterion. A second
 * test checks that an effect registered under its own namespace is found by its bare path.
 */
package com.midezo.backportcore.advancement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.advancements.Advancement;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** With a backport of 1.13 that brings Slow Falling, How Did We Get Here? asks for it too, in one criterion. */
public class AllEffectsTest {

    /** A backport's effect. */
    public static class Effect extends Potion {
        public Effect() {
            super(false, 0xFFEFD1);
        }
    }

    @Test
    void aLaterEffectJoinsTheAdvancement() throws Throwable {
        InGame.run(getClass(), "later");
    }

    static void later() throws Exception {
        MinecraftServer server = InGame.server();
        Potion slowFalling = new Effect();
        slowFalling.setRegistryName("updateaquaticbackport", "slow_falling");
        ForgeRegistries.POTIONS.register(slowFalling);
        // Added to AllEffects' own list in addition to the Forge registry; the finally undoes it
        // by its path.
        AllEffects.register(slowFalling);
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        boolean had = versions.containsKey(GameVersion.parse("1.13"));
        // Sets the presentation version to 1.13, while had records whether it was there before, so
        // the finally removes only what this test added.
        Presentation.version("1.13");
        try {
            File dir = new File(server.getWorldFolder(), "data/advancements/minecraft/nether");
            dir.mkdirs();
            Files.write(new File(dir, "all_effects.json").toPath(),
                    "{\"criteria\":{\"all_effects\":{\"trigger\":\"minecraft:effects_changed\"}}}".getBytes(StandardCharsets.UTF_8));
            server.func_191949_aK().func_192779_a();
            InGame.tick(1);
        } finally {
            // Cleanup runs before the checks, which read lastRequired and lastPredicate, recorded
            // during the reload or tick above.
            AllEffects.unregister("slow_falling");
            if (!had) versions.remove(GameVersion.parse("1.13"));
        }
        Advancement all = server.func_191949_aK().func_192778_a(AllEffects.ID);
        assertTrue(AllEffects.lastRequired.contains("minecraft:slow_falling"), AllEffects.lastRequired.toString());
        assertTrue(AllEffects.lastPredicate != null);
        // Still a single group with a single criterion; the new effect does not become a criterion
        // of its own.
        assertArrayEquals(new String[][] {{AllEffects.CRITERION}}, all.func_192074_h());
    }

    @Test
    void anEffectRegisteredUnderItsOwnNamespaceIsUsed() throws Throwable {
        InGame.run(getClass(), "namespaced");
    }

    static void namespaced() throws Exception {
        InGame.server();
        Potion darkness = new Effect();
        darkness.setRegistryName("wildbackport", "darkness");
        ForgeRegistries.POTIONS.register(darkness);
        // Keyed by its full namespaced name, while the lookup below uses only the path darkness.
        AllEffects.register("wildbackport:darkness", () -> darkness);
        try {
            assertSame(darkness, AllEffects.effect("darkness"));
        } finally {
            AllEffects.unregister("wildbackport:darkness");
        }
    }
}
