// Stand-in for net.minecraft.entity.item.EntityXPOrb (net.minecraft): an experience orb.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityXPOrb extends Entity {
    public EntityXPOrb(World world) {
        super(world);
    }
}
