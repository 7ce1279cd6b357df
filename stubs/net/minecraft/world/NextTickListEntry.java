// Stand-in for net.minecraft.world.NextTickListEntry (Minecraft): a scheduled block tick.
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;

public class NextTickListEntry implements Comparable<NextTickListEntry> {
    private static long nextId;
    public final BlockPos field_180282_a;
    private final Block block;
    public long field_77180_e;
    public int field_82754_f;
    private final long id;

    public NextTickListEntry(BlockPos pos, Block block) {
        this.field_180282_a = pos.func_185334_h();
        this.block = block;
        synchronized (NextTickListEntry.class) {
            this.id = nextId++;
        }
    }

    public NextTickListEntry func_77176_a(long time) {
        this.field_77180_e = time;
        return this;
    }

    public void func_82753_a(int priority) {
        this.field_82754_f = priority;
    }

    public Block func_151351_a() {
        return block;
    }

    @Override
    public boolean equals(Object o) {
        // Blocks match only when identical here; Minecraft's Block.isEqualTo also matches a block
        // that reports the other as associated.
        return o instanceof NextTickListEntry e && field_180282_a.equals(e.field_180282_a) && block == e.block;
    }

    @Override
    public int hashCode() {
        return field_180282_a.hashCode();
    }

    @Override
    public int compareTo(NextTickListEntry o) {
        if (field_77180_e != o.field_77180_e) return Long.compare(field_77180_e, o.field_77180_e);
        if (field_82754_f != o.field_82754_f) return Integer.compare(field_82754_f, o.field_82754_f);
        return Long.compare(id, o.id);
    }

    @Override
    public String toString() {
        return block + ": " + field_180282_a + ", " + field_77180_e + ", " + field_82754_f;
    }
}
