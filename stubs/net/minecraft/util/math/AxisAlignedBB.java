// Stand-in for net.minecraft.util.math.AxisAlignedBB (Minecraft): an immutable axis-aligned box.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_72340_a = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.field_72339_c = Math.min(z1, z2);
        this.field_72336_d = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos a, BlockPos b) {
        this(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    public AxisAlignedBB(Vec3d a, Vec3d b) {
        this(a.field_72450_a, a.field_72448_b, a.field_72449_c, b.field_72450_a, b.field_72448_b, b.field_72449_c);
    }

    // Stretches the box by the vector on the side it points to.
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        double x0 = field_72340_a, y0 = field_72338_b, z0 = field_72339_c;
        double x1 = field_72336_d, y1 = field_72337_e, z1 = field_72334_f;
        if (x < 0) x0 += x; else x1 += x;
        if (y < 0) y0 += y; else y1 += y;
        if (z < 0) z0 += z; else z1 += z;
        return new AxisAlignedBB(x0, y0, z0, x1, y1, z1);
    }

    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186662_g(double v) {
        return func_72314_b(v, v, v);
    }

    public AxisAlignedBB func_186664_h(double v) {
        return func_186662_g(-v);
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186670_a(BlockPos pos) {
        return func_72317_d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public boolean func_72326_a(AxisAlignedBB o) {
        return func_186668_a(o.field_72340_a, o.field_72338_b, o.field_72339_c, o.field_72336_d, o.field_72337_e, o.field_72334_f);
    }

    public boolean func_186668_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return field_72340_a < x2 && field_72336_d > x1 && field_72338_b < y2 && field_72337_e > y1
                && field_72339_c < z2 && field_72334_f > z1;
    }

    public boolean func_72318_a(Vec3d v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d && v.field_72448_b > field_72338_b
                && v.field_72448_b < field_72337_e && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }

    // Where the segment from a to b first enters the box (with the face hit), or null when it misses.
    public RayTraceResult func_72327_a(Vec3d a, Vec3d b) {
        Vec3d best = null;
        EnumFacing face = null;
        Vec3d[] hits = {
            onYZ(a.func_72429_b(b, field_72340_a)), onYZ(a.func_72429_b(b, field_72336_d)),
            onXZ(a.func_72435_c(b, field_72338_b)), onXZ(a.func_72435_c(b, field_72337_e)),
            onXY(a.func_72434_d(b, field_72339_c)), onXY(a.func_72434_d(b, field_72334_f)) };
        EnumFacing[] faces = { EnumFacing.WEST, EnumFacing.EAST, EnumFacing.DOWN, EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH };
        for (int i = 0; i < hits.length; i++) {
            if (hits[i] != null && (best == null || a.func_72436_e(hits[i]) < a.func_72436_e(best))) {
                best = hits[i];
                face = faces[i];
            }
        }
        return best == null ? null : new RayTraceResult(best, face);
    }

    private Vec3d onYZ(Vec3d v) {
        return v != null && v.field_72448_b >= field_72338_b && v.field_72448_b <= field_72337_e
                && v.field_72449_c >= field_72339_c && v.field_72449_c <= field_72334_f ? v : null;
    }

    private Vec3d onXZ(Vec3d v) {
        return v != null && v.field_72450_a >= field_72340_a && v.field_72450_a <= field_72336_d
                && v.field_72449_c >= field_72339_c && v.field_72449_c <= field_72334_f ? v : null;
    }

    private Vec3d onXY(Vec3d v) {
        return v != null && v.field_72450_a >= field_72340_a && v.field_72450_a <= field_72336_d
                && v.field_72448_b >= field_72338_b && v.field_72448_b <= field_72337_e ? v : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AxisAlignedBB b)) return false;
        return Double.compare(field_72340_a, b.field_72340_a) == 0 && Double.compare(field_72338_b, b.field_72338_b) == 0
                && Double.compare(field_72339_c, b.field_72339_c) == 0 && Double.compare(field_72336_d, b.field_72336_d) == 0
                && Double.compare(field_72337_e, b.field_72337_e) == 0 && Double.compare(field_72334_f, b.field_72334_f) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] { field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f });
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
