// Stand-in for net.minecraft.tileentity.TileEntityPiston (net.minecraft): a moving piston block's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityPiston extends TileEntity {
}
