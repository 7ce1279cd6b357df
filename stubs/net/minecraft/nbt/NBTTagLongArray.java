// Stand-in for net.minecraft.nbt.NBTTagLongArray (Minecraft): a long array tag (id 12).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagLongArray extends NBTBase {
    private long[] data;

    public NBTTagLongArray(long[] data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        // Minecraft charges a size tracker for the element count and throws past its limit; this
        // stub allocates any count read from the stream.
        int n = in.readInt();
        data = new long[n];
        for (int i = 0; i < n; i++) data[i] = in.readLong();
    }

    @Override
    public byte func_74732_a() {
        return 12;
    }

    @Override
    public NBTTagLongArray func_74737_b() {
        return new NBTTagLongArray(data.clone());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            if (i != 0) sb.append(',');
            sb.append(data[i]).append("L");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagLongArray o && Arrays.equals(data, o.data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }
}
