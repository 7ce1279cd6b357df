package com.midezo.backportcore.structure;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.DimensionManager;

/**
 * Where a loaded save keeps its templates and data files: the world's own folders, then each
 * folder under its datapacks directory.
 */
final class WorldFiles {

    private WorldFiles() {
    }

    /** The loaded world's save root, or null when it cannot be had. */
    @Nullable
    private static File root() {
        try {
            // Any RuntimeException here reads as no root, and every lookup then finds nothing.
            return DimensionManager.getCurrentSaveRootDirectory();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The .nbt for a template id in the loaded world, or null. */
    @Nullable
    static File template(ResourceLocation id) {
        File root = root();
        if (root == null) {
            return null;
        }
        // The order sets precedence. First the world's structures folder, then
        // generated/<ns>/structures, then generated/<ns>/structure, then each pack, checking
        // structure before structures. The first folder ignores the namespace: "a:x" and "b:x"
        // both map to structures/x.nbt.
        List<File> candidates = new ArrayList<File>();
        candidates.add(new File(new File(root, "structures"), id.func_110623_a() + ".nbt"));
        candidates.add(new File(root, "generated/" + id.func_110624_b()
                + "/structures/" + id.func_110623_a() + ".nbt"));
        candidates.add(new File(root, "generated/" + id.func_110624_b()
                + "/structure/" + id.func_110623_a() + ".nbt"));
        for (File pack : packs(root)) {
            candidates.add(new File(pack, "data/" + id.func_110624_b()
                    + "/structure/" + id.func_110623_a() + ".nbt"));
            candidates.add(new File(pack, "data/" + id.func_110624_b()
                    + "/structures/" + id.func_110623_a() + ".nbt"));
        }
        for (File f : candidates) {
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /**
     * The first data-pack file for a content path, with packs in name order, or null.
     */
    @Nullable
    static File data(String folder, ResourceLocation id, String ext) {
        File root = root();
        if (root == null) {
            return null;
        }
        // Only pack folders are searched here, never the world's own folders.
        for (File pack : packs(root)) {
            File f = new File(pack, "data/" + id.func_110624_b() + "/"
                    + folder + "/" + id.func_110623_a() + ext);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** Pack folders, sorted by name. */
    private static List<File> packs(File root) {
        // Only directories are listed, so a pack kept as a single file is never searched.
        File[] packs = new File(root, "datapacks").listFiles(File::isDirectory);
        // A missing or unreadable datapacks folder gives null here, which becomes an empty list.
        if (packs == null) {
            return new ArrayList<File>();
        }
        // File ordering is lexicographic by path, so pack "a" is searched before "b". Whether case
        // matters depends on the platform.
        Arrays.sort(packs);
        return Arrays.asList(packs);
    }
}
