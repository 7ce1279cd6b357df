// Stand-in for net.minecraft.inventory.InventoryBasic (net.minecraft): a named, fixed number of item slots.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/**
 * Unlike vanilla, this keeps no inventory change listeners and offers no way to change the title
 * or custom name after construction.
 */
public class InventoryBasic implements PlainInventory {
    private String inventoryTitle;
    private final int slotsCount;
    private final NonNullList<ItemStack> inventoryContents;
    private boolean hasCustomName;

    public InventoryBasic(String title, boolean customName, int slotCount) {
        this.inventoryTitle = title;
        this.hasCustomName = customName;
        this.slotsCount = slotCount;
        this.inventoryContents = NonNullList.func_191197_a(slotCount, ItemStack.field_190927_a);
    }

    @Override
    public int func_70302_i_() {
        return slotsCount;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : inventoryContents) {
            if (!stack.func_190926_b()) return false;
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < inventoryContents.size() ? inventoryContents.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        ItemStack taken = ItemStackHelper.func_188382_a(inventoryContents, index, count);
        if (!taken.func_190926_b()) func_70296_d();
        return taken;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return ItemStackHelper.func_188383_a(inventoryContents, index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        inventoryContents.set(index, stack);
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
        func_70296_d();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_174888_l() {
        inventoryContents.clear();
    }

    @Override
    public String func_70005_c_() {
        return inventoryTitle;
    }

    @Override
    public boolean func_145818_k_() {
        return hasCustomName;
    }
}
