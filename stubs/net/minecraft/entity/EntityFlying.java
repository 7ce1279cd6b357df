// Stand-in for net.minecraft.entity.EntityFlying (net.minecraft): a flying living entity.
package net.minecraft.entity;

import net.minecraft.world.World;

/**
 * This stub has no flying movement and no fall-damage override, unlike the real class.
 */
public abstract class EntityFlying extends EntityLiving {
    public EntityFlying(World world) {
        super(world);
    }
}
