// Stand-in for net.minecraft.entity.monster.EntityCreeper (net.minecraft): a creeper and its swell state.
package net.minecraft.entity.monster;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntityCreeper extends EntityMob {
    private static final DataParameter<Integer> STATE = EntityDataManager.func_187226_a(EntityCreeper.class, DataSerializers.field_187192_b);

    public EntityCreeper(World world) {
        super(world);
        func_70105_a(0.6F, 1.7F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Registers only the state; Minecraft's creeper also registers powered and ignited flags
        // here.
        this.field_70180_af.func_187214_a(STATE, -1);
    }

    /** getCreeperState: -1 idle, 1 swelling. */
    public int func_70832_p() {
        return this.field_70180_af.func_187225_a(STATE);
    }
}
