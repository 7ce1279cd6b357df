// Stand-in for net.minecraft.tileentity.TileEntityLockable (net.minecraft): a tile entity inventory with a GUI container.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public abstract class TileEntityLockable extends TileEntity implements IInventory {
    public abstract Container func_174876_a(InventoryPlayer playerInventory, EntityPlayer player);

    public abstract String func_174875_k();

    @Override
    public ITextComponent func_145748_c_() {
        return func_145818_k_() ? new TextComponentString(func_70005_c_()) : new TextComponentTranslation(func_70005_c_());
    }
}
