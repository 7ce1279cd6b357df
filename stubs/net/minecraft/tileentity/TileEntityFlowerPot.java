// Stand-in for net.minecraft.tileentity.TileEntityFlowerPot (net.minecraft): the flower pot's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityFlowerPot extends TileEntity {
}
