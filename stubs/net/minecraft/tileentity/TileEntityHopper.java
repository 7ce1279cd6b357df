// Stand-in for net.minecraft.tileentity.TileEntityHopper (net.minecraft): the hopper's tile entity (no items moved by the stand-in).
package net.minecraft.tileentity;

public class TileEntityHopper extends TileEntity {
}
