// Stand-in for net.minecraft.tileentity.TileEntityShulkerBox (net.minecraft): the shulker box's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityShulkerBox extends TileEntity {
}
