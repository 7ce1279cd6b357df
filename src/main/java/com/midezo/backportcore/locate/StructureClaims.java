package com.midezo.backportcore.locate;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.common.util.Constants;

/**
 * Per-world record of structure claims, one {@code id@chunkX,chunkZ} entry each, kept in
 * the world's per-world storage so it survives reload.
 */
public final class StructureClaims extends WorldSavedData {

    /**
     * This is the storage key for saved claims. Renaming it leaves existing saved claims unread.
     */
    public static final String NAME = "backportcore_structure_claims";

    /**
     * A linked set keeps claims in insertion order, so saves write them in a stable order.
     */
    private final Set<String> claims = new LinkedHashSet<>();

    /**
     * Per-world storage constructs instances through this single-String constructor when it loads
     * them.
     */
    public StructureClaims(String name) { super(name); }

    /** The given world's claims, created on first use. */
    public static StructureClaims of(World world) {
        MapStorage storage = world.getPerWorldStorage();
        // The result is null when the claims are neither cached nor saved. The new instance is
        // registered so later calls in this world get the same one.
        StructureClaims data = (StructureClaims) storage.func_75742_a(StructureClaims.class, NAME);
        if (data == null) { data = new StructureClaims(NAME); storage.func_75745_a(NAME, data); }
        return data;
    }

    private static String key(String id, int chunkX, int chunkZ) {
        // For example, an id already in normalized form, "minecraft:village", at chunk -3, 7 gives
        // "minecraft:village@-3,7".
        return StructureLocate.normalize(id) + "@" + chunkX + "," + chunkZ;
    }

    /** Whether this structure id has been claimed at this chunk. */
    public synchronized boolean claimed(String id, int chunkX, int chunkZ) {
        return claims.contains(key(id, chunkX, chunkZ));
    }

    /** Record a claim; false if this chunk was already claimed for the id. */
    public synchronized boolean claim(String id, int chunkX, int chunkZ) {
        boolean added = claims.add(key(id, chunkX, chunkZ));
        // Only a new claim marks the data dirty, so a repeated claim never triggers a save.
        if (added) func_76185_a();
        return added;
    }

    /** How many claims this world holds. */
    public synchronized int size() { return claims.size(); }

    @Override
    public synchronized void func_76184_a(NBTTagCompound nbt) {
        // Clearing first means that loading replaces the current claims rather than merging with
        // them.
        claims.clear();
        // A missing "claims" list reads as empty, leaving no claims.
        NBTTagList list = nbt.func_150295_c("claims", Constants.NBT.TAG_STRING);
        for (int i = 0; i < list.func_74745_c(); i++) claims.add(list.func_150307_f(i));
    }

    @Override
    public synchronized NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (String c : claims) list.func_74742_a(new NBTTagString(c));
        nbt.func_74782_a("claims", list);
        return nbt;
    }
}
