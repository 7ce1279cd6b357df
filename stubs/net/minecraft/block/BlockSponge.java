// Stand-in for net.minecraft.block.BlockSponge (net.minecraft): the sponge, dry or WET; a dry one soaks up the water near it.
package net.minecraft.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockSponge extends Block {
    public static final PropertyBool field_176313_a = PropertyBool.func_177716_a("wet");

    protected BlockSponge() {
        super(Material.field_151583_m);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176313_a, false));
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        func_176311_e(world, pos, state);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        func_176311_e(world, pos, state);
    }

    // tryAbsorb: a dry sponge that soaked up water turns wet.
    protected void func_176311_e(World world, BlockPos pos, IBlockState state) {
        if (!state.func_177229_b(field_176313_a) && func_176312_d(world, pos)) {
            world.func_180501_a(pos, state.func_177226_a(field_176313_a, true), 2);
        }
    }

    // absorb: clears the water reachable through water from the sponge, up to 6 steps away and 64 blocks in all.
    private boolean func_176312_d(World world, BlockPos pos) {
        Deque<BlockPos> queue = new ArrayDeque<>();
        Map<BlockPos, Integer> steps = new HashMap<>();
        List<BlockPos> drained = new ArrayList<>();
        queue.add(pos);
        steps.put(pos, 0);
        // This stub stops at exactly 64 drained blocks. The game checks its count only after all
        // six sides of a block are done, so it can drain a few more than 64.
        while (!queue.isEmpty() && drained.size() < 64) {
            BlockPos at = queue.poll();
            int step = steps.get(at);
            for (EnumFacing facing : EnumFacing.values()) {
                BlockPos next = at.func_177972_a(facing);
                if (steps.containsKey(next) || world.func_180495_p(next).func_185904_a() != Material.field_151586_h) continue;
                world.func_180501_a(next, Blocks.field_150350_a.func_176223_P(), 2);
                drained.add(next);
                steps.put(next, step + 1);
                // Water is queued only below 6 steps, so nothing past 6 steps is drained. The game
                // queues water up to step 6 and so drains one step further.
                if (step + 1 < 6) queue.add(next);
                if (drained.size() >= 64) break;
            }
        }
        for (BlockPos p : drained) world.func_175685_c(p, Blocks.field_150350_a, false);
        return !drained.isEmpty();
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176313_a) ? 1 : 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176313_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176313_a, (meta & 1) == 1);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176313_a) ? 1 : 0;
    }
}
