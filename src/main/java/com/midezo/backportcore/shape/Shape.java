package com.midezo.backportcore.shape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;

/**
 * An immutable voxel shape over a sparse grid: face fullness, rays, collision boxes, edges and
 * transforms.
 *
 * <p>The grid is described by three sorted coordinate arrays (cells are indexed {@code [x][y][z]}
 * between them, flattened x-major). Cells themselves are plain booleans.
 *
 * <p>{@link #of} returns simplified grids: empty layers at the ends of each axis are dropped and
 * consecutive equal layers merge, one pass per axis in x, y, z order.
 */
public final class Shape {
  /** 1e-7: coordinates within this fudge factor are the same coordinate. */
  static final double EPSILON = 1.0E-7;

  /** Sorted cell boundaries. nx == xs.length - 1 etc. */
  final double[] xs, ys, zs;
  /** Flattened [x][y][z]; length nx*ny*nz. */
  final boolean[] cells;
  /**
   * Cell counts per axis. EMPTY has 0 on all three.
   */
  final int nx, ny, nz;

  /**
   * Built lazily by toBoxes. It is volatile so other threads see a finished list whole. Two
   * threads may both build it, and both lists hold the same boxes.
   */
  private volatile List<AxisAlignedBB> boxes;
  @Nullable
  private final AxisAlignedBB bounds;

  /** The empty shape. */
  final static Shape EMPTY = new Shape(new double[0], new double[0], new double[0], new boolean[0]);

  private Shape(double[] xs, double[] ys, double[] zs, boolean[] cells) {
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;
    this.cells = cells;
    // Math.max gives a count of 0, not -1, for an empty coordinate array.
    this.nx = Math.max(0, xs.length - 1);
    this.ny = Math.max(0, ys.length - 1);
    this.nz = Math.max(0, zs.length - 1);
    // Only nx is tested, because of() never yields a shape with some axes empty and others not.
    this.bounds = nx == 0 ? null : new AxisAlignedBB(xs[0], ys[0], zs[0], xs[nx], ys[ny], zs[nz]);
  }

  /**
   * Build from an explicit grid, simplifying each axis once in x, y, z order. Returns
   * {@link #EMPTY} if no cell is filled.
   */
  static Shape of(double[] xs, double[] ys, double[] zs, boolean[] cells) {
    // simplify returns null once no cell is filled, so every all-empty grid collapses to the
    // shared EMPTY.
    Grid g = new Grid(xs, ys, zs, cells);
    for (int axis = 0; axis < 3; axis++) {
      g = g.simplify(axis);
      if (g == null) return EMPTY;
    }
    return new Shape(g.c[0], g.c[1], g.c[2], g.cells);
  }

  public boolean isEmpty() {
    return nx == 0;
  }

  /** null only when empty. */
  @Nullable
  public AxisAlignedBB bounds() {
    return bounds;
  }

  /**
   * The shape as a list of boxes: greedily merged runs of filled cells, x-major order.
   * Cached and unmodifiable.
   */
  public List<AxisAlignedBB> toBoxes() {
    List<AxisAlignedBB> b = boxes;
    if (b == null) {
      b = Collections.unmodifiableList(mergeBoxes());
      boxes = b;
    }
    return b;
  }

  /** Point containment; cells are half-open, so upper boundary points are not contained. */
  public boolean contains(double x, double y, double z) {
    // find gives -1 outside the grid, and filled rejects -1 too, so these checks only
    // short-circuit.
    int i = find(xs, x), j = find(ys, y), k = find(zs, z);
    return i >= 0 && j >= 0 && k >= 0 && filled(i, j, k);
  }

