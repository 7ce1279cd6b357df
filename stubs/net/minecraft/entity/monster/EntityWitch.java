// Stand-in for net.minecraft.entity.monster.EntityWitch (net.minecraft): a witch and whether it is drinking.
package net.minecraft.entity.monster;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntityWitch extends EntityMob {
    private static final DataParameter<Boolean> IS_DRINKING = EntityDataManager.func_187226_a(EntityWitch.class, DataSerializers.field_187198_h);

    public EntityWitch(World world) {
        super(world);
        func_70105_a(0.6F, 1.95F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(IS_DRINKING, false);
    }

    /** isDrinkingPotion. */
    public boolean func_184730_o() {
        return this.field_70180_af.func_187225_a(IS_DRINKING);
    }
}
