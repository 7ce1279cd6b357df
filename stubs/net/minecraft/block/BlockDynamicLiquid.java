// Stand-in for net.minecraft.block.BlockDynamicLiquid (net.minecraft): flowing water and lava; settles into the still block.
package net.minecraft.block;

import java.util.EnumSet;
import java.util.Random;
import java.util.Set;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockDynamicLiquid extends BlockLiquid {
    protected BlockDynamicLiquid(Material material) {
        super(material);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        world.func_175684_a(pos, this, func_149738_a(world));
    }

    /**
     * updateTick: a flowing block first takes the level its neighbours feed it (the lowest side level plus one, falling
     * (8) under the same liquid, gone past 7) and settles into still liquid once that holds; then it spreads: down
     * (falling), else (a source or on a blocked floor) to each side one level lower.
     */
    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        int level = state.func_177229_b(field_176367_b);
        // Lava always spreads two levels per block here; in Minecraft lava spreads only one level
        // per block in the Nether.
        int drop = field_149764_J == Material.field_151587_i ? 2 : 1;
        int fed = level;
        // No new source forms in this stub, while Minecraft turns flowing water next to two or
        // more water sources into a source.
        if (level > 0) {
            fed = -1;
            for (EnumFacing f : EnumFacing.field_176754_o) {
                int side = func_176362_e(world, pos.func_177972_a(f));
                if (side >= 0 && (fed < 0 || side + drop < fed)) fed = side + drop;
            }
            if (fed >= 8) fed = -1;
            if (func_189542_i(world.func_180495_p(pos.func_177984_a())) >= 0) fed = 8;
        }
        if (fed != level) {
            level = fed;
            if (level < 0) {
                world.func_175698_g(pos);
                return;
            }
            world.func_180501_a(pos, state.func_177226_a(field_176367_b, level), 2);
            world.func_175684_a(pos, this, func_149738_a(world));
        } else {
            world.func_180501_a(pos, BlockLiquid.func_176363_b(field_149764_J).func_176223_P().func_177226_a(field_176367_b, level), 2);
        }
        BlockPos below = pos.func_177977_b();
        IBlockState down = world.func_180495_p(below);
        if (func_176373_h(world, below, down)) {
            func_176375_a(world, below, down, level >= 8 ? level : level + 8);
        } else if (level == 0 || func_176372_g(world, below, down)) {
            int side = level >= 8 ? drop : level + drop;
            if (side >= 8) return;
            for (EnumFacing f : func_176376_e(world, pos)) {
                BlockPos next = pos.func_177972_a(f);
                func_176375_a(world, next, world.func_180495_p(next), side);
            }
        }
    }

    /**
     * getPossibleFlowDirections: of the sides the liquid can flow into, those with the shortest way (up to 4 blocks
     * sideways) to a spot it can fall from; all of them when none is that near.
     */
    private Set<EnumFacing> func_176376_e(World world, BlockPos pos) {
        Set<EnumFacing> best = EnumSet.noneOf(EnumFacing.class);
        int min = Integer.MAX_VALUE;
        for (EnumFacing f : EnumFacing.field_176754_o) {
            BlockPos next = pos.func_177972_a(f);
            if (!func_176373_h(world, next, world.func_180495_p(next))) continue;
            int d = dropDistance(world, next, f.func_176734_d(), 0);
            if (d < min) best.clear();
            if (d <= min) { min = d; best.add(f); }
        }
        return best;
    }

    /** Steps sideways from an open spot (not back the way it came) to the nearest spot with an unblocked block below. */
    private int dropDistance(World world, BlockPos pos, EnumFacing from, int steps) {
        BlockPos below = pos.func_177977_b();
        if (!func_176372_g(world, below, world.func_180495_p(below))) return steps;
        int min = 1000;
        if (steps >= 4) return min;
        for (EnumFacing f : EnumFacing.field_176754_o) {
            if (f == from) continue;
            BlockPos next = pos.func_177972_a(f);
            if (func_176373_h(world, next, world.func_180495_p(next))) min = Math.min(min, dropDistance(world, next, f.func_176734_d(), steps + 1));
        }
        return min;
    }

    /** tryFlowInto: the liquid at the given level replaces what is there (dropped as items first). */
    private void func_176375_a(World world, BlockPos pos, IBlockState state, int level) {
        // Lava here also drops the replaced block as items, where Minecraft's lava plays its fizz
        // effect and drops nothing.
        if (state.func_185904_a() != Material.field_151579_a) state.func_177230_c().func_176226_b(world, pos, state, 0);
        world.func_180501_a(pos, func_176223_P().func_177226_a(field_176367_b, level), 3);
    }

    /** isBlocked: a block that stops liquid (it blocks movement). */
    private boolean func_176372_g(World world, BlockPos pos, IBlockState state) {
        // Only the material decides here; Minecraft also counts doors, signs, ladders, sugar cane
        // and portals as blocking.
        return state.func_185904_a().func_76230_c();
    }

    /** canFlowInto: neither a liquid nor a block that stops liquid. */
    private boolean func_176373_h(World world, BlockPos pos, IBlockState state) {
        return !state.func_185904_a().func_76224_d() && !func_176372_g(world, pos, state);
    }
}