  /**
   * Is the whole unit square of {@code face} occupied: the shape must reach the face's plane, span
   * 0..1 on the other two axes, and fill every cell of the layer touching that plane.
   */
  public boolean isFaceFull(EnumFacing face) {
    if (isEmpty()) return false;
    int axis = face.func_176740_k().ordinal();
    double[] own = coords(axis);
    boolean positive = face.func_176743_c() == EnumFacing.AxisDirection.POSITIVE;
    // must touch the plane of the face.
    if (positive ? Math.abs(own[own.length - 1] - 1) > EPSILON : Math.abs(own[0]) > EPSILON) return false;
    // the other two axes must span the whole cube.
    for (int a = 0; a < 3; a++) {
      if (a == axis) continue;
      double[] c = coords(a);
      if (Math.abs(c[0]) > EPSILON || Math.abs(c[c.length - 1] - 1) > EPSILON) return false;
    }
    // every cell in the layer at the plane must be filled.
    int slab = positive ? own.length - 2 : 0;
    // Walks every cell and skips those off the slab, costing nx*ny*nz per call.
    for (int i = 0; i < nx; i++) {
      for (int j = 0; j < ny; j++) {
        for (int k = 0; k < nz; k++) {
          int s = axis == 0 ? i : (axis == 1 ? j : k);
          if (s != slab) continue;
          if (!filled(i, j, k)) return false;
        }
      }
    }
    return true;
  }

  /** SOLID when the face is full, UNDEFINED otherwise. */
  public BlockFaceShape faceShape(EnumFacing face) {
    return isFaceFull(face) ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
  }

  /**
   * Ray trace against the shape's boxes: expects world-absolute rays and a block pos, translates into
   * block-local space internally. The hit face is taken from the nearest box hit; its index is
   * stored in {@code subHit}.
   */
  @Nullable
  public RayTraceResult clip(Vec3d start, Vec3d end, BlockPos pos) {
    if (isEmpty()) return null;
    // Boxes are block-local, so the ray is shifted by -pos. The hit point is shifted back below.
    Vec3d from = start.func_178786_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    Vec3d to = end.func_178786_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    List<AxisAlignedBB> list = toBoxes();
    RayTraceResult best = null;
    double bestDist = Double.MAX_VALUE;
    int bestIndex = -1;
    for (int n = 0; n < list.size(); n++) {
      AxisAlignedBB box = list.get(n);
      RayTraceResult hit = box.func_72327_a(from, to);
      if (hit == null) continue;
      // The hit nearest the ray start wins; on a tie the earlier box is kept.
      double d = hit.field_72307_f.func_72436_e(from);
      if (d < bestDist) {
        bestDist = d;
        best = hit;
        bestIndex = n;
      }
    }
    if (best == null) return null;
    RayTraceResult result = new RayTraceResult(
        best.field_72307_f.func_72441_c(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()),
        best.field_178784_b,
        pos);
    // subHit indexes toBoxes(). The cached list keeps that index stable for this shape.
    result.subHit = bestIndex;
    return result;
  }

  /** Append this shape's boxes at {@code pos} that intersect {@code area}. */
  public void addBoxes(BlockPos pos, AxisAlignedBB area, List<AxisAlignedBB> out) {
    for (AxisAlignedBB box : toBoxes()) {
      // Boxes are offset to world space before testing, since area is world-absolute.
      AxisAlignedBB placed = box.func_186670_a(pos);
      if (area.func_72326_a(placed)) out.add(placed);
    }
  }

  /**
   * Iterate the silhouette edges of the shape along every axis, merging consecutive edge segments.
   * Coordinates are block-local.
   */
  public void forAllEdges(EdgeConsumer out) {
    if (isEmpty()) return;
    // x-direction edges, judged from the four cells around each grid line.
    for (int j = 0; j <= ny; j++) {
      for (int k = 0; k <= nz; k++) {
        int start = -1;
        // i runs to nx with edge forced false there, which closes a run reaching the far end.
        // Example: edges at i = 0 and 1 but not 2 emit xs[0]..xs[2].
        for (int i = 0; i <= nx; i++) {
          boolean edge = i < nx && isEdge(filled(i, j - 1, k - 1), filled(i, j - 1, k), filled(i, j, k - 1), filled(i, j, k));
          if (edge && start < 0) start = i;
          else if (!edge && start >= 0) { out.accept(xs[start], ys[j], zs[k], xs[i], ys[j], zs[k]); start = -1; }
        }
      }
    }
    for (int i = 0; i <= nx; i++) {
      for (int k = 0; k <= nz; k++) {
        int start = -1;
        for (int j = 0; j <= ny; j++) {
          boolean edge = j < ny && isEdge(filled(i - 1, j, k - 1), filled(i - 1, j, k), filled(i, j, k - 1), filled(i, j, k));
          if (edge && start < 0) start = j;
          else if (!edge && start >= 0) { out.accept(xs[i], ys[start], zs[k], xs[i], ys[j], zs[k]); start = -1; }
        }
      }
    }
    for (int i = 0; i <= nx; i++) {
      for (int j = 0; j <= ny; j++) {
        int start = -1;
        for (int k = 0; k <= nz; k++) {
          boolean edge = k < nz && isEdge(filled(i - 1, j - 1, k), filled(i - 1, j, k), filled(i, j - 1, k), filled(i, j, k));
          if (edge && start < 0) start = k;
          else if (!edge && start >= 0) { out.accept(xs[i], ys[j], zs[start], xs[i], ys[j], zs[k]); start = -1; }
        }
      }
    }
  }

