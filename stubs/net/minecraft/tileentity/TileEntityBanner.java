// Stand-in for net.minecraft.tileentity.TileEntityBanner (net.minecraft): the banner's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityBanner extends TileEntity {
}
