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

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    public int getSlotLimit(int slot) {
        return 64;
    }

    // Adds to an empty slot or a slot holding the same item and tag, up to the stack limit; returns what is left.
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        ItemStack existing = stacks[slot];
        int limit = Math.min(getSlotLimit(slot), stack.func_77976_d());
        if (!existing.func_190926_b()) {
            if (!ItemStack.func_179545_c(existing, stack) || !ItemStack.func_77970_a(existing, stack)) return stack;
            limit -= existing.func_190916_E();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.func_190916_E());
        if (!simulate) {
            ItemStack put = stack.func_77946_l();
            put.func_190920_e(existing.func_190926_b() ? moved : existing.func_190916_E() + moved);
            stacks[slot] = put;
        }
        if (moved == stack.func_190916_E()) return ItemStack.field_190927_a;
        ItemStack rest = stack.func_77946_l();
        rest.func_190920_e(stack.func_190916_E() - moved);
        return rest;
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.func_190926_b()) return ItemStack.field_190927_a;
        int taken = Math.min(amount, existing.func_190916_E());
        ItemStack out = existing.func_77946_l();
        out.func_190920_e(taken);
        if (!simulate) {
            if (taken == existing.func_190916_E()) {
                stacks[slot] = ItemStack.field_190927_a;
            } else {
                ItemStack left = existing.func_77946_l();
                left.func_190920_e(existing.func_190916_E() - taken);
                stacks[slot] = left;
            }
        }
        return out;
    }
}
