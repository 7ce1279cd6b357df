package com.midezo.backportcore.mechanics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFence;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockShulkerBox;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * Switchable block placement rules.
 */
public final class BlockRules {
    /**
     * Registered switches; thread-safe so they may be added at any time.
     */
    private static final List<BooleanSupplier> TORCHES_ON_PANES = new CopyOnWriteArrayList<BooleanSupplier>();

    private BlockRules() {
    }

    /**
     * Adds a switch that, while on, lets a torch stand on any block.
     */
    public static void torchesOnPanes(final BooleanSupplier on) {
        // Switches are only ever added, never removed. Any single switch that is on is enough.
        TORCHES_ON_PANES.add(on);
    }

    public static boolean torchesOnPanes() {
        // The copy-on-write list iterates a snapshot, so switches added meanwhile do not disturb
        // the loop.
        for (final BooleanSupplier b : TORCHES_ON_PANES) {
            if (b.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a torch may stand on top of the given block.
     */
    public static boolean torchOnPane(final Block block, final IBlockState down, final IBlockAccess world, final BlockPos pos) {
        // An active switch overrides every rule below, the refusals included.
        if (torchesOnPanes()) {
            return true;
        }
        // These two refuse always, unless a switch is on. They are checked before any acceptance.
        if (block == Blocks.field_185775_db || block == Blocks.field_150428_aP) {
            return false;
        }
        // These accept before exception() is consulted. Two of them are also in that list, so
        // their order here decides the result.
        if (down.func_185896_q() || block instanceof BlockFence
            || block == Blocks.field_150359_w || block == Blocks.field_150463_bK || block == Blocks.field_150399_cn) {
            return true;
        }
        // The face shape is read from the state below, facing up at pos.
        final BlockFaceShape shape = down.func_193401_d(world, pos, EnumFacing.UP);
        return (shape == BlockFaceShape.SOLID || shape == BlockFaceShape.CENTER || shape == BlockFaceShape.CENTER_BIG)
            && !exception(block);
    }

    /**
     * Blocks that refuse a torch even when their top face would hold one.
     */
    private static boolean exception(final Block b) {
        // Only consulted on the face-shape path; earlier acceptances skip it.
        return b instanceof BlockShulkerBox
            || b instanceof BlockLeaves
            || b instanceof BlockTrapDoor
            || b == Blocks.field_150461_bJ
            || b == Blocks.field_150383_bp
            || b == Blocks.field_150359_w
            || b == Blocks.field_150426_aN
            || b == Blocks.field_150432_aD
            || b == Blocks.field_180398_cJ
            || b == Blocks.field_150399_cn;
    }
}
