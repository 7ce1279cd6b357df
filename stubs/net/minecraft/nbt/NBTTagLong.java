// Stand-in for net.minecraft.nbt.NBTTagLong (Minecraft): a long tag (id 4).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTPrimitive {
    private long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = in.readLong();
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public NBTTagLong func_74737_b() {
        return new NBTTagLong(data);
    }

    @Override
    public long func_150291_c() { return data; }

    @Override
    public int func_150287_d() { return (int) data; }

    @Override
    public short func_150289_e() { return (short) data; }

    @Override
    public byte func_150290_f() { return (byte) data; }

    @Override
    public double func_150286_g() { return (double) data; }

    @Override
    public float func_150288_h() { return (float) data; }

    @Override
    public String toString() {
        return data + "L";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagLong o && data == o.data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ (int) (data ^ data >>> 32);
    }
}
