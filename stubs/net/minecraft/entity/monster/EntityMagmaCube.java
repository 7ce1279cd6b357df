// Stand-in for net.minecraft.entity.monster.EntityMagmaCube (net.minecraft): a magma cube.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

/**
 * Minecraft extends EntitySlime instead.
 */
public class EntityMagmaCube extends EntityLiving {
    public EntityMagmaCube(World world) {
        super(world);
    }
}
