// Stand-in for net.minecraft.entity.passive.EntityMule (net.minecraft): a mule.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

/**
 * Minecraft's mule extends AbstractChestHorse, so it can carry a chest.
 */
public class EntityMule extends AbstractHorse {
    public EntityMule(World world) {
        super(world);
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        return new EntityMule(this.field_70170_p);
    }
}
