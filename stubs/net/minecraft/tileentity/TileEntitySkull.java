// Stand-in for net.minecraft.tileentity.TileEntitySkull (net.minecraft): the mob head's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntitySkull extends TileEntity {
}
