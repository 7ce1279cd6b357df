// Stand-in for net.minecraft.tileentity.TileEntityNote (net.minecraft): the note block's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityNote extends TileEntity {
}
