// Stand-in for net.minecraft.entity.monster.EntityGhast (net.minecraft): a ghast.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityFlying;
import net.minecraft.world.World;

public class EntityGhast extends EntityFlying {
    public EntityGhast(World world) {
        super(world);
    }
}
