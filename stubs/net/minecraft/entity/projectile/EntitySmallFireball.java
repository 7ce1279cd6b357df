// Stand-in for net.minecraft.entity.projectile.EntitySmallFireball (net.minecraft): a small fireball.
package net.minecraft.entity.projectile;

import net.minecraft.world.World;

/**
 * This fireball sets no fire on impact, unlike the game's.
 */
public class EntitySmallFireball extends EntityFireball {
    public EntitySmallFireball(World world) {
        super(world);
        func_70105_a(0.3125F, 0.3125F);
    }
}
