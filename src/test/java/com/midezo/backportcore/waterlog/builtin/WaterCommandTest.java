/*
 * Both tests run /backportcore water through InGame, as the player or from the console, and
 * compare the output lines. water takes one fence through set true, get, dump, a bad boolean and
 * set false, then checks replies once the fence is gone. importing writes a two-entry whitelist
 * under config/ and imports it, checking that stone can then hold water. It removes the file, the
 * written tag target and the stone afterwards.
 */
package com.midezo.backportcore.waterlog.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.tag.Tags;
import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** /backportcore water set, get and dump on a fence; import turns a Fluidlogged API whitelist under config/ into the tag. */
class WaterCommandTest {

    @Test
    void waterIsSetReadAndCounted() throws Throwable {
        InGame.run(getClass(), "water");
    }

    @Test
    void aFluidloggedWhitelistBecomesTheTag() throws Throwable {
        InGame.run(getClass(), "importing");
    }

    static void water() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos fence = new BlockPos(-40, 4, 37);
        world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        try {
            // InGame.as returns the lines sent to the player, so each reply is compared as a list.
            assertEquals(Arrays.asList("Water added at -40 4 37"), InGame.as(player, "backportcore water set -40 4 37 true"));
            assertTrue(Waterlogging.hasWater(world, fence));
            List<String> get = InGame.as(player, "backportcore water get -40 4 37");
            // Only the third line of get is checked, the one holding the water, source and
            // can-hold flags.
            assertEquals("  water: true, source: true, can hold water: true", get.get(2));
            // The console output of dump only has to contain the position and block id, so its
            // other lines may vary.
            assertTrue(InGame.console("backportcore water dump -40 4 37").contains("-40 4 37 minecraft:fence"));
            // A value that is neither true nor false is refused with a message and changes
            // nothing.
            assertEquals(Arrays.asList("'maybe' is not true or false"), InGame.as(player, "backportcore water set -40 4 37 maybe"));
            assertEquals(Arrays.asList("Water removed at -40 4 37"), InGame.as(player, "backportcore water set -40 4 37 false"));
            assertFalse(Waterlogging.hasWater(world, fence));
        } finally {
            // The fence is removed in finally, so the checks after it see a position that cannot
            // hold water.
            world.func_175698_g(fence);
        }
        // With the fence gone, the same set reports that nothing changed.
        assertEquals(Arrays.asList("Nothing changed (the block cannot hold water, or already is as asked)."),
                InGame.as(player, "backportcore water set -40 4 37 true"));
        // count accepts at most 16, so 17 gets the standard too-big number message.
        assertEquals("The number you have entered (17) is too big, it must be at most 16",
                InGame.console("backportcore water count 17"));
        // A path leaving config/ through .. is refused, and the message names the rule.
        assertEquals("Only files under config/.", InGame.console("backportcore water import ../pom.xml"));
    }

    static void importing() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos stone = new BlockPos(-43, 4, 37);
        // Stone starts out unable to hold water, which the first assertion confirms, so any change
        // afterwards comes from the import.
        world.func_175656_a(stone, Blocks.field_150348_b.func_176223_P());
        File dir = new File("config/watercommandtest");
        File list = new File(dir, "whitelist.jsonc");
        dir.mkdirs();
        // Both entries name the same block: the first has no fluid and is written to the tag, the
        // second is only for lava and is reported as not moved, since only water is kept.
        Files.write(list.toPath(), "[{\"blockId\": \"minecraft:stone\"}, {\"blockId\": \"minecraft:stone\", \"fluid\": \"lava\"}]"
                .getBytes(StandardCharsets.UTF_8));
        try {
            assertFalse(Waterlogging.canHoldWater(world.func_180495_p(stone), world, stone));
            // The path is given relative to config/, matching where the file was written.
            String said = InGame.console("backportcore water import watercommandtest/whitelist.jsonc");
            assertTrue(said.startsWith("Read 2 entries from whitelist.jsonc: 1 tag entries written"), said);
            assertTrue(said.contains("not moved: entry 2: only for [lava] (Core keeps water only)"), said);
            // Stone can hold water in the same run, with no reload issued by the test between the
            // import and this check.
            assertTrue(Waterlogging.canHoldWater(world.func_180495_p(stone), world, stone));
        } finally {
            // Cleanup deletes the input file, its folder and the file the import wrote, then
            // reloads tags so the stone entry is gone for later tests.
            list.delete();
            dir.delete();
            FluidloggedImport.target().delete();
            Tags.reload();
            world.func_175698_g(stone);
        }
    }
}
