// Stand-in for net.minecraft.entity.projectile.EntityPotion (net.minecraft): a thrown potion and its item.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * This potion falls by the fixed 0.03 per tick of the stub base class, while the game's potion
 * falls by 0.05.
 */
public class EntityPotion extends EntityThrowable {
    private ItemStack potion = ItemStack.field_190927_a;

    public EntityPotion(World world) {
        super(world);
    }

    public EntityPotion(World world, EntityLivingBase thrower, ItemStack potion) {
        super(world, thrower);
        func_184541_a(potion);
    }

    /** getPotion. */
    public ItemStack func_184543_l() {
        return potion;
    }

    /** setItem. */
    public void func_184541_a(ItemStack stack) {
        this.potion = stack.func_77946_l();
    }

    /** onImpact: the potion breaks (the stand-in applies no effects). */
    @Override
    protected void func_70184_a(net.minecraft.util.math.RayTraceResult result) {
        if (!field_70170_p.field_72995_K) func_70106_y();
    }
}
