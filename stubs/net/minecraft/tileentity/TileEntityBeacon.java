// Stand-in for net.minecraft.tileentity.TileEntityBeacon (net.minecraft): the beacon's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityBeacon extends TileEntity {
}
