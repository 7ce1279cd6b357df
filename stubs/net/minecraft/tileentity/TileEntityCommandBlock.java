// Stand-in for net.minecraft.tileentity.TileEntityCommandBlock (net.minecraft): the command block's tile entity (no command run by the stand-in).
package net.minecraft.tileentity;

public class TileEntityCommandBlock extends TileEntity {
}
