// Stand-in for net.minecraft.tileentity.TileEntityBrewingStand (net.minecraft): the brewing stand's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityBrewingStand extends TileEntity {
}
