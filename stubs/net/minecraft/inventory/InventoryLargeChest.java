// Stand-in for net.minecraft.inventory.InventoryLargeChest (net.minecraft): two chest inventories seen as one.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryLargeChest implements PlainInventory {
    private final String name;
    private final IInventory upperChest;
    private final IInventory lowerChest;

    /**
     * Unlike Minecraft's InventoryLargeChest, which here also copies the lock code of a locked
     * half onto the other half, this stub keeps no lock code at all.
     */
    public InventoryLargeChest(String name, IInventory upperChest, IInventory lowerChest) {
        this.name = name;
        this.upperChest = upperChest == null ? lowerChest : upperChest;
        this.lowerChest = lowerChest == null ? upperChest : lowerChest;
    }

    public boolean func_90010_a(IInventory inventory) {
        return upperChest == inventory || lowerChest == inventory;
    }

    private IInventory part(int index) {
        return index >= upperChest.func_70302_i_() ? lowerChest : upperChest;
    }

    private int local(int index) {
        return index >= upperChest.func_70302_i_() ? index - upperChest.func_70302_i_() : index;
    }

    @Override
    public int func_70302_i_() {
        return upperChest.func_70302_i_() + lowerChest.func_70302_i_();
    }

    @Override
    public boolean func_191420_l() {
        return upperChest.func_191420_l() && lowerChest.func_191420_l();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return part(index).func_70301_a(local(index));
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        return part(index).func_70298_a(local(index), count);
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return part(index).func_70304_b(local(index));
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        part(index).func_70299_a(local(index), stack);
    }

    @Override
    public int func_70297_j_() {
        return upperChest.func_70297_j_();
    }

    @Override
    public void func_70296_d() {
        upperChest.func_70296_d();
        lowerChest.func_70296_d();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return upperChest.func_70300_a(player) && lowerChest.func_70300_a(player);
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
        upperChest.func_174889_b(player);
        lowerChest.func_174889_b(player);
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
        upperChest.func_174886_c(player);
        lowerChest.func_174886_c(player);
    }

    @Override
    public void func_174888_l() {
        upperChest.func_174888_l();
        lowerChest.func_174888_l();
    }

    @Override
    public String func_70005_c_() {
        if (upperChest.func_145818_k_()) return upperChest.func_70005_c_();
        return lowerChest.func_145818_k_() ? lowerChest.func_70005_c_() : name;
    }

    @Override
    public boolean func_145818_k_() {
        return upperChest.func_145818_k_() || lowerChest.func_145818_k_();
    }
}
