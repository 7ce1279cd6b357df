// Stand-in for net.minecraft.entity.monster.EntityVex (net.minecraft): a vex (owner, charging flag, bound origin).
package net.minecraft.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLiving;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityVex extends EntityMob {
    private static final DataParameter<Byte> VEX_FLAGS = EntityDataManager.func_187226_a(EntityVex.class, DataSerializers.field_187191_a);
    private EntityLiving owner;
    @Nullable
    private BlockPos boundOrigin;

    public EntityVex(World world) {
        super(world);
        this.field_70178_ae = true;
        func_70105_a(0.4F, 0.8F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(VEX_FLAGS, (byte) 0);
    }

    /** getOwner. */
    public EntityLiving func_190645_o() {
        return owner;
    }

    /** setOwner. */
    public void func_190658_a(EntityLiving owner) {
        this.owner = owner;
    }

    @Nullable
    public BlockPos func_190646_di() {
        return boundOrigin;
    }

    public void func_190651_g(@Nullable BlockPos origin) {
        this.boundOrigin = origin;
    }

    /** isCharging. */
    public boolean func_190647_dj() {
        return (this.field_70180_af.func_187225_a(VEX_FLAGS) & 1) != 0;
    }

    /** setCharging. */
    public void func_190648_a(boolean charging) {
        byte flags = this.field_70180_af.func_187225_a(VEX_FLAGS);
        this.field_70180_af.func_187227_b(VEX_FLAGS, (byte) (charging ? flags | 1 : flags & ~1));
    }
}
