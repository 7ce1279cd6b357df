/*
 * Registers a later stone item and a version 1.17 presentation, writes a Stone Age file whose
 * single criterion asks for cobblestone, reloads and ticks once. It then expects the requirements
 * to be one group holding the file's criterion and the new item's name.
 */
package com.midezo.backportcore.advancement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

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
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** With a backport of 1.17 that brings cobbled deepslate, holding it also completes Stone Age. */
class StoneAgeTest {

    @Test
    void laterStoneJoinsTheStoneGroup() throws Throwable {
        InGame.run(getClass(), "stone");
    }

    static void stone() throws Exception {
        MinecraftServer server = InGame.server();
        Item deepslate = new Item();
        deepslate.setRegistryName("cavesandcliffsbackport", "cobbled_deepslate");
        // The item only has to exist in the registry under this name; it has no behaviour of its
        // own.
        ForgeRegistries.ITEMS.register(deepslate);
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        // had records whether 1.17 was already present, so the finally removes only a version this
        // test added; the registered item stays.
        boolean had = versions.containsKey(GameVersion.parse("1.17"));
        Presentation.version("1.17");
        try {
            File dir = new File(server.getWorldFolder(), "data/advancements/minecraft/story");
            dir.mkdirs();
            Files.write(new File(dir, "mine_stone.json").toPath(), ("{\"criteria\":{\"get_stone\":{\"trigger\":\"minecraft:inventory_changed\","
                    + "\"conditions\":{\"items\":[{\"item\":\"minecraft:cobblestone\"}]}}}}").getBytes(StandardCharsets.UTF_8));
            server.func_191949_aK().func_192779_a();
            InGame.tick(1);
        } finally {
            if (!had) versions.remove(GameVersion.parse("1.17"));
        }
        Advancement stone = server.func_191949_aK().func_192778_a(StoneAge.ID);
        // One group means holding either one completes the advancement; the second entry is named
        // by the item's registry name.
        assertArrayEquals(new String[][] {{StoneAge.GET_STONE, "cavesandcliffsbackport:cobbled_deepslate"}}, stone.func_192074_h());
    }
}
