/*
 * Builds a saved world and reloads it through InGame.restart, whose three steps run in order. The
 * first acts on the live world, the second on the save folder before it is loaded again, and the
 * third on the reloaded world. Glass is placed in the first step, and its saved id is renamed in
 * the second.
 */
package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;

/**
 * A world saved while another backport owned the barrel (its level.dat names the saved block id
 * villagerbackport:barrel) loads with that block as Core's supplied barrel: the missing id is remapped at world load.
 */
class OwnersSavedIdTest {

    @Test
    void anOwnersSavedBarrelLoadsAsCores() throws Throwable {
        InGame.run(getClass(), "reclaim");
    }

    static void reclaim() throws Exception {
        // The same position is set before the restart and read after it, so glass still standing
        // there fails the assertSame.
        BlockPos pos = new BlockPos(5, 4, 5);
        InGame.restart(world -> world.func_175656_a(pos, Blocks.field_150359_w.func_176223_P()),
                // The glass's saved id becomes the owner's barrel in the save's registry snapshot.
                folder -> InGame.renameSaved(folder, "minecraft:blocks", "minecraft:glass", "villagerbackport:barrel"),
                world -> assertSame(SuppliedBlocks.block("barrel"), world.func_180495_p(pos).func_177230_c()));
    }
}
