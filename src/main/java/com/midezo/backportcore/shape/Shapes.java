package com.midezo.backportcore.shape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;

/**
 * Shape constructors, boolean ops, rotation maps and the AABB bridge helpers.
 */
public final class Shapes {

    private Shapes() {
    }

    public static Shape empty() {
        return Shape.EMPTY;
    }

    /**
     * One shared instance; block() always returns this same object.
     */
    private static final Shape BLOCK = box(0, 0, 0, 1, 1, 1);

    public static Shape block() {
        return BLOCK;
    }

    /**
     * A block-space box. Coordinates are not clamped to 0..1. Degenerate axes
     * yield {@link Shape#EMPTY}.
     */
    public static Shape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Inverted or thinner-than-1e-07 axes are empty. The threshold matches merge's dedupe
        // epsilon, so such an axis would yield no cells anyway.
        if (maxX - minX < 1e-07 || maxY - minY < 1e-07 || maxZ - minZ < 1e-07) {
            return Shape.EMPTY;
        }
        // A one-cell grid whose single cell is filled.
        return Shape.of(new double[]{minX, maxX}, new double[]{minY, maxY}, new double[]{minZ, maxZ},
                new boolean[]{true});
    }

    /** Pixel (1/16) coordinates. */
    public static Shape pixels(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Example: pixels(0, 0, 0, 16, 8, 16) is the box 0..1 by 0..0.5 by 0..1.
        return box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    public static Shape of(AxisAlignedBB box) {
        return box(box.field_72340_a, box.field_72338_b, box.field_72339_c,
                box.field_72336_d, box.field_72337_e, box.field_72334_f);
    }

    /** The union of the given boxes as one shape. */
    public static Shape fromBoxes(Collection<AxisAlignedBB> boxes) {
        List<Shape> parts = new ArrayList<>();
        for (AxisAlignedBB b : boxes) {
            parts.add(of(b));
        }
        // An empty collection yields the empty shape.
        return union(parts.toArray(new Shape[0]));
    }

    /** Union of many parts. */
    public static Shape or(Shape first, Shape... more) {
        Shape out = first;
        for (Shape other : more) {
            // Each step merges the grids again, so the cost grows with the distinct coordinates of
            // all parts.
            out = join(out, other, BooleanOp.OR);
        }
        return out;
    }

    static Shape union(Shape[] all) {
        if (all.length == 0) {
            return Shape.EMPTY;
        }
        return or(all[0], Arrays.copyOfRange(all, 1, all.length));
    }

    /**
     * Boolean op over the merged voxel grid: each cell takes the op applied to
     * whether its center lies in either shape.
     */
    public static Shape join(Shape first, Shape second, BooleanOp op) {
        if (op.apply(false, false)) {
            // an op true for two empty cells would fill unbounded space
            throw new IllegalArgumentException(
                    "join: an op true where both shapes are empty has no bounds");
        }
        double[] xs = merge(first.xs, second.xs);
        double[] ys = merge(first.ys, second.ys);
        double[] zs = merge(first.zs, second.zs);
        // An axis with fewer than two distinct coordinates has no cells, so the result is empty.
        int nx = Math.max(0, xs.length - 1);
        int ny = Math.max(0, ys.length - 1);
        int nz = Math.max(0, zs.length - 1);
        if (nx == 0 || ny == 0 || nz == 0) {
            return Shape.EMPTY;
        }
        boolean[] cells = new boolean[nx * ny * nz];
        for (int i = 0; i < nx; i++) {
            // Every boundary of both shapes is in the merged lists, so each cell lies wholly
            // inside or outside each shape and its center decides it. Example: xs {0, 0.5, 1}
            // samples x = 0.25 and 0.75.
            double x = (xs[i] + xs[i + 1]) * 0.5;
            for (int j = 0; j < ny; j++) {
                double y = (ys[j] + ys[j + 1]) * 0.5;
                for (int k = 0; k < nz; k++) {
                    double z = (zs[k] + zs[k + 1]) * 0.5;
                    // Cells are laid out x-major with z fastest: cell (i, j, k) is at (i * ny + j)
                    // * nz + k.
                    cells[(i * ny + j) * nz + k] = op.apply(
                            first.contains(x, y, z), second.contains(x, y, z));
                }
            }
        }
        // The grid is not simplified, so coordinates with no change across them are kept.
        return Shape.of(xs, ys, zs, cells);
    }

    /** Whether {@code join} yields a non-empty shape. */
    public static boolean joinIsNotEmpty(Shape a, Shape b, BooleanOp op) {
        // Computes the full join; nothing short-circuits on the first filled cell.
        return !join(a, b, op).isEmpty();
    }

    /** The north base shape rotated to every horizontal facing. */
    public static Map<EnumFacing, Shape> rotateHorizontal(Shape north) {
        Map<EnumFacing, Shape> out = new EnumMap<>(EnumFacing.class);
        // Only the facings in this array get entries; a lookup of any other facing returns null.
        for (EnumFacing facing : EnumFacing.field_176754_o) {
            out.put(facing, north.facing(facing));
        }
        return Collections.unmodifiableMap(out);
    }

    /** Rotation map covering all six facings. */
    public static Map<EnumFacing, Shape> rotateAll(Shape north) {
        Map<EnumFacing, Shape> out = new EnumMap<>(EnumFacing.class);
        for (EnumFacing facing : EnumFacing.values()) {
            out.put(facing, north.facing(facing));
        }
        return Collections.unmodifiableMap(out);
    }

    /** Both coordinate lists, sorted and epsilon deduplicated. */
    private static double[] merge(double[] a, double[] b) {
        double[] all = new double[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        // Sorting puts near-equal values next to each other for the comparison below.
        Arrays.sort(all);
        int n = 0;
        for (int i = 0; i < all.length; i++) {
            // Compared with the last kept value, so 0, 0.8e-7, 1.6e-7 keeps 0 and 1.6e-7.
            if (n == 0 || all[i] - all[n - 1] > 1e-07) {
                all[n++] = all[i];
            }
        }
        return Arrays.copyOf(all, n);
    }
}
