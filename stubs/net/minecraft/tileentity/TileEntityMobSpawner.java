// Stand-in for net.minecraft.tileentity.TileEntityMobSpawner (net.minecraft): the mob spawner's tile entity (no spawning in the stand-in).
package net.minecraft.tileentity;

public class TileEntityMobSpawner extends TileEntity {
}
