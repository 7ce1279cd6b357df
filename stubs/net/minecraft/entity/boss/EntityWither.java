// Stand-in for net.minecraft.entity.boss.EntityWither (net.minecraft): the wither boss.
package net.minecraft.entity.boss;

import net.minecraft.entity.monster.EntityMob;
import net.minecraft.world.World;

public class EntityWither extends EntityMob {
    public EntityWither(World world) {
        super(world);
    }
}
