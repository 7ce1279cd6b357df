// Stand-in for net.minecraft.tileentity.TileEntityEndPortal (net.minecraft): the end portal's tile entity.
package net.minecraft.tileentity;

public class TileEntityEndPortal extends TileEntity {
}
