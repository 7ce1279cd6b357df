// Stand-in for net.minecraft.tileentity.TileEntityComparator (net.minecraft): the comparator's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityComparator extends TileEntity {
}
