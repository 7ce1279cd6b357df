// Stand-in for net.minecraft.entity.passive.EntityChicken (net.minecraft): a chicken (egg timer, jockey flag).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityChicken extends EntityAnimal {
    public int field_70887_j;
    public boolean field_152118_bv;

    public EntityChicken(World world) {
        super(world);
    }

    @Override
    public EntityChicken func_90011_a(EntityAgeable ageable) {
        return new EntityChicken(this.field_70170_p);
    }

    /** fall: chickens flap down and take no fall damage. */
    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
    }

    /** isChickenJockey. */
    public boolean func_152116_bZ() {
        return field_152118_bv;
    }
}
