// Stand-in for net.minecraft.tileentity.TileEntityStructure (net.minecraft): the structure block's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityStructure extends TileEntity {
}
