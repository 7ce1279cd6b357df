// Stand-in for what Minecraft's inventories (net.minecraft) answer alike, as InventoryBasic, InventoryCrafting,
// InventoryLargeChest, InventoryPlayer, EntityMinecartContainer and TileEntityLockable's tiles each do; Minecraft has no
// such type. At most 64 a stack, no fields, any stack allowed in any slot, nothing done when the inventory is opened,
// closed or marked changed, and no custom name.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public interface PlainInventory extends IInventory {
    @Override
    default int func_70297_j_() {
        return 64;
    }

    @Override
    default void func_70296_d() {
    }

    @Override
    default void func_174889_b(EntityPlayer player) {
    }

    @Override
    default void func_174886_c(EntityPlayer player) {
    }

    @Override
    default boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }

    @Override
    default int func_174887_a_(int id) {
        return 0;
    }

    @Override
    default void func_174885_b(int id, int value) {
    }

    @Override
    default int func_174890_g() {
        return 0;
    }

    @Override
    default boolean func_145818_k_() {
        return false;
    }

    // A custom name as it is, or else the name as a translation key.
    @Override
    default ITextComponent func_145748_c_() {
        return func_145818_k_() ? new TextComponentString(func_70005_c_()) : new TextComponentTranslation(func_70005_c_());
    }
}
