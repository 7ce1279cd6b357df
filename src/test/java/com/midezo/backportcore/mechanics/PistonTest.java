/*
 * Runs piston scenarios inside a live server: each JUnit case hands InGame.run the name of a
 * static method on this class. Each scenario builds its piston at its own spot, ten blocks apart
 * along one coordinate, so the cases don't disturb each other. It then switches the lever beside
 * the piston and checks the blocks in front. The heard helper switches game events on while its
 * steps run, registers a listener, and collects the positions of one event type. Events are
 * switched off and the listener removed afterwards, even if a step throws.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.gameevent.GameEvent;
import com.midezo.backportcore.gameevent.GameEventContext;
import com.midezo.backportcore.gameevent.GameEventListener;
import com.midezo.backportcore.gameevent.GameEvents;
import com.midezo.backportcore.gameevent.PositionSource;
import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDirectional;
import net.minecraft.block.BlockLever;
import net.minecraft.block.BlockPistonBase;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

/** A powered piston pushes the row in front of it through the patched canPush/doMove (P84, P85, P114). */
class PistonTest {

    @Test
    void pushesARowAndRetracts() throws Throwable {
        // The string must match the name of the static method below that InGame runs in game.
        InGame.run(getClass(), "pushRow");
    }

    @Test
    void aTileEntityBlockStopsItUnlessAllowed() throws Throwable {
        InGame.run(getClass(), "tileEntityRule");
    }

    @Test
    void aDestroyedBlockIsHeardBreaking() throws Throwable {
        InGame.run(getClass(), "destroyHeard");
    }

    @Test
    void onlyAMovedPistonIsHeardContracting() throws Throwable {
        InGame.run(getClass(), "contractHeard");
    }

    @Test
    void aPushedBlockCarriesItsWater() throws Throwable {
        InGame.run(getClass(), "carriesWater");
    }

    /** A piston facing east at the given spot, with its lever just west of it (off). */
    private static BlockPos piston(WorldServer w, BlockPos at) {
        // The state placed carries EnumFacing.EAST for the directional property, so offsets 1, 2,
        // … from the returned spot lie in front of the piston.
        w.func_175656_a(at, Blocks.field_150331_J.func_176223_P().func_177226_a(BlockDirectional.field_176387_N, EnumFacing.EAST));
        // Returns the same position so a caller can place the piston and keep its spot in one
        // expression.
        return at;
    }

    /**
     * Replaces the lever at offset 1 on the other side from the piston's front, so calling it
     * again with a new value is a real change of power.
     */
    private static void lever(WorldServer w, BlockPos piston, boolean on) throws Exception {
        w.func_175656_a(piston.func_177985_f(1), Blocks.field_150442_at.func_176223_P().func_177226_a(BlockLever.field_176359_b, on));
        // Four ticks give the piston time to finish extending or retracting before the caller
        // asserts on the blocks.
        InGame.tick(4);
    }

    private static boolean extended(WorldServer w, BlockPos piston) {
        // Reads the piston's extended property from the state now at its spot.
        return w.func_180495_p(piston).func_177229_b(BlockPistonBase.field_176320_b);
    }

