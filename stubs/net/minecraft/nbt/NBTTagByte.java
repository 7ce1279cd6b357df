// Stand-in for net.minecraft.nbt.NBTTagByte (Minecraft): a byte tag (id 1).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByte extends NBTPrimitive {
    private byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = in.readByte();
    }

    @Override
    public byte func_74732_a() {
        return 1;
    }

    @Override
    public NBTTagByte func_74737_b() {
        return new NBTTagByte(data);
    }

    @Override
    public long func_150291_c() { return (long) data; }

    @Override
    public int func_150287_d() { return (int) data; }

    @Override
    public short func_150289_e() { return (short) data; }

    @Override
    public byte func_150290_f() { return data; }

    @Override
    public double func_150286_g() { return (double) data; }

    @Override
    public float func_150288_h() { return (float) data; }

    @Override
    public String toString() {
        return data + "b";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagByte o && data == o.data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data;
    }
}
