// Stand-in for net.minecraft.entity.monster.EntityEvoker (net.minecraft): an evoker.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public class EntityEvoker extends EntityMob {
    public EntityEvoker(World world) {
        super(world);
    }
}
