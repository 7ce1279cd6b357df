/*
 * Writes kill_a_mob and kill_all_mobs with one zombie criterion each, reloads, and adds chicken
 * plus a mob with no registered entity before one tick. It expects the chicken in kill_a_mob's
 * single group after zombie, and in a group of its own in kill_all_mobs. The mob with no entity
 * must appear in neither.
 */
package com.midezo.backportcore.advancement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;

/** A mob added through the API joins kill_a_mob's one group and gets its own group in kill_all_mobs. */
class MonsterHunterTest {

    @Test
    void anAddedMobCountsForBothAdvancements() throws Throwable {
        InGame.run(getClass(), "added");
    }

    static void added() throws Exception {
        MinecraftServer server = InGame.server();
        // The same JSON is written under both names, so any difference in the loaded results comes
        // from how MonsterHunter handles each advancement.
        String kill = "{\"criteria\":{\"minecraft:zombie\":{\"trigger\":\"minecraft:player_killed_entity\","
                + "\"conditions\":{\"entity\":{\"type\":\"minecraft:zombie\"}}}},\"requirements\":[[\"minecraft:zombie\"]]}";
        File dir = new File(server.getWorldFolder(), "data/advancements/minecraft/adventure");
        dir.mkdirs();
        Files.write(new File(dir, "kill_a_mob.json").toPath(), kill.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "kill_all_mobs.json").toPath(), kill.getBytes(StandardCharsets.UTF_8));
        server.func_191949_aK().func_192779_a();
        MonsterHunter.add(new ResourceLocation("minecraft:chicken"));
        // No entity is registered under this name, and the last assertion expects it to be left
        // out.
        MonsterHunter.add(new ResourceLocation("nomod:nothing"));
        InGame.tick(1);

        Advancement one = server.func_191949_aK().func_192778_a(MonsterHunter.KILL_A_MOB);
        // Order matters: the zombie from the file stays first, and the chicken follows in the same
        // group.
        assertArrayEquals(new String[][] {{"minecraft:zombie", "minecraft:chicken"}}, one.func_192074_h());
        Advancement all = server.func_191949_aK().func_192778_a(MonsterHunter.KILL_ALL_MOBS);
        assertArrayEquals(new String[][] {{"minecraft:zombie"}, {"minecraft:chicken"}}, all.func_192074_h());
        assertFalse(all.func_192073_f().containsKey("nomod:nothing"));
    }
}
