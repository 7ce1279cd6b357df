// Stand-in for net.minecraft.util.EnumFacing (Minecraft): the six block faces, their axes and offsets.
package net.minecraft.util;

import java.util.Iterator;
import java.util.Locale;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3i;

public enum EnumFacing implements IStringSerializable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    public static final EnumFacing[] field_82609_l = values();
    public static final EnumFacing[] field_176754_o = { SOUTH, WEST, NORTH, EAST };

    private final int index;
    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i directionVec;

    EnumFacing(int index, int opposite, int horizontalIndex, String name, AxisDirection dir, Axis axis, Vec3i vec) {
        this.index = index;
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axisDirection = dir;
        this.axis = axis;
        this.directionVec = vec;
    }

    public int func_176745_a() { return index; }
    public int func_176736_b() { return horizontalIndex; }
    public AxisDirection func_176743_c() { return axisDirection; }
    public EnumFacing func_176734_d() { return field_82609_l[opposite]; }
    public Axis func_176740_k() { return axis; }
    public int func_82601_c() { return directionVec.func_177958_n(); }
    public int func_96559_d() { return directionVec.func_177956_o(); }
    public int func_82599_e() { return directionVec.func_177952_p(); }

    @Override
    public String func_176610_l() { return name; }

    public float func_185119_l() { return (float) ((horizontalIndex & 3) * 90); }

    // Clockwise around the Y axis, seen from above.
    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    public EnumFacing func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case EAST: return NORTH;
            case SOUTH: return EAST;
            case WEST: return SOUTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public static EnumFacing func_176739_a(String name) {
        if (name == null) return null;
        for (EnumFacing f : field_82609_l) if (f.name.equals(name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }

    public static EnumFacing func_82600_a(int index) {
        return field_82609_l[MathHelper.func_76130_a(index % field_82609_l.length)];
    }

    public static EnumFacing func_176731_b(int horizontalIndex) {
        return field_176754_o[MathHelper.func_76130_a(horizontalIndex % field_176754_o.length)];
    }

    public static EnumFacing func_176733_a(double angle) {
        return func_176731_b(MathHelper.func_76128_c(angle / 90.0D + 0.5D) & 3);
    }

    // The face whose direction is closest to the given vector (NORTH when it points nowhere).
    public static EnumFacing func_176737_a(float x, float y, float z) {
        EnumFacing best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (EnumFacing f : field_82609_l) {
            float dot = x * f.func_82601_c() + y * f.func_96559_d() + z * f.func_82599_e();
            if (dot > bestDot) {
                bestDot = dot;
                best = f;
            }
        }
        return best;
    }

    // The face a block placed by the entity turns toward: up/down when the entity stands right above or
    // below it, else opposite to the way the entity looks.
    public static EnumFacing func_190914_a(BlockPos pos, EntityLivingBase placer) {
        if (Math.abs(placer.field_70165_t - (pos.func_177958_n() + 0.5F)) < 2.0D
                && Math.abs(placer.field_70161_v - (pos.func_177952_p() + 0.5F)) < 2.0D) {
            double eyeY = placer.field_70163_u + placer.func_70047_e();
            if (eyeY - pos.func_177956_o() > 2.0D) return UP;
            if (pos.func_177956_o() - eyeY > 0.0D) return DOWN;
        }
        return func_176733_a(placer.field_70177_z).func_176734_d();
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements Predicate<EnumFacing>, IStringSerializable {
        X("x", Plane.HORIZONTAL),
        Y("y", Plane.VERTICAL),
        Z("z", Plane.HORIZONTAL);

        private final String name;
        private final Plane plane;

        Axis(String name, Plane plane) {
            this.name = name;
            this.plane = plane;
        }

        public boolean func_176720_b() { return plane == Plane.VERTICAL; }
        public boolean func_176722_c() { return plane == Plane.HORIZONTAL; }
        public Plane func_176716_d() { return plane; }

        @Override
        public String func_176610_l() { return name; }

        @Override
        public boolean apply(EnumFacing facing) {
            return facing != null && facing.func_176740_k() == this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        /**
         * The real enum exposes this through getOffset(), which this stub lacks.
         */
        private final int offset;
        private final String description;

        AxisDirection(int offset, String description) {
            this.offset = offset;
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public enum Plane implements Predicate<EnumFacing>, Iterable<EnumFacing> {
        HORIZONTAL,
        VERTICAL;

        public EnumFacing[] func_179516_a() {
            return this == HORIZONTAL ? new EnumFacing[] { NORTH, EAST, SOUTH, WEST } : new EnumFacing[] { UP, DOWN };
        }

        @Override
        public boolean apply(EnumFacing facing) {
            return facing != null && facing.func_176740_k().func_176716_d() == this;
        }

        @Override
        public Iterator<EnumFacing> iterator() {
            return Iterators.forArray(func_179516_a());
        }
    }
}
