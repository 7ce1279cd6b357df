/*
 * Checks inside a running game that a JSON-defined jigsaw structure from a drop-in pack can be
 * located, and that its spawn_overrides replace the mob list inside its box. overrides writes a
 * structure set and a structure file, loads them, and finds the nearest hut. It lays out a start
 * at that chunk and takes the box of the start in the found chunk. spawns then posts a
 * potential-spawns event with a chicken-only list and reports which mob the event leaves.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/** A data-driven jigsaw structure from a drop-in pack is found in the world, and its box spawns its own mobs. */
class SpawnOverridesTest {

    @Test
    void aPacksStructureIsFoundAndSpawnsItsMobs() throws Throwable {
        InGame.run(getClass(), "overrides");
    }

    private static void write(File file, String json) throws Exception {
        // Creates the pack's folders, since the drop-in folder starts empty.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static void overrides() throws Exception {
        // The nether only: the set stays loaded for the rest of the game, away from the overworld's tests.
        WorldServer world = InGame.server().func_71218_a(-1);
        File pack = new File(DataPacks.dropInFolder(), "spawntest/data/spawntest/worldgen");
        // random_spread with spacing 4 and separation 1 packs huts densely, so the search below
        // has candidates close to its start.
        write(new File(pack, "structure_set/huts.json"), "{\"structures\":[{\"structure\":\"spawntest:hut\"}],"
                + "\"placement\":{\"type\":\"minecraft:random_spread\",\"spacing\":4,\"separation\":1,\"salt\":4242}}");
        // The start pool comes from the test data pack. spawn_overrides limits monster spawns
        // inside the full bounding box to witches.
        write(new File(pack, "structure/hut.json"), "{\"type\":\"minecraft:jigsaw\",\"biomes\":\"minecraft:nether_wastes\","
                + "\"step\":\"surface_structures\",\"start_pool\":\"backportcore_test:jigsaw_test\",\"size\":1,"
                + "\"start_height\":{\"absolute\":0},\"project_start_to_heightmap\":\"WORLD_SURFACE_WG\","
                + "\"spawn_overrides\":{\"monster\":{\"bounding_box\":\"full\",\"spawns\":[{\"type\":\"minecraft:witch\",\"weight\":1}]}}}");
        // Both files must be written before load reads the pack.
        DataStructures.load();
        BlockPos found = Structures.nearest(world, "spawntest:hut", new BlockPos(4000, 64, 4000), 32);
        // If nothing is found, the message lists what DataStructures skipped, which is where a
        // rejected JSON file would show up.
        assertNotNull(found, DataStructures.skipped().toString());
        // Locating names the start chunk's centre; the start's box is the piece laid out there.
        DataStructures.Generator generator = (DataStructures.Generator) ScatteredStructure.of(world, "spawntest:hut");
        // >> 4 turns block coordinates into chunk coordinates; for example, x=4008 gives chunk
        // 250.
        generator.startAt(world, found.func_177958_n() >> 4, found.func_177952_p() >> 4);
        StructureBoundingBox box = null;
        // Only the start laid out in the found chunk is kept. Any others are ignored.
        for (DataStructures.Start start : generator.laidOut(world)) {
            if (start.func_143019_e() == found.func_177958_n() >> 4 && start.func_143018_f() == found.func_177952_p() >> 4) box = start.func_75071_a();
        }
        assertNotNull(box);
        // A position taken from the box's own coordinate fields lies inside the box, so the
        // override swaps the chicken for a witch.
        assertEquals(EntityWitch.class, spawns(world, new BlockPos(box.field_78897_a, box.field_78895_b, box.field_78896_c)));
        // Forty blocks higher is outside the box, so no override applies and the chicken stays.
        // This relies on the box being under 40 blocks tall.
        assertEquals(EntityChicken.class, spawns(world, new BlockPos(box.field_78897_a, box.field_78895_b + 40, box.field_78896_c)));
    }

    /** The monster the world would spawn alone at the position, from a list of chickens. */
    private static Class<?> spawns(WorldServer world, BlockPos pos) {
        // The list starts with only a chicken, so any other class in the result came from the
        // override.
        List<Biome.SpawnListEntry> list = new ArrayList<>();
        list.add(new Biome.SpawnListEntry(EntityChicken.class, 1, 1, 1));
        WorldEvent.PotentialSpawns event = new WorldEvent.PotentialSpawns(world, EnumCreatureType.MONSTER, pos, list);
        MinecraftForge.EVENT_BUS.post(event);
        // Exactly one entry must remain, which shows the override replaces the list rather than
        // adding to it.
        assertEquals(1, event.getList().size());
        return event.getList().get(0).field_76300_b;
    }
}
