/*
 * Keeps named Xoroshiro generators in the overworld's MapStorage under one fixed name, together
 * with defaults for seeding new ones: salt, include world seed, include sequence id. get(World)
 * finds or registers the stored instance. get(String, long) hands out a sequence, creating it on
 * first use. reset, clear and setSeedDefaults replace entries or defaults. Each of these and every
 * lookup calls func_76185_a, so generator state advanced by draws is written out by func_189551_b
 * and read back by func_76184_a.
 */
package com.midezo.backportcore.command.random;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/** Overworld-stored saved-data map of named random-number sequences. */
public final class RandomSequences extends WorldSavedData {

    /**
     * Used both for the storage lookup and to name a new instance, so later lookups return the
     * same object.
     */
    static final String NAME = "backportcore_random_sequences";

    private int salt;
    /**
     * Both flags start true and the salt starts at 0 until setSeedDefaults or a load changes them.
     */
    private boolean includeWorldSeed = true;
    private boolean includeSequenceId = true;
    /**
     * Insertion-ordered, so keys() lists sequences in first-added order; a reset of an existing
     * key keeps its place.
     */
    private final java.util.Map<String, Xoroshiro> sequences = new LinkedHashMap<String, Xoroshiro>();

    public RandomSequences(String name) { super(name); }

    public static RandomSequences get(World overworld) {
        MapStorage storage = overworld.func_175693_T();
        // Null when nothing was stored or loaded under NAME; the fresh instance is then registered
        // so it gets saved.
        RandomSequences data = (RandomSequences) storage.func_75742_a(RandomSequences.class, NAME);
        if (data == null) {
            data = new RandomSequences(NAME);
            storage.func_75745_a(NAME, data);
        }
        return data;
    }

    /** Returns the named sequence, seeding it on first use: the world seed (when
     * included), XORed with the default salt, mixed with the id hash (when
     * included). */
    public Xoroshiro get(String key, long worldSeed) {
        Xoroshiro random = sequences.get(key);
        if (random == null) {
            random = create(key, worldSeed, salt, includeWorldSeed, includeSequenceId);
            sequences.put(key, random);
        }
        // Marked dirty even for an existing sequence, because draws from the returned generator
        // change its state and would otherwise not be saved.
        this.func_76185_a();
        return random;
    }

    public static Xoroshiro create(String key, long worldSeed, int salt,
                                   boolean includeWorldSeed, boolean includeSequenceId) {
        // The salt is sign-extended before the XOR, e.g. salt -1 flips all 64 bits of the world
        // seed; with the world seed excluded, the seed is just the salt.
        long seed = (includeWorldSeed ? worldSeed : 0L) ^ (long) salt;
        // A null id leaves the key out, so two such sequences with the same seed produce the same
        // numbers.
        return Xoroshiro.forSequence(seed, includeSequenceId ? key : null);
    }

    /**
     * This is the live key set, so it reflects later additions and clears.
     */
    public Iterable<String> keys() { return sequences.keySet(); }

    /** Sets the defaults used to seed new sequences. */
    public void setSeedDefaults(int salt, boolean includeWorldSeed, boolean includeSequenceId) {
        this.salt = salt;
        this.includeWorldSeed = includeWorldSeed;
        this.includeSequenceId = includeSequenceId;
        this.func_76185_a();
    }

    /**
     * The returned number of removed entries is what the reset-all message reports.
     */
    public int clear() {
        int count = sequences.size();
        sequences.clear();
        this.func_76185_a();
        return count;
    }

    public void reset(String key, long worldSeed) {
        sequences.put(key, create(key, worldSeed, salt, includeWorldSeed, includeSequenceId));
        this.func_76185_a();
    }

    /**
     * The given settings apply to this sequence only; the stored defaults stay unchanged.
     */
    public void reset(String key, long worldSeed, int salt, boolean includeWorldSeed, boolean includeSequenceId) {
        sequences.put(key, create(key, worldSeed, salt, includeWorldSeed, includeSequenceId));
        this.func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        salt = nbt.func_74762_e("salt");
        // A missing flag reads as true, matching the field defaults.
        includeWorldSeed = !nbt.func_74764_b("include_world_seed") || nbt.func_74767_n("include_world_seed");
        includeSequenceId = !nbt.func_74764_b("include_sequence_id") || nbt.func_74767_n("include_sequence_id");
        // Cleared first so that loading replaces the map rather than merging into it.
        sequences.clear();
        NBTTagCompound all = nbt.func_74775_l("sequences");
        for (String key : all.func_150296_c()) {
            NBTTagCompound source = all.func_74775_l(key).func_74775_l("source");
            // Each generator resumes from its saved state words instead of being reseeded.
            sequences.put(key, new Xoroshiro(source.func_74763_f("seed_lo"), source.func_74763_f("seed_hi")));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        nbt.func_74768_a("salt", salt);
        nbt.func_74757_a("include_world_seed", includeWorldSeed);
        nbt.func_74757_a("include_sequence_id", includeSequenceId);
        NBTTagCompound all = new NBTTagCompound();
        for (java.util.Map.Entry<String, Xoroshiro> e : sequences.entrySet()) {
            NBTTagCompound source = new NBTTagCompound();
            // The current state is saved, not the first seed, so after a reload the sequence
            // continues where it stopped.
            source.func_74772_a("seed_lo", e.getValue().lo);
            source.func_74772_a("seed_hi", e.getValue().hi);
            NBTTagCompound sequence = new NBTTagCompound();
            sequence.func_74782_a("source", source);
            all.func_74782_a(e.getKey(), sequence);
        }
        nbt.func_74782_a("sequences", all);
        return nbt;
    }

}
