// Stand-in for net.minecraft.entity.item.EntityMinecartContainer (net.minecraft): a minecart with an inventory.
package net.minecraft.entity.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.inventory.PlainInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public abstract class EntityMinecartContainer extends EntityMinecart implements PlainInventory {
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    private boolean dropContentsWhenDead = true;

    public EntityMinecartContainer(World world) {
        super(world);
    }

    /** setDead: a server-side cart spills its slots first unless told not to. */
    @Override
    public void func_70106_y() {
        if (!this.field_70170_p.field_72995_K && dropContentsWhenDead) InventoryHelper.func_180176_a(this.field_70170_p, this, this);
        super.func_70106_y();
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        ItemStackHelper.func_191282_a(compound, items);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        items = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(compound, items);
    }

    @Override
    public boolean func_191420_l() {
        for (int i = 0; i < func_70302_i_(); ++i) if (!items.get(i).func_190926_b()) return false;
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        // Minecraft first fills the slots from any pending loot table, which this stub does not
        // have.
        return items.get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        return ItemStackHelper.func_188382_a(items, index, count);
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return ItemStackHelper.func_188383_a(items, index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        // Minecraft trims the count to the stack limit, while this stub stores the stack as given.
        items.set(index, stack);
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return !this.field_70128_L && player.func_70068_e(this) <= 64.0D;
    }

    @Override
    public void func_174888_l() {
        items.clear();
    }

    /** setDropItemsWhenDead. */
    public void func_184174_b(boolean drop) {
        this.dropContentsWhenDead = drop;
    }
}
