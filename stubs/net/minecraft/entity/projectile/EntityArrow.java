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

    /**
     * onUpdate: in the ground once inside the collision box of the block it is in; else flies along its motion until it
     * hits a block (ProjectileImpactEvent.Arrow), then stays in the ground.
     */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        net.minecraft.util.math.BlockPos at = new net.minecraft.util.math.BlockPos(this);
        net.minecraft.block.state.IBlockState in = field_70170_p.func_180495_p(at);
        net.minecraft.util.math.Vec3d from = new net.minecraft.util.math.Vec3d(field_70165_t, field_70163_u, field_70161_v);
        if (in.func_185904_a() != net.minecraft.block.material.Material.field_151579_a) {
            net.minecraft.util.math.AxisAlignedBB box = in.func_185890_d(field_70170_p, at);
            if (box != net.minecraft.block.Block.field_185506_k && box.func_186670_a(at).func_72318_a(from)) field_70254_i = true;
        }
        if (field_70254_i) return;
        // Only blocks are traced here; the game's arrow also hits and damages entities along its
        // path and slows more in water.
        net.minecraft.util.math.RayTraceResult hit = field_70170_p.func_147447_a(from,
                from.func_72441_c(field_70159_w, field_70181_x, field_70179_y), false, true, false);
        if (hit != null && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.ProjectileImpactEvent.Arrow(this, hit))) {
            func_70107_b(hit.field_72307_f.field_72450_a, hit.field_72307_f.field_72448_b, hit.field_72307_f.field_72449_c);
            this.field_70159_w = this.field_70181_x = this.field_70179_y = 0.0D;
            this.field_70254_i = true;
            return;
        }
        func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        this.field_70159_w *= 0.99D;
        // Gravity applies even when the no-gravity flag is set, unlike the game's arrow.
        this.field_70181_x = this.field_70181_x * 0.99D - 0.05D;
        this.field_70179_y *= 0.99D;
    }
}
