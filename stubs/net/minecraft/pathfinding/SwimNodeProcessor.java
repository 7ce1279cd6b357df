// Stand-in for net.minecraft.pathfinding.SwimNodeProcessor (net.minecraft): node types for swimming mobs.
package net.minecraft.pathfinding;

import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class SwimNodeProcessor extends NodeProcessor {
    /** getPathNodeType: a swimming mob moves through water only. */
    @Override
    public PathNodeType func_186330_a(IBlockAccess world, int x, int y, int z) {
        return world.func_180495_p(new BlockPos(x, y, z)).func_185904_a() == Material.field_151586_h ? PathNodeType.WATER : PathNodeType.BLOCKED;
    }
}
