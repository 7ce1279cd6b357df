// Stand-in for net.minecraft.entity.passive.EntityWolf (net.minecraft): a wolf (shaking flag).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityWolf extends EntityAnimal {
    private boolean field_70928_h;

    public EntityWolf(World world) {
        super(world);
    }

    @Override
    public EntityWolf func_90011_a(EntityAgeable ageable) {
        // In Minecraft, pups inherit a tamed parent's owner.
        return new EntityWolf(this.field_70170_p);
    }
}
