// Stand-in for net.minecraft.tileentity.TileEntityLockable (net.minecraft): a tile entity inventory with a GUI container.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.PlainInventory;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * No LockCode is kept here, unlike the real class, which reads and writes a Lock tag and answers
 * isLocked.
 */
public abstract class TileEntityLockable extends TileEntity implements PlainInventory {
    public abstract Container func_174876_a(InventoryPlayer playerInventory, EntityPlayer player);

    public abstract String func_174875_k();

    // Only while it is still this tile at its place, and from within 8 blocks of its centre.
    @Override
    public boolean func_70300_a(EntityPlayer player) {
        if (field_145850_b.func_175625_s(field_174879_c) != this) return false;
        return player.func_70092_e(field_174879_c.func_177958_n() + 0.5D, field_174879_c.func_177956_o() + 0.5D,
                field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
    }

    // PlainInventory's answer, which TileEntity's own would otherwise hide.
    @Override
    public ITextComponent func_145748_c_() {
        return func_145818_k_() ? new TextComponentString(func_70005_c_()) : new TextComponentTranslation(func_70005_c_());
    }
}
