// Stand-in for net.minecraft.nbt.NBTTagDouble (Minecraft): a double tag (id 6).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTPrimitive {
    private double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeDouble(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = in.readDouble();
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(data);
    }

    @Override
    public long func_150291_c() { return (long) Math.floor(data); }

    @Override
    public int func_150287_d() { return net.minecraft.util.math.MathHelper.func_76128_c(data); }

    @Override
    public short func_150289_e() { return (short) (net.minecraft.util.math.MathHelper.func_76128_c(data) & 65535); }

    @Override
    public byte func_150290_f() { return (byte) (net.minecraft.util.math.MathHelper.func_76128_c(data) & 255); }

    @Override
    public double func_150286_g() { return data; }

    @Override
    public float func_150288_h() { return (float) data; }

    @Override
    public String toString() {
        return data + "d";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagDouble o && Double.compare(data, o.data) == 0;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Long.hashCode(Double.doubleToLongBits(data));
    }
}
