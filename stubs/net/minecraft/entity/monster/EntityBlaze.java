// Stand-in for net.minecraft.entity.monster.EntityBlaze (net.minecraft): a blaze.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

/**
 * Minecraft extends EntitySpellcasterIllager instead.
 */
public class EntityBlaze extends EntityMob {
    public EntityBlaze(World world) {
        super(world);
    }
}