  private static boolean isEdge(boolean a, boolean b, boolean c, boolean d) {
    // 1 or 3 filled cells around the edge, or 2 diagonally opposite ones => silhouette edge.
    int count = (a ? 1 : 0) + (b ? 1 : 0) + (c ? 1 : 0) + (d ? 1 : 0);
    // With count 2, a == d means either a and d are both filled or b and c are: a diagonal pair.
    // Two adjacent cells form a flat face, not an edge.
    return count == 1 || count == 3 || (count == 2 && a == d);
  }

  // ---- transforms ----

  public Shape move(double dx, double dy, double dz) {
    if (isEmpty()) return this;
    // The shifted arrays go through of() again, so the result stays simplified.
    return of(shift(xs, dx), shift(ys, dy), shift(zs, dz), cells.clone());
  }

  public Shape rotate(Rotation rotation) {
    switch (rotation) {
      case CLOCKWISE_90:
        // Quarter turn about the vertical line x = z = 0.5: (x, z) -> (1 - z, x). Example: x
        // 0..0.5, z 0..0.25 becomes x 0.75..1, z 0..0.5.
        return map(b -> new AxisAlignedBB(1 - b.field_72334_f, b.field_72338_b, b.field_72340_a, 1 - b.field_72339_c, b.field_72337_e, b.field_72336_d));
      case CLOCKWISE_180:
        // (x, z) -> (1 - x, 1 - z).
        return map(b -> new AxisAlignedBB(1 - b.field_72336_d, b.field_72338_b, 1 - b.field_72334_f, 1 - b.field_72340_a, b.field_72337_e, 1 - b.field_72339_c));
      case COUNTERCLOCKWISE_90:
        // (x, z) -> (z, 1 - x), the inverse of CLOCKWISE_90.
        return map(b -> new AxisAlignedBB(b.field_72339_c, b.field_72338_b, 1 - b.field_72336_d, b.field_72334_f, b.field_72337_e, 1 - b.field_72340_a));
      default:
        return this;
    }
  }

  public Shape mirror(Mirror mirror) {
    switch (mirror) {
      case LEFT_RIGHT:
        // Flips z only: z -> 1 - z.
        return map(b -> new AxisAlignedBB(b.field_72340_a, b.field_72338_b, 1 - b.field_72334_f, b.field_72336_d, b.field_72337_e, 1 - b.field_72339_c));
      case FRONT_BACK:
        // Flips x only: x -> 1 - x.
        return map(b -> new AxisAlignedBB(1 - b.field_72336_d, b.field_72338_b, b.field_72339_c, 1 - b.field_72340_a, b.field_72337_e, b.field_72334_f));
      default:
        return this;
    }
  }

  /**
   * Re-aim a shape authored facing NORTH to the given facing: horizontal facings rotate about the
   * y axis, UP and DOWN tip the shape about the x axis.
   */
  public Shape facing(EnumFacing to) {
    switch (to) {
      case NORTH:
        return this;
      case EAST:
        return rotate(Rotation.CLOCKWISE_90);
      case SOUTH:
        return rotate(Rotation.CLOCKWISE_180);
      case WEST:
        return rotate(Rotation.COUNTERCLOCKWISE_90);
      case UP:
        // (y, z) -> (1 - z, y). Example: a north slab at z 0..0.25 lands at y 0.75..1.
        return map(b -> new AxisAlignedBB(b.field_72340_a, 1 - b.field_72334_f, b.field_72338_b, b.field_72336_d, 1 - b.field_72339_c, b.field_72337_e));
      default:
        // Reached only by DOWN: (y, z) -> (z, 1 - y). The z 0..0.25 slab lands at y 0..0.25.
        return map(b -> new AxisAlignedBB(b.field_72340_a, b.field_72339_c, 1 - b.field_72337_e, b.field_72336_d, b.field_72334_f, 1 - b.field_72338_b));
    }
  }

