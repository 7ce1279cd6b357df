// Stand-in for net.minecraftforge.common.util.ITeleporter (Forge): places an entity arriving in another dimension.
package net.minecraftforge.common.util;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public interface ITeleporter {
    void placeEntity(World world, Entity entity, float yaw);

    default boolean isVanilla() {
        return false;
    }
}
