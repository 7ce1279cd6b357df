// Stand-in for net.minecraft.util.math.BlockPos (Minecraft): an immutable block position.
package net.minecraft.util.math;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.EnumFacing;

public class BlockPos extends Vec3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    private static final int BITS_X = 26;
    private static final int BITS_Z = 26;
    private static final int BITS_Y = 12;
    private static final int SHIFT_Y = BITS_Z;
    private static final int SHIFT_X = BITS_Y + BITS_Z;
    private static final long MASK_X = (1L << BITS_X) - 1L;
    private static final long MASK_Y = (1L << BITS_Y) - 1L;
    private static final long MASK_Z = (1L << BITS_Z) - 1L;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    public BlockPos(Vec3d v) {
        this(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public BlockPos(net.minecraft.entity.Entity e) {
        this(e.field_70165_t, e.field_70163_u, e.field_70161_v);
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        if (x == 0 && y == 0 && z == 0) return func_185334_h();
        return new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos add(int x, int y, int z) {
        return func_177982_a(x, y, z);
    }

    public BlockPos func_177971_a(Vec3i v) {
        return func_177982_a(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    public BlockPos func_177973_b(Vec3i v) {
        return func_177982_a(-v.func_177958_n(), -v.func_177956_o(), -v.func_177952_p());
    }

    public BlockPos func_177984_a() { return func_177981_b(1); }
    public BlockPos func_177981_b(int n) { return func_177967_a(EnumFacing.UP, n); }
    public BlockPos func_177977_b() { return func_177979_c(1); }
    public BlockPos func_177979_c(int n) { return func_177967_a(EnumFacing.DOWN, n); }
    public BlockPos func_177978_c() { return func_177964_d(1); }
    public BlockPos func_177964_d(int n) { return func_177967_a(EnumFacing.NORTH, n); }
    public BlockPos func_177968_d() { return func_177970_e(1); }
    public BlockPos func_177970_e(int n) { return func_177967_a(EnumFacing.SOUTH, n); }
    public BlockPos func_177976_e() { return func_177985_f(1); }
    public BlockPos func_177985_f(int n) { return func_177967_a(EnumFacing.WEST, n); }
    public BlockPos func_177974_f() { return func_177965_g(1); }
    public BlockPos func_177965_g(int n) { return func_177967_a(EnumFacing.EAST, n); }

    public BlockPos up() { return func_177984_a(); }
    public BlockPos down() { return func_177977_b(); }
    public BlockPos offset(EnumFacing facing) { return func_177972_a(facing); }

    public BlockPos func_177972_a(EnumFacing facing) {
        return func_177967_a(facing, 1);
    }

    public BlockPos func_177967_a(EnumFacing facing, int n) {
        if (n == 0) return func_185334_h();
        return new BlockPos(func_177958_n() + facing.func_82601_c() * n, func_177956_o() + facing.func_96559_d() * n,
                func_177952_p() + facing.func_82599_e() * n);
    }

    public long func_177986_g() {
        return ((long) func_177958_n() & MASK_X) << SHIFT_X | ((long) func_177956_o() & MASK_Y) << SHIFT_Y
                | ((long) func_177952_p() & MASK_Z);
    }

    public static BlockPos func_177969_a(long packed) {
        int x = (int) (packed << (64 - SHIFT_X - BITS_X) >> (64 - BITS_X));
        int y = (int) (packed << (64 - SHIFT_Y - BITS_Y) >> (64 - BITS_Y));
        int z = (int) (packed << (64 - BITS_Z) >> (64 - BITS_Z));
        return new BlockPos(x, y, z);
    }

    public BlockPos func_185334_h() {
        return this;
    }

    // Every position in the box spanned by the two corners, as fresh immutable positions.
    public static Iterable<BlockPos> func_177980_a(BlockPos a, BlockPos b) {
        // Builds the whole list before returning, unlike Minecraft, which makes each position only
        // as iteration reaches it, so a large box here costs its full size in memory at once.
        List<BlockPos> out = new ArrayList<>();
        for (MutableBlockPos p : func_177975_b(a, b)) out.add(p.func_185334_h());
        return out;
    }

    // Every position in the box, as one mutable position that moves along (x fastest, then y, then z).
    public static Iterable<MutableBlockPos> func_177975_b(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.func_177958_n(), b.func_177958_n()), x1 = Math.max(a.func_177958_n(), b.func_177958_n());
        int y0 = Math.min(a.func_177956_o(), b.func_177956_o()), y1 = Math.max(a.func_177956_o(), b.func_177956_o());
        int z0 = Math.min(a.func_177952_p(), b.func_177952_p()), z1 = Math.max(a.func_177952_p(), b.func_177952_p());
        return () -> new java.util.Iterator<MutableBlockPos>() {
            private final MutableBlockPos pos = new MutableBlockPos();
            private int x = x0, y = y0, z = z0;
            private boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public MutableBlockPos next() {
                if (done) throw new java.util.NoSuchElementException();
                pos.func_181079_c(x, y, z);
                if (x < x1) x++;
                else if (y < y1) { x = x0; y++; }
                else if (z < z1) { x = x0; y = y0; z++; }
                else done = true;
                return pos;
            }
        };
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + func_177958_n() + ", y=" + func_177956_o() + ", z=" + func_177952_p() + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        protected int x;
        protected int y;
        protected int z;

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(BlockPos pos) {
            this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }

        public MutableBlockPos(int x, int y, int z) {
            super(0, 0, 0);
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public int func_177958_n() { return x; }
        @Override public int func_177956_o() { return y; }
        @Override public int func_177952_p() { return z; }

        public MutableBlockPos func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(x, y, z);
        }
    }
}
