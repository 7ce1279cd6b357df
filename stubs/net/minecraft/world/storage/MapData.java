// Stand-in for net.minecraft.world.storage.MapData (Minecraft): a map's saved data (only named by the coremod's patches).
package net.minecraft.world.storage;

public class MapData {
}
