// Stand-in for net.minecraft.entity.ai.EntityAIPanic (net.minecraft): runs to a random nearby spot when hurt or burning.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

public class EntityAIPanic extends EntityAIBase {
    protected final EntityCreature field_75267_a;
    protected double field_75265_b;
    protected double field_75266_c, field_75263_d, field_75264_e;

    public EntityAIPanic(EntityCreature creature, double speed) {
        this.field_75267_a = creature;
        this.field_75265_b = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (field_75267_a.func_70643_av() == null && !field_75267_a.func_70027_ad()) {
            return false;
        }
        // Plain random offset, while vanilla uses RandomPositionGenerator, and a burning mob first
        // looks for water.
        field_75266_c = field_75267_a.field_70165_t + field_75267_a.func_70681_au().nextInt(11) - 5;
        field_75263_d = field_75267_a.field_70163_u + field_75267_a.func_70681_au().nextInt(9) - 4;
        field_75264_e = field_75267_a.field_70161_v + field_75267_a.func_70681_au().nextInt(11) - 5;
        return true;
    }

    @Override
    public void func_75249_e() {
        field_75267_a.func_70661_as().func_75492_a(field_75266_c, field_75263_d, field_75264_e, field_75265_b);
    }

    @Override
    public boolean func_75253_b() {
        return !field_75267_a.func_70661_as().func_75500_f();
    }
}
