// Stand-in for net.minecraft.nbt.NBTTagIntArray (Minecraft): a int array tag (id 11).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data;

    public NBTTagIntArray(int[] data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        // Minecraft charges a size tracker for the element count and throws past its limit; this
        // stub allocates any count the stream gives.
        int n = in.readInt();
        data = new int[n];
        for (int i = 0; i < n; i++) data[i] = in.readInt();
    }

    public int[] func_150302_c() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 11;
    }

    @Override
    public NBTTagIntArray func_74737_b() {
        return new NBTTagIntArray(data.clone());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            if (i != 0) sb.append(',');
            sb.append(data[i]).append("");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagIntArray o && Arrays.equals(data, o.data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }
}
