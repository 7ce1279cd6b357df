// Stand-in for net.minecraft.nbt.NBTPrimitive (Minecraft): a numeric tag readable as any number type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.minecraft.util.math.MathHelper;

public abstract class NBTPrimitive extends NBTBase {
    // Boxed as the tag's own type: a Byte for a byte tag (id 1) up to a Double for a double tag (id 6).
    private Number data;

    NBTPrimitive(Number data) {
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        switch (func_74732_a()) {
            case 1 -> out.writeByte(data.byteValue());
            case 2 -> out.writeShort(data.shortValue());
            case 3 -> out.writeInt(data.intValue());
            case 4 -> out.writeLong(data.longValue());
            case 5 -> out.writeFloat(data.floatValue());
            default -> out.writeDouble(data.doubleValue());
        }
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        switch (func_74732_a()) {
            case 1 -> data = in.readByte();
            case 2 -> data = in.readShort();
            case 3 -> data = in.readInt();
            case 4 -> data = in.readLong();
            case 5 -> data = in.readFloat();
            default -> data = in.readDouble();
        }
    }

    // Whole numbers narrow to the smaller types; float and double values are floored first.
    private boolean decimal() {
        return data instanceof Float || data instanceof Double;
    }

    /**
     * Float tags are floored here too, so -1.5f gives -2, unlike Minecraft, whose float tag casts
     * and truncates its long to -1.
     */
    public long func_150291_c() { return decimal() ? (long) Math.floor(data.doubleValue()) : data.longValue(); }

    public int func_150287_d() { return decimal() ? MathHelper.func_76128_c(data.doubleValue()) : data.intValue(); }

    public short func_150289_e() { return decimal() ? (short) (func_150287_d() & 65535) : data.shortValue(); }

    public byte func_150290_f() { return decimal() ? (byte) (func_150287_d() & 255) : data.byteValue(); }

    public double func_150286_g() { return data.doubleValue(); }

    public float func_150288_h() { return data.floatValue(); }

    @Override
    public String toString() {
        return data + switch (func_74732_a()) {
            case 1 -> "b";
            case 2 -> "s";
            case 4 -> "L";
            case 5 -> "f";
            case 6 -> "d";
            default -> "";
        };
    }

    @Override
    public boolean equals(Object other) {
        // Number.equals makes two NaN tags equal and 0.0 unequal to -0.0 here, unlike Minecraft's
        // float and double tags, which compare with ==.
        return other instanceof NBTPrimitive o && getClass() == o.getClass() && data.equals(o.data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data.hashCode();
    }
}
