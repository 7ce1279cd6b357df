// Stand-in for net.minecraft.entity.item.EntityItemFrame (net.minecraft): an item frame and its displayed item and rotation.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityHanging;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityItemFrame extends EntityHanging {
    private ItemStack displayed = ItemStack.field_190927_a;
    private int rotation;

    public EntityItemFrame(World world) {
        super(world);
    }

    /** getDisplayedItem. */
    public ItemStack func_82335_i() {
        return displayed;
    }

    /** setDisplayedItem. */
    public void func_82334_a(ItemStack stack) {
        // Minecraft also keeps the frame's item in synced entity data and marks the stack as held
        // by this frame, while this stub only stores a private copy.
        this.displayed = stack.func_77946_l();
        if (!displayed.func_190926_b()) {
            displayed.func_190920_e(1);
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (!displayed.func_190926_b()) {
            compound.func_74782_a("Item", displayed.func_77955_b(new NBTTagCompound()));
            compound.func_74774_a("ItemRotation", (byte) rotation);
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        if (compound.func_74764_b("Item")) {
            displayed = new ItemStack(compound.func_74775_l("Item"));
            rotation = compound.func_74771_c("ItemRotation");
        }
    }
}
