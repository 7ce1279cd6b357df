// Stand-in for net.minecraftforge.common.util.BlockSnapshot (Forge): a block position and the state it held before a change.
package net.minecraftforge.common.util;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockSnapshot {
    private final World world;
    private final BlockPos pos;
    private final IBlockState replacedBlock;

    public BlockSnapshot(World world, BlockPos pos, IBlockState state) {
        this.world = world;
        // Captures no tile-entity NBT or update flag, unlike Forge's snapshot.
        this.pos = pos.func_185334_h();
        this.replacedBlock = state;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    // The state before the change.
    public IBlockState getReplacedBlock() {
        return replacedBlock;
    }

    // The state the world holds now.
    public IBlockState getCurrentBlock() {
        return world.func_180495_p(pos);
    }
}