    static void pushRow() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos p = piston(w, new BlockPos(3000, 60, 3000));
        IBlockState stone = Blocks.field_150348_b.func_176223_P();
        // Stone at offsets 1, 2 and 3; once pushed, the row should sit at 2, 3 and 4.
        for (int i = 1; i <= 3; i++) w.func_175656_a(p.func_177965_g(i), stone);
        lever(w, p, true);
        assertTrue(extended(w, p));
        assertEquals(Blocks.field_150332_K, w.func_180495_p(p.func_177965_g(1)).func_177230_c());
        // The whole row moved exactly one step, with no block lost or doubled.
        for (int i = 2; i <= 4; i++) assertEquals(stone, w.func_180495_p(p.func_177965_g(i)), "stone at +" + i);
        lever(w, p, false);
        assertFalse(extended(w, p));
        // Retraction frees offset 1 but does not pull the row back, so the stone stays at offset
        // 2.
        assertTrue(w.func_175623_d(p.func_177965_g(1)));
        assertEquals(stone, w.func_180495_p(p.func_177965_g(2)));
    }

    static void tileEntityRule() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos p = piston(w, new BlockPos(3000, 60, 3010));
        w.func_175656_a(p.func_177965_g(1), Blocks.field_150486_ae.func_176223_P());
        lever(w, p, true);
        // An unlisted chest in front keeps the piston from extending at all.
        assertFalse(extended(w, p), "a chest stops the piston");
        // Turning the lever off first makes the next on a fresh change of power for the piston to
        // react to.
        lever(w, p, false);
        // From here the chest's block is on the allowed list held by PistonRules.
        PistonRules.allowTileEntity(Blocks.field_150486_ae);
        lever(w, p, true);
        assertTrue(extended(w, p), "an allowed chest is pushed");
        // The chest itself moved one step, to offset 2.
        assertEquals(Blocks.field_150486_ae, w.func_180495_p(p.func_177965_g(2)).func_177230_c());
    }

    /** Runs the steps with game events on (1.19) and a listener 8 blocks round the spot; gives the wanted events heard. */
    private static List<Vec3d> heard(WorldServer w, BlockPos at, GameEvent wanted, Steps steps) throws Exception {
        // A one-element array lets the supplier below read a flag that the finally block later
        // clears, ending the condition given to GameEvents.require.
        boolean[] on = {true};
        GameEvents.require("1.19", () -> on[0]);
        List<Vec3d> heard = new ArrayList<>();
        GameEventListener ear = new GameEventListener() {
            public PositionSource position() { return new PositionSource.Block(at); }
            public int radius() { return 8; }
            public boolean handle(WorldServer level, GameEvent event, Vec3d pos, GameEventContext context) {
                // Records only the wanted event; ArrayList.add always returns true, so the handler
                // returns true exactly when it recorded something.
                return event == wanted && heard.add(pos);
            }
        };
        GameEvents.add(w, ear);
        try {
            steps.run(heard);
        } finally {
            on[0] = false;
            GameEvents.remove(w, ear);
        }
        return heard;
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions and given the live list, so a step
     * can assert on what was heard so far.
     */
    private interface Steps {
        void run(List<Vec3d> heard) throws Exception;
    }

    static void destroyHeard() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos p = piston(w, new BlockPos(3000, 60, 3020));
        BlockPos web = p.func_177965_g(2);
        w.func_175656_a(p.func_177965_g(1), Blocks.field_150348_b.func_176223_P());
        w.func_175656_a(web, Block.func_149684_b("minecraft:web").func_176223_P());
        // Pushing the stone into the web's spot destroys the web; the listener is set two offsets
        // from the web, well within its radius of 8.
        List<Vec3d> destroyed = heard(w, web.func_177981_b(2), GameEvent.BLOCK_DESTROY, heard -> lever(w, p, true));
        assertEquals(Blocks.field_150348_b, w.func_180495_p(web).func_177230_c());
        // One destroyed web yields exactly one block-destroy event.
        assertEquals(1, destroyed.size());
    }

    static void contractHeard() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos p = piston(w, new BlockPos(3000, 60, 3040));
        // A tick passes before the listener is added, so nothing from setting up the piston is
        // counted.
        InGame.tick(1);
        List<Vec3d> contracted = heard(w, p.func_177981_b(2), GameEvent.PISTON_CONTRACT, heard -> {
            w.func_175656_a(p.func_177965_g(1), Blocks.field_150348_b.func_176223_P());
            w.func_175698_g(p.func_177965_g(1));
            InGame.tick(1);
            // Placing and removing a block in front of an idle piston must not count as a
            // contraction.
            assertEquals(0, heard.size(), "an idle piston facing a placed and broken block");
            lever(w, p, true);
            // One on/off cycle extends and then retracts, which should be the single contraction
            // heard.
            lever(w, p, false);
        });
        assertEquals(1, contracted.size());
    }

    static void carriesWater() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos p = piston(w, new BlockPos(3000, 60, 3030));
        BlockPos fence = p.func_177965_g(1);
        w.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        // Fails early if the fence cannot be given water.
        assertTrue(Waterlogging.setWater(w, fence, true, 3));
        lever(w, p, true);
        assertEquals(Blocks.field_180407_aO, w.func_180495_p(fence.func_177965_g(1)).func_177230_c());
        assertTrue(Waterlogging.hasWater(w, fence.func_177965_g(1)), "the water moved with the fence");
        // The water belongs to the moved fence; its old spot must not keep a copy.
        assertFalse(Waterlogging.hasWater(w, fence), "none left behind");
    }
}
