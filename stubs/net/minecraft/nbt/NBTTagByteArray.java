// Stand-in for net.minecraft.nbt.NBTTagByteArray (Minecraft): a byte array tag (id 7).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Unlike Minecraft, which passes reads through a size tracker that throws past its limit, this
 * stub reads with no size tracker.
 */
public class NBTTagByteArray extends NBTBase {
    private byte[] data;

    public NBTTagByteArray(byte[] data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        // This stub allocates whatever length the stream gives, with no size tracker charge as
        // Minecraft makes before filling the array.
        int n = in.readInt();
        data = new byte[n];
        for (int i = 0; i < n; i++) data[i] = in.readByte();
    }

    public byte[] func_150292_c() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 7;
    }

    @Override
    public NBTTagByteArray func_74737_b() {
        return new NBTTagByteArray(data.clone());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            if (i != 0) sb.append(',');
            sb.append(data[i]).append("b");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagByteArray o && Arrays.equals(data, o.data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }
}
