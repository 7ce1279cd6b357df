// Stand-in for net.minecraft.entity.ai.EntityAIWanderAvoidWater (net.minecraft): now and then walks to a random nearby spot.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

public class EntityAIWanderAvoidWater extends EntityAIBase {
    protected final EntityCreature field_75457_a;
    protected final double field_75454_e;
    protected int field_179481_f = 120;
    private double x, y, z;

    public EntityAIWanderAvoidWater(EntityCreature creature, double speed) {
        this.field_75457_a = creature;
        this.field_75454_e = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (field_75457_a.func_70681_au().nextInt(field_179481_f) != 0) {
            return false;
        }
        // Any offset can be picked here, water included, while vanilla prefers land positions from
        // RandomPositionGenerator.
        x = field_75457_a.field_70165_t + field_75457_a.func_70681_au().nextInt(21) - 10;
        y = field_75457_a.field_70163_u + field_75457_a.func_70681_au().nextInt(15) - 7;
        z = field_75457_a.field_70161_v + field_75457_a.func_70681_au().nextInt(21) - 10;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return !field_75457_a.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75249_e() {
        field_75457_a.func_70661_as().func_75492_a(x, y, z, field_75454_e);
    }
}
