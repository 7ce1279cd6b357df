// Stand-in for net.minecraft.util.math.ChunkPos (Minecraft): an immutable chunk column position.
package net.minecraft.util.math;

public class ChunkPos {
    public final int field_77276_a;
    public final int field_77275_b;
    // MCP-named copies, read by the mod's waterlog code.
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public static long func_77272_a(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    public BlockPos func_180331_a(int x, int y, int z) {
        return new BlockPos((field_77276_a << 4) + x, y, (field_77275_b << 4) + z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof ChunkPos c && c.field_77276_a == field_77276_a && c.field_77275_b == field_77275_b;
    }

    @Override
    public int hashCode() {
        int i = 1664525 * field_77276_a + 1013904223;
        int j = 1664525 * (field_77275_b ^ -559038737) + 1013904223;
        return i ^ j;
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}
