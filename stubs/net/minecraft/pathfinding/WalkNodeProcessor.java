// Stand-in for net.minecraft.pathfinding.WalkNodeProcessor (net.minecraft): node types for walking mobs.
package net.minecraft.pathfinding;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class WalkNodeProcessor extends NodeProcessor {
    private boolean canSwim;

    public void func_186316_c(boolean canSwim) {
        this.canSwim = canSwim;
    }

    /** getPathNodeType of one block: the block's own answer (Forge), else blocked, walkable or open. */
    @Override
    public PathNodeType func_186330_a(IBlockAccess world, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        IBlockState state = world.func_180495_p(pos);
        PathNodeType own = state.func_177230_c().getAiPathNodeType(state, world, pos, null);
        if (own != null) {
            return own;
        }
        // Only water, lava, solid, walkable and open are told apart here; the game also detects
        // fences, doors, rails, fire, cactus and nearby danger.
        Material material = state.func_185904_a();
        if (material == Material.field_151586_h) {
            return PathNodeType.WATER;
        }
        if (material == Material.field_151587_i) {
            return PathNodeType.LAVA;
        }
        if (material.func_76230_c()) {
            return PathNodeType.BLOCKED;
        }
        return world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76230_c() ? PathNodeType.WALKABLE : PathNodeType.OPEN;
    }
}
