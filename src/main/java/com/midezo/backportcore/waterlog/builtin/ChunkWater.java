package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

/**
 * The water inside one chunk, one bit per position, and its NBT form in the
 * layout of Fluidlogged API's chunk data.
 */
public final class ChunkWater {

    final int chunkX;
    final int chunkZ;
    /**
     * One bit per position: a section of 64 longs per 16 blocks of height,
     * from MIN_Y up to MAX_Y, created on first water.
     */
    private final long[][] sections = new long[SECTIONS][];
    /**
     * Counts set bits across all sections, so has can return early when the chunk holds no water.
     */
    private volatile int count;

    public ChunkWater(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /**
     * Whether water at this y can be stored: from MIN_Y inclusive to MAX_Y
     * exclusive.
     */
    public static boolean inRange(int y) {
        return y >= MIN_Y && y < MAX_Y;
    }

    /**
     * Bits are ordered as y, then z, then x within a section. For example, x=3, y=-62, z=5 gives
     * section 0, index 2·256+5·16+3 = 595, which is word 9, bit 19.
     */
    private static int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }

    public boolean has(int x, int y, int z) {
        if (count == 0 || !inRange(y)) return false;
        long[] bits = sections[(y - MIN_Y) >> 4];
        if (bits == null) return false;
        int i = index(x, y, z);
        return (bits[i >> 6] & (1L << (i & 63))) != 0;
    }

