// Stand-in for net.minecraft.inventory.ItemStackHelper (net.minecraft): split/remove stacks in lists, save and load "Items".
package net.minecraft.inventory;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.NonNullList;
import net.minecraftforge.common.util.Constants;

public class ItemStackHelper {
    public static ItemStack func_188382_a(List<ItemStack> stacks, int index, int amount) {
        if (index < 0 || index >= stacks.size() || stacks.get(index).func_190926_b() || amount <= 0) {
            return ItemStack.field_190927_a;
        }
        return stacks.get(index).func_77979_a(amount);
    }

    public static ItemStack func_188383_a(List<ItemStack> stacks, int index) {
        if (index < 0 || index >= stacks.size()) return ItemStack.field_190927_a;
        return stacks.set(index, ItemStack.field_190927_a);
    }

    public static NBTTagCompound func_191282_a(NBTTagCompound tag, NonNullList<ItemStack> list) {
        return func_191281_a(tag, list, true);
    }

    // Writes each non-empty stack with its "Slot" byte into the "Items" list.
    public static NBTTagCompound func_191281_a(NBTTagCompound tag, NonNullList<ItemStack> list, boolean saveEmpty) {
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < list.size(); ++i) {
            ItemStack stack = list.get(i);
            if (!stack.func_190926_b()) {
                NBTTagCompound entry = new NBTTagCompound();
                entry.func_74774_a("Slot", (byte) i);
                stack.func_77955_b(entry);
                items.func_74742_a(entry);
            }
        }
        if (!items.func_82582_d() || saveEmpty) tag.func_74782_a("Items", items);
        return tag;
    }

    public static void func_191283_b(NBTTagCompound tag, NonNullList<ItemStack> list) {
        NBTTagList items = tag.func_150295_c("Items", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < items.func_74745_c(); ++i) {
            NBTTagCompound entry = items.func_150305_b(i);
            int slot = entry.func_74771_c("Slot") & 255;
            if (slot < list.size()) list.set(slot, new ItemStack(entry));
        }
    }
}
