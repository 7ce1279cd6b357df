// Stand-in for net.minecraft.entity.item.EntityEnderEye (net.minecraft): a thrown eye of ender.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityEnderEye extends Entity {
    public EntityEnderEye(World world) {
        super(world);
    }
}