    public boolean has(BlockPos pos) {
        return has(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /**
     * Set one position's water, returning whether the water there changed. A
     * position out of range is not set.
     */
    public boolean set(int x, int y, int z, boolean water) {
        if (!inRange(y)) return false;
        int section = (y - MIN_Y) >> 4;
        long[] bits = sections[section];
        if (bits == null) {
            // Clearing in a section that was never created changes nothing and allocates nothing.
            if (!water) return false;
            bits = sections[section] = new long[64];
        }
        int i = index(x, y, z);
        long bit = 1L << (i & 63);
        boolean had = (bits[i >> 6] & bit) != 0;
        // count moves only on a real change. Sections emptied by clearing stay allocated.
        if (had == water) return false;
        if (water) {
            bits[i >> 6] |= bit;
            ++count;
        } else {
            bits[i >> 6] &= ~bit;
            --count;
        }
        return true;
    }

    public boolean set(BlockPos pos, boolean water) {
        return set(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), water);
    }

    public int size() {
        return count;
    }

    /**
     * Copies the water of another chunk into this one.
     */
    public void copyFrom(ChunkWater o) {
        // Arrays are cloned, so the two chunks change independently afterwards. Kept entries and
        // unreadable data are not copied.
        for (int s = 0; s < sections.length; ++s) {
            long[] b = o.sections[s];
            sections[s] = b == null ? null : b.clone();
        }
        count = o.count;
    }

    /** Removes all water. */
    public void clear() {
        // Leaves kept entries and unreadable data in place.
        for (int s = 0; s < sections.length; ++s) sections[s] = null;
        count = 0;
    }

    /** The water positions, by section and then by index. */
    public List<BlockPos> positions() {
        List<BlockPos> out = new ArrayList<>(count);
        if (count == 0) return out;
        for (int s = 0; s < sections.length; ++s) {
            long[] bits = sections[s];
            if (bits == null) continue;
            int baseY = MIN_Y + (s << 4);
            for (int w = 0; w < 64; ++w) {
                long word = bits[w];
                while (word != 0) {
                    int b = Long.numberOfTrailingZeros(word);
                    // Clears the lowest set bit, so each bit is visited once.
                    word &= word - 1;
                    int i = (w << 6) | b;
                    // Inverts index: x is i & 15, z is (i >> 4) & 15, and y is baseY plus i >> 8.
                    out.add(new BlockPos((chunkX << 4) | (i & 15), baseY + (i >> 8), (chunkZ << 4) | ((i >> 4) & 15)));
                }
            }
        }
        return out;
    }

    public static final String EXTENDED = "backportcore:extended";
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static final int SECTIONS = (MAX_Y - MIN_Y) >> 4;
    public static final String UNREADABLE = "backportcore:unreadable";
    /**
     * Data of an unknown version, kept whole so it is written back on save
     * instead of being lost.
     */
    private NBTTagCompound unreadable;

    /**
     * Writes data version 2: positions with y from 0 to 255 go into "data",
     * the others into the EXTENDED list, which is only written when not empty.
     */
    public NBTBase serialize() {
        // Each position is written as a packed long under "pos" with the water block's id. For
        // example, y=300 goes to EXTENDED and y=64 goes to "data".
        net.minecraft.nbt.NBTTagList inside = new net.minecraft.nbt.NBTTagList();
        net.minecraft.nbt.NBTTagList outside = new net.minecraft.nbt.NBTTagList();
        String water = String.valueOf(Blocks.field_150355_j.getRegistryName());
        for (BlockPos pos : positions()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74772_a("pos", pos.func_177986_g());
            tag.func_74778_a("id", water);
            (pos.func_177956_o() >= 0 && pos.func_177956_o() < 256 ? inside : outside).func_74742_a(tag);
        }
        /*kept entries go back into the list their y belongs to; without a long position they go inside*/
        for (NBTTagCompound tag : kept)
            (!(tag.func_74781_a("pos") instanceof net.minecraft.nbt.NBTTagLong)
                || net.minecraft.util.math.BlockPos.func_177969_a(tag.func_74763_f("pos")).func_177956_o() >= 0
                && net.minecraft.util.math.BlockPos.func_177969_a(tag.func_74763_f("pos")).func_177956_o() < 256
                ? inside : outside).func_74742_a(tag.func_74737_b());
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a("data", inside);
        if (!outside.func_82582_d()) nbt.func_74782_a(EXTENDED, outside);
        // Always written as version 2, even when version 1 was read.
        nbt.func_74768_a("version", 2);
        return nbt;
    }

    /** Reads version 1 and 2 compounds, and plain lists. */
    public void deserialize(NBTBase nbtIn) {
        // Resets bits, kept entries and unreadable data first. Input that is neither a compound
        // nor a list leaves the chunk empty.
        clear();
        kept.clear();
        unreadable = null;
        if (nbtIn instanceof NBTTagCompound) {
            NBTTagCompound nbt = (NBTTagCompound) nbtIn;
            if (nbt.func_150297_b(UNREADABLE, 10)) unreadable = nbt.func_74775_l(UNREADABLE).func_74737_b();
            // A missing version reads as 0 and is treated as unknown.
            int version = nbt.func_74762_e("version");
            if (version == 1 || version == 2) {
                read(nbt.func_150295_c("data", 10));
                read(nbt.func_150295_c(EXTENDED, 10));
            } else {
                /*an unknown version is kept whole, to be written back untouched*/
                BackportCore.LOGGER.warn("Chunk [{}, {}]: unknown Fluidlogged API data version {}; its water is kept for Fluidlogged API but not used.", chunkX, chunkZ, version);
                // The copy includes any nested UNREADABLE entry and replaces the one read above.
                unreadable = nbt.func_74737_b();
            }
        } else if (nbtIn instanceof net.minecraft.nbt.NBTTagList)
            read((net.minecraft.nbt.NBTTagList) nbtIn);
    }

    /**
     * What to write back for this chunk: the unreadable data alone when there
     * is nothing else to write, otherwise the serialized water with the
     * unreadable data alongside.
     */
    public NBTBase serializeForSave() {
        // With only unreadable data, it is returned alone so it is written back unchanged.
        // Otherwise it is nested under UNREADABLE.
        if (unreadable != null && count == 0 && kept.isEmpty()) return unreadable.func_74737_b();
        NBTBase out = serialize();
        if (unreadable != null) ((NBTTagCompound) out).func_74782_a(UNREADABLE, unreadable.func_74737_b());
        return out;
    }

    private void read(net.minecraft.nbt.NBTTagList list) {
        for (int n = 0; n < list.func_74745_c(); ++n) {
            NBTBase base = list.func_179238_g(n);
            if (!(base instanceof NBTTagCompound)) continue;
            NBTTagCompound tag = (NBTTagCompound) base;
            // Type 8 is a string, and 99 accepts any numeric tag.
            if (!tag.func_150297_b("id", 8) || !tag.func_150297_b("pos", 99)) continue;
            /*a long position is a packed BlockPos; anything else is packed within the chunk: x, then z, then y*/
            net.minecraft.nbt.NBTPrimitive posTag = (net.minecraft.nbt.NBTPrimitive) tag.func_74781_a("pos");
            int x, y, z;
            if (posTag instanceof net.minecraft.nbt.NBTTagLong) {
                BlockPos pos = BlockPos.func_177969_a(posTag.func_150291_c());
                x = pos.func_177958_n();
                y = pos.func_177956_o();
                z = pos.func_177952_p();
            } else {
                // Only the low 16 bits are used, so y is between 0 and 255. For example, 0x1234
                // gives y=18, z=3 and x=4 within this chunk.
                char packed = (char) posTag.func_150287_d();
                x = (chunkX << 4) | (packed & 15);
                y = packed >> 8;
                z = (chunkZ << 4) | ((packed >> 4) & 15);
            }
            /*only source water in range and in this chunk is stored as bits; anything else is kept whole*/
            Block block = Block.func_149684_b(tag.func_74779_i("id"));
            // A missing "meta" reads as 0, so entries without it count as sources.
            boolean water = (block == Blocks.field_150355_j || block == Blocks.field_150358_i)
                && tag.func_74762_e("meta") == 0;
            if (water && inRange(y) && (x >> 4) == chunkX && (z >> 4) == chunkZ) set(x, y, z, true);
            else {
                /*kept with its position as a long*/
                NBTTagCompound copy = tag.func_74737_b();
                // The position is rewritten as a long, so serialize and dropKept can read it back
                // from any input form.
                copy.func_74772_a("pos", new BlockPos(x, y, z).func_177986_g());
                kept.add(copy);
            }
        }
    }

    /** How many sections have been created for this chunk's water. */
    public int sectionCount() {
        int n = 0;
        for (long[] bits : sections) if (bits != null) ++n;
        return n;
    }

    /** How many entries are kept as their original data rather than as water bits. */
    public int keptCount() {
        return kept.size();
    }

    /**
     * Copies of the kept entries.
     */
    public List<NBTTagCompound> keptEntries() {
        List<NBTTagCompound> out = new ArrayList<>(kept.size());
        // Returns copies, so callers cannot change the kept entries.
        for (NBTTagCompound tag : kept) out.add(tag.func_74737_b());
        return out;
    }

    /**
     * Removes every kept entry at this position.
     */
    public void dropKept(BlockPos pos) {
        if (kept.isEmpty()) return;
        long p = pos.func_177986_g();
        // Walks backwards so removals do not shift entries not yet checked.
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (kept.get(i).func_74763_f("pos") == p) kept.remove(i);
        }
    }

    /**
     * Entries read that are not water this storage holds as bits, kept whole
     * so they are written back on save.
     */
    private final List<NBTTagCompound> kept = new ArrayList<>();
}
