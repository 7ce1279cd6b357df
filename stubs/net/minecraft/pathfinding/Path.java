// Stand-in for net.minecraft.pathfinding.Path (net.minecraft): a list of path points and the index reached.
package net.minecraft.pathfinding;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.Vec3d;

public class Path {
    private final PathPoint[] points;
    private int currentPathIndex;

    public Path(PathPoint[] points) {
        this.points = points;
    }

    /** incrementPathIndex. */
    public void func_75875_a() {
        currentPathIndex++;
    }

    /** isFinished. */
    public boolean func_75879_b() {
        return currentPathIndex >= points.length;
    }

    /** getFinalPathPoint. */
    @Nullable
    public PathPoint func_75870_c() {
        return points.length > 0 ? points[points.length - 1] : null;
    }

    /** getCurrentPathLength. */
    public int func_75874_d() {
        return points.length;
    }

    /** getVectorFromIndex: the centre of a point's block at the entity's feet. */
    public Vec3d func_75881_a(Entity entity, int index) {
        PathPoint p = points[index];
        double half = (int) (entity.field_70130_N + 1.0F) * 0.5D;
        return new Vec3d(p.field_75839_a + half, p.field_75837_b, p.field_75838_c + half);
    }

    /** getPosition. */
    public Vec3d func_75878_a(Entity entity) {
        return func_75881_a(entity, currentPathIndex);
    }
}
