// Stand-in for net.minecraft.entity.monster.EntityVex (net.minecraft): a vex (owner, charging flag, bound origin).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntityVex extends EntityMob {
    private static final DataParameter<Byte> VEX_FLAGS = EntityDataManager.func_187226_a(EntityVex.class, DataSerializers.field_187191_a);
    private EntityLiving owner;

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
        // This is always null, because the stub never assigns an owner, while Minecraft sets one
        // through setOwner.
        return owner;
    }

    /** isCharging. */
    public boolean func_190647_dj() {
        return (this.field_70180_af.func_187225_a(VEX_FLAGS) & 1) != 0;
    }
}
