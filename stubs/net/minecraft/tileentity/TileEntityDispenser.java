// Stand-in for net.minecraft.tileentity.TileEntityDispenser (net.minecraft): nine slots that a dispenser fires from.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;
import net.minecraftforge.common.util.Constants;

public class TileEntityDispenser extends TileEntityLockableLoot {
    private NonNullList<ItemStack> field_146022_i = NonNullList.func_191197_a(9, ItemStack.field_190927_a);

    @Override
    public int func_70302_i_() {
        return 9;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : field_146022_i) {
            if (!stack.func_190926_b()) return false;
        }
        return true;
    }

    @Override
    protected NonNullList<ItemStack> func_190576_q() {
        return field_146022_i;
    }

    // Puts the stack into the first empty slot; that slot's index, or -1 when full.
    public int func_146019_a(ItemStack stack) {
        for (int i = 0; i < field_146022_i.size(); ++i) {
            if (field_146022_i.get(i).func_190926_b()) {
                func_70299_a(i, stack);
                return i;
            }
        }
        return -1;
    }

    @Override
    public String func_70005_c_() {
        return func_145818_k_() ? field_190577_o : "container.dispenser";
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        field_146022_i = NonNullList.func_191197_a(func_70302_i_(), ItemStack.field_190927_a);
        if (!func_184283_b(compound)) ItemStackHelper.func_191283_b(compound, field_146022_i);
        if (compound.func_150297_b("CustomName", Constants.NBT.TAG_STRING)) field_190577_o = compound.func_74779_i("CustomName");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        if (!func_184282_c(compound)) ItemStackHelper.func_191282_a(compound, field_146022_i);
        if (func_145818_k_()) compound.func_74778_a("CustomName", field_190577_o);
        return compound;
    }

    @Override
    public String func_174875_k() {
        return "minecraft:dispenser";
    }

    @Override
    public Container func_174876_a(InventoryPlayer playerInventory, EntityPlayer player) {
        func_184281_d(player);
        // A ContainerChest is built here, where the real dispenser returns a ContainerDispenser
        // for its three-by-three grid.
        return new ContainerChest(playerInventory, this, player);
    }
}
