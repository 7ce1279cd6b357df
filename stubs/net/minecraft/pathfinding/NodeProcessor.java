// Stand-in for net.minecraft.pathfinding.NodeProcessor (net.minecraft): classifies blocks into path node types.
package net.minecraft.pathfinding;

import net.minecraft.world.IBlockAccess;

public abstract class NodeProcessor {
    /** getPathNodeType of one block, as the kind of mob moving sees it. */
    public abstract PathNodeType func_186330_a(IBlockAccess world, int x, int y, int z);
}
