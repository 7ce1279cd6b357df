// Stand-in for net.minecraft.entity.item.EntityArmorStand (net.minecraft): an armor stand.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    public EntityArmorStand(World world) {
        super(world);
    }
}
