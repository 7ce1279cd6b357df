// Stand-in for net.minecraft.entity.projectile.EntityEvokerFangs (net.minecraft): evoker fangs and their caster.
package net.minecraft.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityEvokerFangs extends Entity {
    private EntityLivingBase caster;
    /**
     * No override here reads this warmup, so these fangs never bite, unlike the game's, which bite
     * once it runs out.
     */
    private int field_190553_b;

    public EntityEvokerFangs(World world) {
        super(world);
        func_70105_a(0.5F, 0.8F);
    }

    public EntityEvokerFangs(World world, double x, double y, double z, float yaw, int warmup, EntityLivingBase caster) {
        this(world);
        this.field_190553_b = warmup;
        this.caster = caster;
        this.field_70177_z = yaw * (180F / (float) Math.PI);
        func_70107_b(x, y, z);
    }

    @Override
    protected void func_70088_a() {
    }

    /** getCaster. */
    @Nullable
    public EntityLivingBase func_190552_j() {
        return caster;
    }
}
