// Stand-in for com.ferreusveritas.dynamictrees.util.SafeChunkBounds (Dynamic Trees): the chunks a tree may be generated into.
package com.ferreusveritas.dynamictrees.util;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class SafeChunkBounds {
    private final World world;
    private final ChunkPos center;

    public SafeChunkBounds(World world, ChunkPos center) {
        this.world = world;
        this.center = center;
    }
}
