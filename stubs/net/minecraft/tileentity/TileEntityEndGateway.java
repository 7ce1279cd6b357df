// Stand-in for net.minecraft.tileentity.TileEntityEndGateway (net.minecraft): the end gateway's tile entity (no state kept by the stand-in).
package net.minecraft.tileentity;

public class TileEntityEndGateway extends TileEntityEndPortal {
}
