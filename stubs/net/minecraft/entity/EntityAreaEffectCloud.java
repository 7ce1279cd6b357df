// Stand-in for net.minecraft.entity.EntityAreaEffectCloud (net.minecraft): a lingering potion cloud.
package net.minecraft.entity;

import net.minecraft.world.World;

/**
 * This stub holds no radius, duration or potion effects, unlike the real cloud.
 */
public class EntityAreaEffectCloud extends Entity {
    public EntityAreaEffectCloud(World world) {
        super(world);
    }
}
