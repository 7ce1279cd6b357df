// Stand-in for net.minecraft.entity.passive.EntityParrot (net.minecraft): a parrot.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityParrot extends EntityAnimal {
    public EntityParrot(World world) {
        super(world);
    }

    @Override
    public EntityParrot func_90011_a(EntityAgeable ageable) {
        // Minecraft returns null here, since parrots do not breed.
        return new EntityParrot(this.field_70170_p);
    }
}
