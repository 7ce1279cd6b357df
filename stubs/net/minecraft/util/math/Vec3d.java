// Stand-in for net.minecraft.util.math.Vec3d (Minecraft): an immutable 3D double vector.
package net.minecraft.util.math;

public class Vec3d {
    public static final Vec3d field_186680_a = new Vec3d(0.0D, 0.0D, 0.0D);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;
    // MCP-named copies, read by the mod's waterlog code.
    public final double x;
    public final double y;
    public final double z;

    public Vec3d(double x, double y, double z) {
        if (x == -0.0D) x = 0.0D;
        if (y == -0.0D) y = 0.0D;
        if (z == -0.0D) z = 0.0D;
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3d(Vec3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    public Vec3d func_72444_a(Vec3d o) {
        return new Vec3d(o.field_72450_a - field_72450_a, o.field_72448_b - field_72448_b, o.field_72449_c - field_72449_c);
    }

    public Vec3d func_72432_b() {
        double len = Math.sqrt(field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c);
        return len < 1.0E-4D ? field_186680_a : new Vec3d(field_72450_a / len, field_72448_b / len, field_72449_c / len);
    }

    public double func_72430_b(Vec3d o) {
        return field_72450_a * o.field_72450_a + field_72448_b * o.field_72448_b + field_72449_c * o.field_72449_c;
    }

    public Vec3d func_72431_c(Vec3d o) {
        return new Vec3d(field_72448_b * o.field_72449_c - field_72449_c * o.field_72448_b,
                field_72449_c * o.field_72450_a - field_72450_a * o.field_72449_c,
                field_72450_a * o.field_72448_b - field_72448_b * o.field_72450_a);
    }

    public Vec3d func_178788_d(Vec3d o) {
        return func_178786_a(o.field_72450_a, o.field_72448_b, o.field_72449_c);
    }

    public Vec3d func_178786_a(double x, double y, double z) {
        return func_72441_c(-x, -y, -z);
    }

    public Vec3d func_178787_e(Vec3d o) {
        return func_72441_c(o.field_72450_a, o.field_72448_b, o.field_72449_c);
    }

    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public double func_72438_d(Vec3d o) {
        return Math.sqrt(func_72436_e(o));
    }

    public double func_72436_e(Vec3d o) {
        return func_72445_c(o.field_72450_a, o.field_72448_b, o.field_72449_c);
    }

    public double func_72445_c(double x, double y, double z) {
        double dx = x - field_72450_a, dy = y - field_72448_b, dz = z - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3d func_186678_a(double f) {
        return new Vec3d(field_72450_a * f, field_72448_b * f, field_72449_c * f);
    }

    public double func_72433_c() {
        return Math.sqrt(func_189985_c());
    }

    public double func_189985_c() {
        return field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c;
    }

    // Rotates around the Y axis by the angle in radians.
    public Vec3d func_178785_b(float angle) {
        float c = MathHelper.func_76134_b(angle), s = MathHelper.func_76126_a(angle);
        return new Vec3d(field_72450_a * c + field_72449_c * s, field_72448_b, field_72449_c * c - field_72450_a * s);
    }

    // The point on the segment to o whose X is the given value, or null when there is none.
    public Vec3d func_72429_b(Vec3d o, double x) {
        double dx = o.field_72450_a - field_72450_a;
        if (dx * dx < 1.0E-7D) return null;
        double t = (x - field_72450_a) / dx;
        return t < 0.0D || t > 1.0D ? null : lerp(o, t);
    }

    public Vec3d func_72435_c(Vec3d o, double y) {
        double dy = o.field_72448_b - field_72448_b;
        if (dy * dy < 1.0E-7D) return null;
        double t = (y - field_72448_b) / dy;
        return t < 0.0D || t > 1.0D ? null : lerp(o, t);
    }

    public Vec3d func_72434_d(Vec3d o, double z) {
        double dz = o.field_72449_c - field_72449_c;
        if (dz * dz < 1.0E-7D) return null;
        double t = (z - field_72449_c) / dz;
        return t < 0.0D || t > 1.0D ? null : lerp(o, t);
    }

    private Vec3d lerp(Vec3d o, double t) {
        return new Vec3d(field_72450_a + (o.field_72450_a - field_72450_a) * t,
                field_72448_b + (o.field_72448_b - field_72448_b) * t,
                field_72449_c + (o.field_72449_c - field_72449_c) * t);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3d v)) return false;
        return Double.compare(v.field_72450_a, field_72450_a) == 0 && Double.compare(v.field_72448_b, field_72448_b) == 0
                && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(field_72450_a);
        int r = (int) (h ^ h >>> 32);
        h = Double.doubleToLongBits(field_72448_b);
        r = 31 * r + (int) (h ^ h >>> 32);
        h = Double.doubleToLongBits(field_72449_c);
        return 31 * r + (int) (h ^ h >>> 32);
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
