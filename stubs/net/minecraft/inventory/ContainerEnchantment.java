// Stand-in for net.minecraft.inventory.ContainerEnchantment (net.minecraft): the enchanting table's item and lapis slots and offers.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ContainerEnchantment extends Container {
    public IInventory field_75168_e;
    public int[] field_75167_g = new int[3];
    public int[] field_185001_h = new int[] {-1, -1, -1};

    public ContainerEnchantment(IInventory tableInventory) {
        this.field_75168_e = tableInventory;
        func_75146_a(new Slot(tableInventory, 0, 15, 47));
        func_75146_a(new Slot(tableInventory, 1, 35, 47));
    }

    public int func_178147_e() {
        ItemStack lapis = field_75168_e.func_70301_a(1);
        return lapis.func_190926_b() ? 0 : lapis.func_190916_E();
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Always true here; vanilla requires the enchanting table block to still be in place and
        // the player to be within 8 blocks.
        return true;
    }
}
