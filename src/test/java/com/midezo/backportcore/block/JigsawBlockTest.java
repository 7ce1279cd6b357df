/*
 * Exercises CoreBlocks.jigsaw in the running world through InGame. generate places a jigsaw aimed
 * at a test pool and sends a Generate message, chain lays out a test pool with ModernJigsaw and
 * counts the pieces, and jigsaw tries to place, open, edit and break the block first in survival
 * and then in creative. Messages are sent with NetworkRegistry's local connection pointed at the
 * player's own handler and cleared straight afterwards; one tick then runs before the result is
 * checked. Each test's finally block resets game mode, connection, held item and blocks.
 */
package com.midezo.backportcore.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.structure.ModernJigsaw;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * The jigsaw block for a player who may use command blocks (an op in creative): placed from its item, opened,
 * edited through the channel, broken; for anyone else it can be neither placed nor broken.
 */
class JigsawBlockTest {

    /**
     * Used as the block the jigsaw item is used on; each placement check expects the jigsaw at AT,
     * derived from it.
     */
    private static final BlockPos GROUND = new BlockPos(80, 3, 60);
    private static final BlockPos AT = GROUND.func_177984_a();

    @Test
    void aGeneratePacketBuildsThePoolsPieceFromTheJigsaw() throws Throwable {
        InGame.run(getClass(), "generate");
    }

    static void generate() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos at = new BlockPos(82, 10, 60);
        // A jigsaw with ORIENTATION UP_NORTH, whose tile is then pointed at pool and target names
        // from the backportcore_test test data.
        world.func_175656_a(at, CoreBlocks.jigsaw.func_176223_P().func_177226_a(BlockJigsaw.ORIENTATION, FrontAndTop.UP_NORTH));
        TileEntityJigsaw tile = (TileEntityJigsaw) world.func_175625_s(at);
        tile.setPool("backportcore_test:jigsaw_test");
        tile.setTarget("backportcore_test:start");
        // Creative, per the class comment's rule, before the Generate message is sent.
        player.func_71033_a(GameType.CREATIVE);
        NetworkRegistry.INSTANCE.setLocalConnection(player.field_71135_a, player.field_71135_a);
        try {
            JigsawNetwork.send(new JigsawNetwork.Generate(at, 1, false));
            // Cleared right after the send so the connection does not leak into the tick or later
            // tests; finally clears it again in case send threw.
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            // The blocks are checked only after one tick.
            InGame.tick(1);
            // The piece sits one block lower than the spot in front (its ground level delta): its jigsaw, turned into
            // its final state, takes the generating jigsaw's place.
            assertEquals(Blocks.field_150348_b, world.func_180495_p(at).func_177230_c());
            assertEquals(Blocks.field_150344_f, world.func_180495_p(at.func_177984_a()).func_177230_c());
        } finally {
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            player.func_71033_a(GameType.SURVIVAL);
            // Clears the three positions starting at at, whatever the assertions found.
            for (int y = 0; y < 3; y++) world.func_175698_g(at.func_177981_b(y));
        }
    }

    @Test
    void aTargetWithoutNamespaceMeetsTheNameWithIt() throws Throwable {
        InGame.run(getClass(), "chain");
    }

    /**
     * A layout that returns two entries means the start piece plus one piece attached to it.
     */
    static void chain() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // The piece's upper jigsaw targets "link" and its lower one is named "minecraft:link", so a second piece attaches.
        assertEquals(2, ModernJigsaw.layout(world, new ResourceLocation("backportcore_test:jigsaw_chain"), "link", 1,
                new BlockPos(90, 10, 60)).size());
    }

    @Test
    void onlyACommandBlockUserPlacesEditsAndBreaksAJigsaw() throws Throwable {
        InGame.run(getClass(), "jigsaw");
    }

    static void jigsaw() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        try {
            // In survival, using the jigsaw item on GROUND fails, so nothing is placed.
            assertEquals(EnumActionResult.FAIL, use(player, new ItemStack(CoreBlocks.jigsawItem), GROUND));
            world.func_175656_a(AT, CoreBlocks.jigsaw.func_176223_P());
            // Even a jigsaw set straight into the world resists this player: the break attempt
            // returns false and the block stays.
            assertFalse(player.field_71134_c.func_180237_b(AT));
            assertEquals(CoreBlocks.jigsaw, world.func_180495_p(AT).func_177230_c());
            // Removed so the creative placement below starts from an empty spot.
            world.func_175698_g(AT);

            player.func_71033_a(GameType.CREATIVE);
            use(player, new ItemStack(CoreBlocks.jigsawItem), GROUND);
            assertEquals(CoreBlocks.jigsaw, world.func_180495_p(AT).func_177230_c());
            // Using an empty hand on the placed jigsaw opens it, which counts as success.
            assertEquals(EnumActionResult.SUCCESS, use(player, ItemStack.field_190927_a, AT));
            NetworkRegistry.INSTANCE.setLocalConnection(player.field_71135_a, player.field_71135_a);
            // Of the values this Set message carries, only the pool is read back after the tick.
            JigsawNetwork.send(new JigsawNetwork.Set(AT, "test:start", "test:end", "test:pool", "minecraft:stone",
                    TileEntityJigsaw.Joint.ALIGNED, 0, 0));
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            InGame.tick(1);
            assertEquals("test:pool", ((TileEntityJigsaw) world.func_175625_s(AT)).getPool());
            // In creative the break attempt succeeds and leaves air at AT.
            assertTrue(player.field_71134_c.func_180237_b(AT));
            assertEquals(Blocks.field_150350_a, world.func_180495_p(AT).func_177230_c());
        } finally {
            // Restores everything the try may have changed, whichever assertion stopped it.
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            player.func_71033_a(GameType.SURVIVAL);
            world.func_175698_g(AT);
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    /**
     * Puts stack into the main hand, then uses it on pos's UP face at hit point 0.5, 1.0, 0.5 and
     * returns the result the server reports.
     */
    private static EnumActionResult use(EntityPlayerMP player, ItemStack stack, BlockPos pos) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        return player.field_71134_c.func_187251_a(player, player.field_70170_p, stack, EnumHand.MAIN_HAND, pos,
                EnumFacing.UP, 0.5F, 1.0F, 0.5F);
    }
}
