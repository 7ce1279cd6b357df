package com.midezo.backportcore.copper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The copper-like oxidation table: which block ages into which, which block waxes into which, and the chances. */
public final class Oxidation
{
    /** Per random tick, the chance that a copper block tries to age at all. */
    public static final float TRY_CHANCE = 0.05688889F;

    /**
     * NEXT and PREVIOUS are filled together by chain() and mirror each other. A waxed block is
     * never put in STAGE, so stage() gives it -1 and it never ages.
     */
    private static final Map<Block, Block> NEXT = new HashMap<>();
    private static final Map<Block, Block> PREVIOUS = new HashMap<>();
    private static final Map<Block, Block> WAXED = new HashMap<>();
    private static final Map<Block, Block> UNWAXED = new HashMap<>();
    private static final Map<Block, Integer> STAGE = new HashMap<>();

    private Oxidation() { }

    /** Declares the oxidation chain from least to most oxidized. */
    public static synchronized void chain(Block... stages)
    {
        // A block given to chain() twice keeps the stage and next block of the later call. The
        // last stage gets no NEXT entry, so next() is null for it and it stops aging.
        for (int i = 0; i < stages.length; i++)
        {
            STAGE.put(stages[i], i);

            if (i + 1 < stages.length)
            {
                NEXT.put(stages[i], stages[i + 1]);
                PREVIOUS.put(stages[i + 1], stages[i]);
            }
        }
    }

    /** Declares which waxed block an unwaxed one becomes, both directions. */
    public static synchronized void waxed(Block unwaxedBlock, Block waxedBlock)
    {
        WAXED.put(unwaxedBlock, waxedBlock);
        UNWAXED.put(waxedBlock, unwaxedBlock);
    }

    /** The block this one oxidizes into, or null when it cannot oxidize. */
    public static synchronized @Nullable Block next(Block block)
    {
        return NEXT.get(block);
    }

    /** The block this one oxidized from, or null at the start of its chain. */
    public static synchronized @Nullable Block previous(Block block)
    {
        return PREVIOUS.get(block);
    }

    /** The waxed variant, or null when the block has none. */
    public static synchronized @Nullable Block waxedOf(Block unwaxedBlock)
    {
        return WAXED.get(unwaxedBlock);
    }

    /** The unwaxed variant, or null when the block is not a waxed one. */
    public static synchronized @Nullable Block unwaxed(Block waxedBlock)
    {
        return UNWAXED.get(waxedBlock);
    }

    /** Walks the chain backwards to its start. */
    public static synchronized Block first(Block block)
    {
        Block previous;

        // A block with no PREVIOUS entry, including one outside every chain, is returned as it is.
        while ((previous = PREVIOUS.get(block)) != null)
        {
            block = previous;
        }

        return block;
    }

    /** The oxidation stage of the block, -1 when it never oxidizes. */
    public static synchronized int stage(Block block)
    {
        Integer stage = STAGE.get(block);
        return stage == null ? -1 : stage;
    }

    /** True for every block that oxidizes, and for every waxed block. */
    public static synchronized boolean isCopper(Block block)
    {
        // A waxed block counts as copper here even though stage() is -1 for it.
        return STAGE.containsKey(block) || UNWAXED.containsKey(block);
    }

    /** Replays every property both blocks share. */
    public static IBlockState copy(IBlockState from, Block to)
    {
        // Starts from the target's default state. Properties only the source has are dropped, and
        // properties only the target has keep their defaults.
        IBlockState out = to.func_176223_P();

        for (IProperty property : from.func_177227_a())
        {
            if (out.func_177227_a().contains(property))
            {
                out = out.func_177226_a(property, from.func_177229_b(property));
            }
        }

        return out;
    }

    /** Turns a block into another, both halves of a door and all of its properties. */
    public static void change(World world, BlockPos pos, IBlockState state, Block to)
    {
        if (state.func_177230_c() instanceof BlockDoor)
        {
            boolean lower = state.func_177229_b(BlockDoor.field_176523_O) == BlockDoor.EnumDoorHalf.LOWER;
            BlockPos other = lower ? pos.func_177984_a() : pos.func_177977_b();
            IBlockState otherState = world.func_180495_p(other);

            // A lone door half, whose partner is some other block, falls through and only this
            // position changes.
            if (otherState.func_177230_c() == state.func_177230_c())
            {
                // The upper half is written first with flag 2, which skips neighbour updates, so
                // the still-unchanged lower half is not told its partner changed. The lower half
                // then goes in with flag 3, once both halves are the new block.
                world.func_180501_a(lower ? other : pos, copy(lower ? otherState : state, to), 2);
                world.func_180501_a(lower ? pos : other, copy(lower ? state : otherState, to), 3);
                return;
            }
        }

        world.func_180501_a(pos, copy(state, to), 3);
    }

    /** The oxidation tick: a chance to even try, then checking the surroundings. */
    public static void randomTick(World world, BlockPos pos, IBlockState state, Random random)
    {
        if (state.func_177230_c() instanceof BlockDoor
                && state.func_177229_b(BlockDoor.field_176523_O) == BlockDoor.EnumDoorHalf.UPPER)
        {
            return; // only the lower half ages; change() converts both halves
        }

        Block next = next(state.func_177230_c());

        // A block with no next stage returns before drawing any random number.
        if (next == null || random.nextFloat() >= TRY_CHANCE)
        {
            return;
        }

        if (random.nextFloat() < ageChance(world, pos, stage(state.func_177230_c())))
        {
            change(world, pos, state, next);
        }
    }

    /** The age chance: any less oxidized copper within 4 blocks stops the aging, otherwise the
     *  share of more oxidized copper among the copper around decides, squared, and slowed for
     *  the first stage. */
    public static float ageChance(World world, BlockPos center, int stage)
    {
        // near counts copper at the same stage and scaled counts copper further along. Both stay 0
        // when no copper is around.
        int near = 0;
        int scaled = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Covers every position within Manhattan distance 4, which is 129 positions with 128
        // neighbours once the centre is skipped.
        for (int y = -4; y <= 4; y++)
        {
            for (int x = -4 + Math.abs(y); x <= 4 - Math.abs(y); x++)
            {
                for (int z = -4 + Math.abs(y) + Math.abs(x); z <= 4 - Math.abs(y) - Math.abs(x); z++)
                {
                    if (x == 0 && y == 0 && z == 0)
                    {
                        continue;
                    }

                    pos.func_181079_c(center.func_177958_n() + x, center.func_177956_o() + y, center.func_177952_p() + z);

                    // Unloaded positions are skipped, so they count as neither kind of copper.
                    if (!world.func_175667_e(pos))
                    {
                        continue;
                    }

                    int other = stage(world.func_180495_p(pos).func_177230_c());

                    if (other < 0)
                    {
                        continue;
                    }

                    if (other < stage)
                    {
                        // One less oxidized block in range is enough to stop aging, whatever else
                        // is around.
                        return 0;
                    }

                    if (other > stage)
                    {
                        scaled++;
                    }
                    else
                    {
                        near++;
                    }
                }
            }
        }

        // With 2 further along and 1 at the same stage, this is 3/4. Squared that is 0.5625, and
        // at stage 0 it becomes 0.421875. With no copper around it is 1.
        float chance = (float) (scaled + 1) / (scaled + near + 1);

        return chance * chance * (stage == 0 ? 0.75f : 1);
    }
}
