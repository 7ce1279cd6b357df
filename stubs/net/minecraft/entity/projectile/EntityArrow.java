// Stand-in for net.minecraft.entity.projectile.EntityArrow (net.minecraft): an arrow with its shooter and damage.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.world.World;

public abstract class EntityArrow extends Entity implements IProjectile {
    public Entity field_70250_c;
    private double damage = 2.0D;
    protected boolean field_70254_i;

    public EntityArrow(World world) {
        super(world);
        func_70105_a(0.5F, 0.5F);
    }

    public EntityArrow(World world, EntityLivingBase shooter) {
        this(world);
        this.field_70250_c = shooter;
        func_70107_b(shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D, shooter.field_70161_v);
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        this.field_70159_w = x / len * velocity;
        this.field_70181_x = y / len * velocity;
        this.field_70179_y = z / len * velocity;
        this.field_70177_z = (float) (Math.atan2(x, z) * (180D / Math.PI));
        this.field_70125_A = (float) (Math.atan2(y, Math.sqrt(x * x + z * z)) * (180D / Math.PI));
    }

    public void func_70239_b(double damage) {
        this.damage = damage;
    }

    public double func_70242_d() {
        return damage;
    }
}
