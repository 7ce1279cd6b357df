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

    /** onUpdate: flies along its motion, sped up by its acceleration, until it hits a block (ProjectileImpactEvent.Fireball). */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        net.minecraft.util.math.Vec3d from = new net.minecraft.util.math.Vec3d(field_70165_t, field_70163_u, field_70161_v);
        // Only blocks are traced here; the game's fireball also hits entities on its path and
        // slows by 0.8 instead of 0.95 in water.
        net.minecraft.util.math.RayTraceResult hit = field_70170_p.func_72933_a(from,
                from.func_72441_c(field_70159_w, field_70181_x, field_70179_y));
        if (hit != null && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.ProjectileImpactEvent.Fireball(this, hit))) {
            func_70227_a(hit);
        }
        if (field_70128_L) return;
        func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        this.field_70159_w = (field_70159_w + field_70232_b) * 0.95D;
        this.field_70181_x = (field_70181_x + field_70233_c) * 0.95D;
        this.field_70179_y = (field_70179_y + field_70234_d) * 0.95D;
    }

    /** onImpact: the fireball is spent (the stand-in sets no fire and makes no explosion). */
    protected void func_70227_a(net.minecraft.util.math.RayTraceResult result) {
        if (!field_70170_p.field_72995_K) func_70106_y();
    }
}
