// Stand-in for net.minecraft.tileentity.TileEntityEnderChest (net.minecraft): the ender chest's tile entity.
package net.minecraft.tileentity;

public class TileEntityEnderChest extends TileEntity {
}
