/*
 * Builds a client with an overworld WorldClient and a player with two capability flags set,
 * installs GameMusic and ticks the music ticker past its first wait. It then checks the first
 * sound played. The player is set up before install and before ticking, because the track is
 * chosen from the player's state.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.world.DimensionType;
import net.minecraft.world.storage.WorldInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's music ticker plays the game's track for the situation: creative music for a creative player who may fly. */
class GameMusicTest {

    @TempDir
    Path dir;

    @Test
    void aCreativePlayerHearsTheCreativeTrack() {
        Minecraft mc = new Minecraft(dir.toFile());
        WorldClient world = new WorldClient(null, new WorldInfo(), DimensionType.OVERWORLD.func_186070_d(), mc.field_71424_I);
        mc.field_71439_g = new EntityPlayerSP(mc, world, null, new GameProfile(UUID.randomUUID(), "Tester"));
        mc.field_71439_g.field_71075_bZ.field_75098_d = true;
        mc.field_71439_g.field_71075_bZ.field_75101_c = true;
        // Must succeed before ticking, otherwise the ticks below would not drive GameMusic's
        // ticker.
        assertTrue(GameMusic.install(mc));
        // The first track starts after the ticker's first wait of 100 ticks.
        for (int i = 0; i <= 100; i++) {
            // i runs from 0 to 100, which is 101 ticks and one past the 100-tick wait, so the
            // first track has started by the end.
            mc.func_181535_r().func_73660_a();
        }
        // played() is read from its first entry, the first track, and compared by its location
        // string.
        assertEquals("minecraft:music.game.creative", mc.func_147118_V().played().get(0).func_147650_b().toString());
    }
}