  Shape map(BoxMap f) {
    if (isEmpty()) return this;
    List<AxisAlignedBB> mapped = new ArrayList<>();
    for (AxisAlignedBB b : toBoxes()) mapped.add(f.apply(b));
    // Transforms act on the merged boxes, not the grid; the shape is rebuilt from the mapped
    // boxes.
    return Shapes.fromBoxes(mapped);
  }

  // ---- internals ----

  boolean filled(int i, int j, int k) {
    // Out-of-range indices, including -1, read as empty. The edge scans rely on this.
    return i >= 0 && j >= 0 && k >= 0 && i < nx && j < ny && k < nz
        && cells[(i * ny + j) * nz + k];
  }

  double[] coords(int axis) {
    return axis == 0 ? xs : (axis == 1 ? ys : zs);
  }

  /** Binary search for the cell containing v, -1 if outside [xs[0], xs[n]). */
  static int find(double[] c, double v) {
    if (c.length < 2 || v < c[0] || v >= c[c.length - 1]) return -1;
    // hi starts at the last cell index, c.length - 2.
    int lo = 0, hi = c.length - 2;
    while (lo < hi) {
      // The midpoint is biased upward. With lo = mid it must move, or lo + 1 == hi would loop
      // forever. Example: c = {0, 0.5, 1}, v = 0.5 gives 1; v = 1 gives -1.
      int mid = (lo + hi + 1) >>> 1;
      if (c[mid] <= v) lo = mid;
      else hi = mid - 1;
    }
    return lo;
  }

  private static double[] shift(double[] c, double d) {
    double[] out = new double[c.length];
    for (int i = 0; i < c.length; i++) out[i] = c[i] + d;
    return out;
  }

  private List<AxisAlignedBB> mergeBoxes() {
    List<AxisAlignedBB> out = new ArrayList<>();
    if (isEmpty()) return out;
    boolean[] used = new boolean[cells.length];
    for (int i = 0; i < nx; i++) {
      for (int j = 0; j < ny; j++) {
        for (int k = 0; k < nz; k++) {
          // Greedy: grow along z first, then whole z-runs along y, then whole y-by-z rectangles
          // along x. Marking cells used keeps any cell out of two boxes.
          if (!free(used, i, j, k)) continue;
          int k2 = k + 1;
          while (k2 < nz && free(used, i, j, k2)) k2++;
          int j2 = j + 1;
          while (j2 < ny && rowFree(used, i, j2, k, k2)) j2++;
          int i2 = i + 1;
          while (i2 < nx && layerFree(used, i2, j, j2, k, k2)) i2++;
          for (int di = i; di < i2; di++) {
            for (int dj = j; dj < j2; dj++) {
              for (int dk = k; dk < k2; dk++) used[(di * ny + dj) * nz + dk] = true;
            }
          }
          out.add(new AxisAlignedBB(xs[i], ys[j], zs[k], xs[i2], ys[j2], zs[k2]));
        }
      }
    }
    return out;
  }

  private boolean free(boolean[] used, int i, int j, int k) {
    int n = (i * ny + j) * nz + k;
    return cells[n] && !used[n];
  }

  private boolean rowFree(boolean[] used, int i, int j, int k1, int k2) {
    for (int k = k1; k < k2; k++) if (!free(used, i, j, k)) return false;
    return true;
  }

