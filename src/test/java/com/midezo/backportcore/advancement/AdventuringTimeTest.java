/*
 * Registers a new biome and writes an Adventuring Time file that lists only plains, then reloads
 * advancements and the player's progress. It checks that the biome's criterion has been added but
 * not earned. It then sets the player's column to that biome for 20 ticks and expects the
 * criterion to be earned.
 */
package com.midezo.backportcore.advancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.worldgen.UndergroundBiomes;

import net.minecraft.advancements.Advancement;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** A backport's biome that today's game has joins Adventuring Time, and standing in it earns that criterion. */
class AdventuringTimeTest {

    @Test
    void aModernBiomeCountsAndIsEarned() throws Throwable {
        InGame.run(getClass(), "visit");
    }

    private static java.util.List<String> done(EntityPlayerMP player, Advancement advancement) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Collects the criterion names that the player's progress yields through func_192102_e,
        // which this test reads as the earned ones.
        player.func_192039_O().func_192747_a(advancement).func_192102_e().forEach(out::add);
        return out;
    }

    static void visit() throws Exception {
        MinecraftServer server = InGame.server();
        EntityPlayerMP player = InGame.player();
        Biome cherry = new Biome(new Biome.BiomeProperties("Cherry Grove"));
        // Registered under the backportcore namespace, yet both checks look up
        // minecraft:cherry_grove.
        cherry.setRegistryName("backportcore", "cherry_grove");
        ForgeRegistries.BIOMES.register(cherry);
        File dir = new File(server.getWorldFolder(), "data/advancements/minecraft/adventure");
        dir.mkdirs();
        // Only plains is listed in the file, so a cherry_grove criterion in the loaded advancement
        // can only have been added on reload.
        Files.write(new File(dir, "adventuring_time.json").toPath(),
                "{\"criteria\":{\"minecraft:plains\":{\"trigger\":\"backportcore:biome\",\"conditions\":{\"biome\":\"minecraft:plains\"}}}}".getBytes(StandardCharsets.UTF_8));
        server.func_191949_aK().func_192779_a();
        // Reloads the player's progress after the advancements are reloaded.
        player.func_192039_O().func_193766_b();
        InGame.tick(1);
        Advancement adventuring = server.func_191949_aK().func_192778_a(AdventuringTime.ID);
        assertTrue(adventuring.func_192073_f().containsKey("minecraft:cherry_grove"));
        assertFalse(done(player, adventuring).contains("minecraft:cherry_grove"));

        BlockPos at = new BlockPos(player);
        // Covers the player's x and z column over heights 0 to 256, so the player's height does
        // not matter.
        UndergroundBiomes.set(player.field_70170_p, at.func_177958_n(), at.func_177952_p(), 0, 256, cherry);
        try {
            InGame.tick(20);
        } finally {
            // The finally passes null for the same column to clear it again, even when the ticks
            // throw.
            UndergroundBiomes.set(player.field_70170_p, at.func_177958_n(), at.func_177952_p(), 0, 256, null);
        }
        assertTrue(done(player, adventuring).contains("minecraft:cherry_grove"));
    }
}
