// Stand-in for net.minecraft.entity.monster.EntityStray (net.minecraft): a stray skeleton.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

/**
 * Minecraft extends AbstractSkeleton instead.
 */
public class EntityStray extends EntityMob {
    public EntityStray(World world) {
        super(world);
    }
}
