// Stand-in for net.minecraft.tileentity.TileEntityEnchantmentTable (net.minecraft): the enchanting table's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityEnchantmentTable extends TileEntity {
}