  private boolean layerFree(boolean[] used, int i, int j1, int j2, int k1, int k2) {
    for (int j = j1; j < j2; j++) if (!rowFree(used, i, j, k1, k2)) return false;
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Shape)) return false;
    Shape s = (Shape) o;
    // Coordinates compare within EPSILON, cells exactly.
    return near(xs, s.xs) && near(ys, s.ys) && near(zs, s.zs) && Arrays.equals(cells, s.cells);
  }

  private static boolean near(double[] a, double[] b) {
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++) if (Math.abs(a[i] - b[i]) > EPSILON) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Built only from cells and counts, not coordinates, so shapes equal within EPSILON hash
    // alike.
    return Arrays.hashCode(cells) * 31 + nx * 961 + ny * 31 + nz;
  }

  @Override
  public String toString() {
    return isEmpty() ? "Shape[empty]" : "Shape" + toBoxes();
  }

  /** Consumer of silhouette edges: (x1,y1,z1) -> (x2,y2,z2) in block-local space. */
  public interface EdgeConsumer {
    void accept(double x1, double y1, double z1, double x2, double y2, double z2);
  }

  interface BoxMap {
    AxisAlignedBB apply(AxisAlignedBB b);
  }

  /** Transient builder for {@link Shape#of}: arrays + the simplification passes. */
  private static final class Grid {
    final double[][] c;
    final boolean[] cells;
    final int[] n;

    Grid(double[] xs, double[] ys, double[] zs, boolean[] cells) {
      this.c = new double[][] {xs, ys, zs};
      this.cells = cells;
      this.n = new int[] {Math.max(0, xs.length - 1), Math.max(0, ys.length - 1), Math.max(0, zs.length - 1)};
    }

    boolean get(int[] at) {
      // Uses the same x-major flattening as Shape.cells.
      return cells[(at[0] * n[1] + at[1]) * n[2] + at[2]];
    }

    /** Extract the layer at index s along {@code axis}, remaining axes in cyclic order after it. */
    boolean[] slab(int axis, int s) {
      // Layer order (axis + 1, axis + 2) must match the rebuild loop in simplify.
      int axisA = (axis + 1) % 3, axisB = (axis + 2) % 3;
      boolean[] out = new boolean[n[axisA] * n[axisB]];
      int[] at = new int[3];
      at[axis] = s;
      int p = 0;
      for (int u = 0; u < n[axisA]; u++) {
        for (int v = 0; v < n[axisB]; v++) {
          at[axisA] = u;
          at[axisB] = v;
          out[p++] = get(at);
        }
      }
      return out;
    }

    @Nullable
    Grid simplify(int axis) {
      int count = n[axis];
      // Null means nothing is filled: an axis has no cells, or every layer is empty.
      if (count == 0 || n[0] * n[1] * n[2] == 0) return null;
      boolean[][] slabs = new boolean[count][];
      for (int s = 0; s < count; s++) slabs[s] = slab(axis, s);
      int first = 0;
      while (first < count && empty(slabs[first])) first++;
      if (first == count) return null;
      int last = count - 1;
      while (empty(slabs[last])) last--;
      // drop empty layers at both ends, merge consecutive equal layers.
      List<Integer> kept = new ArrayList<>();
      List<Double> coords = new ArrayList<>();
      coords.add(c[axis][first]);
      for (int s = first; s <= last; s++) {
        // A layer equal to the last kept one raises that cell's upper bound instead of adding a
        // cell. Example: coords {0, 0.5, 1} with two equal layers become {0, 1}.
        if (!kept.isEmpty() && Arrays.equals(slabs[kept.get(kept.size() - 1)], slabs[s])) {
          coords.set(coords.size() - 1, c[axis][s + 1]);
        } else {
          kept.add(s);
          coords.add(c[axis][s + 1]);
        }
      }
      // Nothing was dropped or merged, so this grid and its arrays are reused.
      if (kept.size() == count) return this;
      double[] nc = new double[coords.size()];
      for (int i = 0; i < nc.length; i++) nc[i] = coords.get(i);
      int[] nn = n.clone();
      nn[axis] = kept.size();
      boolean[] cells = new boolean[nn[0] * nn[1] * nn[2]];
      int axisA = (axis + 1) % 3, axisB = (axis + 2) % 3;
      int[] at = new int[3];
      for (int s = 0; s < kept.size(); s++) {
        boolean[] slab = slabs[kept.get(s)];
        int p = 0;
        for (int u = 0; u < nn[axisA]; u++) {
          for (int v = 0; v < nn[axisB]; v++) {
            at[axis] = s;
            at[axisA] = u;
            at[axisB] = v;
            cells[(at[0] * nn[1] + at[1]) * nn[2] + at[2]] = slab[p++];
          }
        }
      }
      // Shallow copy: only the simplified axis gets a new array.
      double[][] c = this.c.clone();
      c[axis] = nc;
      return new Grid(c[0], c[1], c[2], cells);
    }

    private static boolean empty(boolean[] slab) {
      for (boolean b : slab) if (b) return false;
      return true;
    }
  }
}
