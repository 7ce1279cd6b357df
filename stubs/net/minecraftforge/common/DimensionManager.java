// Stand-in for net.minecraftforge.common.DimensionManager (Forge): the loaded server worlds by dimension id, and the save folder.
package net.minecraftforge.common;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.WorldServer;

public class DimensionManager {
    private static final Map<Integer, WorldServer> worlds = new TreeMap<>();
    private static File saveRoot;

    public static synchronized WorldServer getWorld(int id) {
        return worlds.get(id);
    }

    // For the start: a world of the running server (null removes it).
    public static synchronized void setWorld(int id, WorldServer world) {
        if (world == null) worlds.remove(id);
        else worlds.put(id, world);
    }

    // The folder of the running server's save, or null when no server runs.
    public static synchronized File getCurrentSaveRootDirectory() {
        // Any set world makes this give the stored folder; Forge reads it from the overworld's
        // save handler.
        return worlds.isEmpty() ? null : saveRoot;
    }

    // For the start: the save folder of the server being started.
    public static synchronized void setCurrentSaveRootDirectory(File dir) {
        saveRoot = dir;
    }
}
