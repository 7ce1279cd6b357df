// Stand-in for net.minecraft.entity.monster.EntityPolarBear (net.minecraft): a polar bear.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.world.World;

public class EntityPolarBear extends EntityAnimal {
    public EntityPolarBear(World world) {
        super(world);
    }

    @Override
    public EntityPolarBear func_90011_a(EntityAgeable ageable) {
        return new EntityPolarBear(this.field_70170_p);
    }
}
