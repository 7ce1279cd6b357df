// Stand-in for net.minecraft.entity.projectile.EntityThrowable (net.minecraft): a thrown entity with its thrower.
package net.minecraft.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.world.World;

public abstract class EntityThrowable extends Entity implements IProjectile {
    protected EntityLivingBase field_70192_c;

    public EntityThrowable(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
    }

    public EntityThrowable(World world, EntityLivingBase thrower) {
        this(world);
        this.field_70192_c = thrower;
        func_70107_b(thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e() - 0.1D, thrower.field_70161_v);
    }

    @Override
    protected void func_70088_a() {
    }

    /** getThrower. */
    @Nullable
    public EntityLivingBase func_85052_h() {
        return field_70192_c;
    }

    /** shoot: along the direction at the velocity, spread by the inaccuracy. */
    @Override
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        x = x / len + this.field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
        y = y / len + this.field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
        z = z / len + this.field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
        this.field_70159_w = x * velocity;
        this.field_70181_x = y * velocity;
        this.field_70179_y = z * velocity;
        double flat = Math.sqrt(x * x + z * z);
        this.field_70177_z = (float) (Math.atan2(x, z) * (180D / Math.PI));
        this.field_70125_A = (float) (Math.atan2(y, flat) * (180D / Math.PI));
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        net.minecraft.util.math.Vec3d from = new net.minecraft.util.math.Vec3d(field_70165_t, field_70163_u, field_70161_v);
        net.minecraft.util.math.RayTraceResult hit = field_70170_p.func_72933_a(from,
                from.func_72441_c(field_70159_w, field_70181_x, field_70179_y));
        if (hit != null && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.ProjectileImpactEvent.Throwable(this, hit))) {
            func_70184_a(hit);
        }
        if (field_70128_L) return;
        func_70091_d(net.minecraft.entity.MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        this.field_70159_w *= 0.99D;
        this.field_70181_x *= 0.99D;
        this.field_70179_y *= 0.99D;
        if (!func_189652_ae()) {
            this.field_70181_x -= 0.03D;
        }
    }

    /** onImpact: what the thrown entity does where it hits. */
    protected void func_70184_a(net.minecraft.util.math.RayTraceResult result) {
    }
}
