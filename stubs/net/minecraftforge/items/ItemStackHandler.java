// Stand-in for net.minecraftforge.items.ItemStackHandler (Forge): a plain array of item slots.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected ItemStack[] stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.field_190927_a);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    /**
     * Stores the stack without Forge's slot-index check and without calling onContentsChanged.
     */
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }
}
