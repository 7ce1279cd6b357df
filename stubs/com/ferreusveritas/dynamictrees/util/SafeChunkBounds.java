// Stand-in for com.ferreusveritas.dynamictrees.util.SafeChunkBounds (Dynamic Trees): the chunks a tree may be generated into.
package com.ferreusveritas.dynamictrees.util;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class SafeChunkBounds {
    private final World world;
    private final ChunkPos center;

    public SafeChunkBounds(World world, ChunkPos center) {
        this.world = world;
        this.center = center;
    }

    public World getWorld() {
        return world;
    }

    // Inside the center chunk or one of its eight neighbours.
    public boolean inBounds(BlockPos pos) {
        int cx = pos.func_177958_n() >> 4, cz = pos.func_177952_p() >> 4;
        return Math.abs(cx - center.field_77276_a) <= 1 && Math.abs(cz - center.field_77275_b) <= 1;
    }
}
