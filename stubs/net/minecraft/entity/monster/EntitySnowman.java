// Stand-in for net.minecraft.entity.monster.EntitySnowman (net.minecraft): a snow golem.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

/**
 * Minecraft extends EntityGolem instead.
 */
public class EntitySnowman extends EntityCreature {
    public EntitySnowman(World world) {
        super(world);
    }
}
