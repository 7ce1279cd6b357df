// Stand-in for net.minecraft.tileentity.TileEntityDaylightDetector (net.minecraft): the daylight detector's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityDaylightDetector extends TileEntity {
}
