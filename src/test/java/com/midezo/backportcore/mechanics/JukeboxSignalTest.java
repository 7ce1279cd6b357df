/*
 * Checks, inside the running server, that a jukebox holding a disc of a foreign Item subclass
 * reports that disc's comparatorSignal value as its comparator output. InGame.run finds the static
 * signal method by its name, so renaming it means changing the string too.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.BlockJukebox;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A comparator reads a jukebox's record through the record's own comparatorSignal, as newer discs ask. */
public class JukeboxSignalTest {

    /** A disc of another mod that names its comparator signal. */
    public static class Disc extends Item {
        public int comparatorSignal() {
            // The assertion at the end of signal compares against this same 7, so the two numbers
            // must change together.
            return 7;
        }
    }

    @Test
    void theComparatorReadsTheDiscsSignal() throws Throwable {
        InGame.run(getClass(), "signal");
    }

    static void signal() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos pos = world.func_175672_r(new BlockPos(1060, 0, 1060));
        world.func_175656_a(pos, Blocks.field_150421_aI.func_176223_P());
        ((BlockJukebox.TileEntityJukebox) world.func_175625_s(pos)).func_145857_a(new ItemStack(new Disc()));
        assertEquals(7, Blocks.field_150421_aI.func_180641_l(world.func_180495_p(pos), world, pos));
    }
}
