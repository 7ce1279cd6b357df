// Stand-in for net.minecraft.nbt.NBTTagShort (Minecraft): a short tag (id 2).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTPrimitive {
    private short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = in.readShort();
    }

    @Override
    public byte func_74732_a() {
        return 2;
    }

    @Override
    public NBTTagShort func_74737_b() {
        return new NBTTagShort(data);
    }

    @Override
    public long func_150291_c() { return (long) data; }

    @Override
    public int func_150287_d() { return (int) data; }

    @Override
    public short func_150289_e() { return data; }

    @Override
    public byte func_150290_f() { return (byte) data; }

    @Override
    public double func_150286_g() { return (double) data; }

    @Override
    public float func_150288_h() { return (float) data; }

    @Override
    public String toString() {
        return data + "s";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagShort o && data == o.data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data;
    }
}
