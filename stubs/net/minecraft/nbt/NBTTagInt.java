// Stand-in for net.minecraft.nbt.NBTTagInt (Minecraft): a int tag (id 3).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTPrimitive {
    private int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = in.readInt();
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public NBTTagInt func_74737_b() {
        return new NBTTagInt(data);
    }

    @Override
    public long func_150291_c() { return (long) data; }

    @Override
    public int func_150287_d() { return data; }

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
        return data + "";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagInt o && data == o.data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data;
    }
}
