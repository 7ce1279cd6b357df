// Stand-in for net.minecraft.entity.passive.EntitySheep (net.minecraft): a sheep (eating timer).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntitySheep extends EntityAnimal {
    private int field_70899_e;

    public EntitySheep(World world) {
        super(world);
    }

    @Override
    public EntitySheep func_90011_a(EntityAgeable ageable) {
        // Minecraft also mixes the parents' fleece colours.
        return new EntitySheep(this.field_70170_p);
    }
}
