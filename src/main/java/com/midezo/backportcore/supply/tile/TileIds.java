package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.BackportCore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

/**
 * Recorded TileEntity id renames. The maps are replaced whole on each
 * change rather than mutated, so readers always see a consistent snapshot.
 *
 * <p>An entry may carry a {@link #fix fix} applied to the tile's NBT after
 * it is renamed.
 */
public final class TileIds {
    private static volatile Map<String, String> renames = Collections.emptyMap();
    private static volatile Map<String, Consumer<NBTTagCompound>> fixes = Collections.emptyMap();
    public static volatile int renamed;

    private TileIds() {}

    public static synchronized void put(ResourceLocation from, ResourceLocation to) {
        // Synchronized copy-on-write, so concurrent writers cannot lose each other's entries while
        // readers need no lock.
        Map<String, String> next = new HashMap<>(renames);
        next.put(from.toString(), to.toString());
        renames = Collections.unmodifiableMap(next);
    }

    /** Runs on a tile's NBT after it has been renamed to this id. */
    public static synchronized void fix(ResourceLocation to, Consumer<NBTTagCompound> fix) {
        Map<String, Consumer<NBTTagCompound>> next = new HashMap<>(fixes);
        next.put(to.toString(), fix);
        fixes = Collections.unmodifiableMap(next);
    }

    public static Map<String, String> renames() {
        return renames;
    }

    /**
     * Maps a tile entity's id in place through the current rename table,
     * applying the target id's fix if there is one. Ids without a namespace
     * are looked up as {@code minecraft:} ids.
     */
    public static void rename(NBTTagCompound nbt) {
        // Read once into a local so the checks and the lookup all use one snapshot.
        Map<String, String> map = renames;
        if (nbt == null || map.isEmpty()) return;
        String id = nbt.func_74779_i("id");
        // An empty id is left unchanged.
        if (id.isEmpty()) return;
        // One lookup only: with A to B and B to C recorded, A becomes B, not C. "chest" is looked
        // up as "minecraft:chest".
        String to = map.get(id.indexOf(':') < 0 ? "minecraft:" + id : id);
        if (to != null) {
            nbt.func_74778_a("id", to);
            Consumer<NBTTagCompound> f = fixes.get(to);
            // The fix runs after the new id is written, on the same compound.
            if (f != null) f.accept(nbt);
            if (renamed++ < 3) {   // log only the first few renames
                BackportCore.LOGGER.info("Supplied blocks: tile entity {} is now {}.", id, to);
            }
        }
    }
}
