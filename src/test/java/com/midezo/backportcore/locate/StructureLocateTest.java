/*
 * Checks that /locate structure returns places where the world really has those structures. A
 * village is located from the console and its x and z are parsed from the reply. The chunk there
 * is generated, and the test then requires a biome that allows villages and a Village that the
 * chunk generator reports at that spot. The nether fortress is located through LocateChecks as if
 * the command came from the nether at the origin, while the same command from the console, in the
 * overworld, finds nothing.
 */
package com.midezo.backportcore.locate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenVillage;

/** /locate structure finds the world's own structures: a village in a village biome, which its generator then holds, and a fortress in the nether. */
class StructureLocateTest {

    @Test
    void aLocatedVillageIsThere() throws Throwable {
        InGame.run(getClass(), "village");
    }

    static void village() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        String reply = InGame.console("locate structure #minecraft:village");
        // The test uses find rather than matches because the reply goes on past the coordinates.
        Matcher at = Pattern.compile("The nearest #minecraft:village is at \\[(-?\\d+), ~, (-?\\d+)\\]").matcher(reply);
        assertTrue(at.find(), reply);
        // The reply gives y as ~, so only x and z are parsed; 64 is just a height to look at.
        BlockPos pos = new BlockPos(Integer.parseInt(at.group(1)), 64, Integer.parseInt(at.group(2)));
        // Generating the chunk makes the generator record the village start there.
        world.func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        // The reply is passed as the failure message so a wrong location can be seen.
        assertTrue(MapGenVillage.field_75055_e.contains(world.func_180494_b(pos)), reply);
        // The village has to be known to the overworld's own chunk generator at that block, not
        // just near it.
        assertTrue(world.func_72863_F().field_186029_c.func_193414_a(world, "Village", pos), reply);
    }

    @Test
    void aFortressIsFoundInTheNetherOnly() throws Throwable {
        InGame.run(getClass(), "fortress");
    }

    static void fortress() throws Exception {
        WorldServer nether = InGame.server().func_71218_a(-1);
        // LocateChecks.run gives the command the nether world and position (0, 64, 0) as its
        // source.
        List<String> reply = LocateChecks.run(InGame.server(), nether, new BlockPos(0, 64, 0), "locate structure minecraft:fortress");
        assertTrue(reply.get(0).startsWith("The nearest minecraft:fortress is at ["), reply.toString());
        // The console runs in the overworld, and the overworld has no fortresses.
        assertTrue(InGame.console("locate structure minecraft:fortress").startsWith("Could not find a structure"));
    }
}
