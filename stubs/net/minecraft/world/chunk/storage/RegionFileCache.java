// Stand-in for net.minecraft.world.chunk.storage.RegionFileCache (Minecraft): open region files by path.
package net.minecraft.world.chunk.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegionFileCache {
    private static final Map<File, RegionFile> field_76553_a = new HashMap<>();

    public static synchronized RegionFile func_76550_a(File worldDir, int chunkX, int chunkZ) {
        File file = new File(new File(worldDir, "region"), "r." + (chunkX >> 5) + "." + (chunkZ >> 5) + ".mca");
        // There is no cap here and the map only grows, while the game closes and drops every
        // cached file once 256 are open.
        return field_76553_a.computeIfAbsent(file, RegionFile::new);
    }

    public static synchronized void func_76551_a() {
        for (RegionFile r : field_76553_a.values()) {
            try {
                r.func_76708_c();
            } catch (IOException e) {
                // closing is best effort, as in the game
            }
        }
        field_76553_a.clear();
    }

    public static DataInputStream func_76549_c(File worldDir, int chunkX, int chunkZ) {
        return func_76550_a(worldDir, chunkX, chunkZ).func_76704_a(chunkX & 31, chunkZ & 31);
    }

    public static DataOutputStream func_76552_d(File worldDir, int chunkX, int chunkZ) {
        return func_76550_a(worldDir, chunkX, chunkZ).func_76710_b(chunkX & 31, chunkZ & 31);
    }
}
