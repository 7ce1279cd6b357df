// Stand-in for net.minecraft.entity.projectile.EntityFireball (net.minecraft): a fireball with its shooter and acceleration.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public abstract class EntityFireball extends Entity {
    public EntityLivingBase field_70235_a;
    public double field_70232_b, field_70233_c, field_70234_d;

    public EntityFireball(World world) {
        super(world);
        func_70105_a(1.0F, 1.0F);
    }

    @Override
    protected void func_70088_a() {
    }
}
