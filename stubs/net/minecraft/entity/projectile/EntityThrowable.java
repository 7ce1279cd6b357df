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

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        net.minecraft.util.math.Vec3d from = new net.minecraft.util.math.Vec3d(field_70165_t, field_70163_u, field_70161_v);
        // Only blocks are traced here; the game's throwable also hits entities (skipping its
        // thrower for the first ticks) and slows by 0.8 in water.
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
