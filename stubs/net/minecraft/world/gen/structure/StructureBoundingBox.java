// Stand-in for net.minecraft.world.gen.structure.StructureBoundingBox (Minecraft): an inclusive integer box.
package net.minecraft.world.gen.structure;

import com.google.common.base.MoreObjects;

import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.util.math.Vec3i;

public class StructureBoundingBox {
    public int field_78897_a;
    public int field_78895_b;
    public int field_78896_c;
    public int field_78893_d;
    public int field_78894_e;
    public int field_78892_f;

    public StructureBoundingBox() {
    }

    public StructureBoundingBox(int[] coords) {
        if (coords.length == 6) {
            field_78897_a = coords[0];
            field_78895_b = coords[1];
            field_78896_c = coords[2];
            field_78893_d = coords[3];
            field_78894_e = coords[4];
            field_78892_f = coords[5];
        }
    }

    public StructureBoundingBox(StructureBoundingBox other) {
        this(other.field_78897_a, other.field_78895_b, other.field_78896_c, other.field_78893_d, other.field_78894_e, other.field_78892_f);
    }

    public StructureBoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        field_78897_a = minX;
        field_78895_b = minY;
        field_78896_c = minZ;
        field_78893_d = maxX;
        field_78894_e = maxY;
        field_78892_f = maxZ;
    }

    public StructureBoundingBox(Vec3i a, Vec3i b) {
        this(Math.min(a.func_177958_n(), b.func_177958_n()), Math.min(a.func_177956_o(), b.func_177956_o()),
                Math.min(a.func_177952_p(), b.func_177952_p()), Math.max(a.func_177958_n(), b.func_177958_n()),
                Math.max(a.func_177956_o(), b.func_177956_o()), Math.max(a.func_177952_p(), b.func_177952_p()));
    }

    public StructureBoundingBox(int minX, int minZ, int maxX, int maxZ) {
        this(minX, 1, minZ, maxX, 512, maxZ);
    }

    public static StructureBoundingBox func_78887_a() {
        return new StructureBoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public boolean func_78884_a(StructureBoundingBox o) {
        return field_78893_d >= o.field_78897_a && field_78897_a <= o.field_78893_d && field_78892_f >= o.field_78896_c
                && field_78896_c <= o.field_78892_f && field_78894_e >= o.field_78895_b && field_78895_b <= o.field_78894_e;
    }

    public boolean func_78885_a(int minX, int minZ, int maxX, int maxZ) {
        return field_78893_d >= minX && field_78897_a <= maxX && field_78892_f >= minZ && field_78896_c <= maxZ;
    }

    public void func_78888_b(StructureBoundingBox o) {
        field_78897_a = Math.min(field_78897_a, o.field_78897_a);
        field_78895_b = Math.min(field_78895_b, o.field_78895_b);
        field_78896_c = Math.min(field_78896_c, o.field_78896_c);
        field_78893_d = Math.max(field_78893_d, o.field_78893_d);
        field_78894_e = Math.max(field_78894_e, o.field_78894_e);
        field_78892_f = Math.max(field_78892_f, o.field_78892_f);
    }

    public void func_78886_a(int x, int y, int z) {
        field_78897_a += x;
        field_78895_b += y;
        field_78896_c += z;
        field_78893_d += x;
        field_78894_e += y;
        field_78892_f += z;
    }

    public boolean func_175898_b(Vec3i v) {
        return v.func_177958_n() >= field_78897_a && v.func_177958_n() <= field_78893_d && v.func_177952_p() >= field_78896_c
                && v.func_177952_p() <= field_78892_f && v.func_177956_o() >= field_78895_b && v.func_177956_o() <= field_78894_e;
    }

    public int func_78882_c() {
        return field_78894_e - field_78895_b + 1;
    }

    public NBTTagIntArray func_151535_h() {
        return new NBTTagIntArray(new int[] {field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f});
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("x0", field_78897_a).add("y0", field_78895_b).add("z0", field_78896_c)
                .add("x1", field_78893_d).add("y1", field_78894_e).add("z1", field_78892_f).toString();
    }
}
