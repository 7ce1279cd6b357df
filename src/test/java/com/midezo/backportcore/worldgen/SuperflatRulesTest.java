/*
 * Switches the overworld's WorldInfo in place to the flat type, with options that name only
 * village, and registers locators for village and stronghold that record being asked.
 * Structures.nearest must then consult only the village locator and answer null for stronghold
 * without calling its locator. FlatWorlds.forget follows every change of type or options, before
 * the checks and again after the restore in finally.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.structure.Structures;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.storage.WorldInfo;

/** On a superflat overworld only the structures its settings name can be found. */
class SuperflatRulesTest {

    @Test
    void aSuperflatWorldFindsOnlyItsStructures() throws Throwable {
        InGame.run(getClass(), "flat");
    }

    static void flat() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        WorldInfo info = world.func_72912_H();
        WorldType type = info.func_76067_t();
        String options = info.func_82571_y();
        List<String> asked = new ArrayList<>();
        // Each locator records its name and returns the start position, so a non-null answer and
        // the asked list both show whether it ran.
        Structures.register("village", (w, from, r) -> { asked.add("village"); return from; });
        Structures.register("stronghold", (w, from, r) -> { asked.add("stronghold"); return from; });
        info.func_76085_a(WorldType.field_77138_c);
        info.func_82877_a("3;minecraft:bedrock,2*minecraft:dirt,minecraft:grass;1;village");
        FlatWorlds.forget(world);
        try {
            BlockPos from = new BlockPos(0, 64, 0);
            assertEquals(from, Structures.nearest(world, "village", from, 10));
            // Stronghold is absent from the options, so nearest answers null and its locator is
            // never called, as the next check confirms.
            assertNull(Structures.nearest(world, "stronghold", from, 10));
            assertEquals(List.of("village"), asked);
        } finally {
            info.func_76085_a(type);
            info.func_82877_a(options);
            FlatWorlds.forget(world);
            Structures.unregister("village");
            Structures.unregister("stronghold");
        }
    }
}
