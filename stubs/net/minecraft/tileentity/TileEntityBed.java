// Stand-in for net.minecraft.tileentity.TileEntityBed (net.minecraft): the bed's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityBed extends TileEntity {
}
