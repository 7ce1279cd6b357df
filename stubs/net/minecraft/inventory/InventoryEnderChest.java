// Stand-in for net.minecraft.inventory.InventoryEnderChest (net.minecraft): a player's 27 ender chest slots, saved as a slot list.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class InventoryEnderChest extends InventoryBasic {
    public InventoryEnderChest() {
        super("container.enderchest", false, 27);
    }

    public void func_70486_a(NBTTagList list) {
        for (int i = 0; i < func_70302_i_(); ++i) func_70299_a(i, ItemStack.field_190927_a);
        for (int i = 0; i < list.func_74745_c(); ++i) {
            NBTTagCompound entry = list.func_150305_b(i);
            int slot = entry.func_74771_c("Slot") & 255;
            if (slot < func_70302_i_()) func_70299_a(slot, new ItemStack(entry));
        }
    }

    public NBTTagList func_70487_g() {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < func_70302_i_(); ++i) {
            ItemStack stack = func_70301_a(i);
            if (!stack.func_190926_b()) {
                NBTTagCompound entry = new NBTTagCompound();
                entry.func_74774_a("Slot", (byte) i);
                stack.func_77955_b(entry);
                list.func_74742_a(entry);
            }
        }
        return list;
    }
}
