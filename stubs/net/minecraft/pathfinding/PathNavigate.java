// Stand-in for net.minecraft.pathfinding.PathNavigate (net.minecraft): a mob's current path and the walking along it.
package net.minecraft.pathfinding;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public abstract class PathNavigate {
    protected EntityLiving field_75515_a;
    protected World field_75513_b;
    @Nullable
    protected Path field_75514_c;
    protected double field_75511_d;
    protected NodeProcessor field_179695_a;

    public PathNavigate(EntityLiving entity, World world) {
        this.field_75515_a = entity;
        this.field_75513_b = world;
        this.field_179695_a = func_179679_a();
    }

    /** getPathFinder: the node processor this navigator uses. */
    protected abstract NodeProcessor func_179679_a();

    public NodeProcessor func_189566_q() {
        return field_179695_a;
    }

    /** canEntityStandOnPos. */
    public boolean func_188555_b(BlockPos pos) {
        // Any movement-blocking material below counts here; the game's check asks for a full block
        // below.
        return field_75513_b.func_180495_p(pos.func_177977_b()).func_185904_a().func_76230_c();
    }

    /**
     * getPathToPos: the stand-in walks straight lines along the ground. Column by column from the
     * entity toward the target, each point is the first standable block at the last point's height,
     * one up, or up to three down; the path stops before a column with none (or one the mob avoids).
     */
    @Nullable
    public Path func_179680_a(BlockPos pos) {
        // Only a missing world gives null here, and the walk has no length limit; the game also
        // refuses when the mob can't navigate and limits the search to its follow range.
        if (field_75513_b == null) {
            return null;
        }
        int x0 = (int) Math.floor(field_75515_a.field_70165_t);
        int y0 = (int) Math.floor(field_75515_a.field_70163_u + 0.5D);
        int z0 = (int) Math.floor(field_75515_a.field_70161_v);
        int dx = pos.func_177958_n() - x0;
        int dz = pos.func_177952_p() - z0;
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<PathPoint> points = new ArrayList<>();
        PathPoint last = new PathPoint(x0, y0, z0);
        last.field_186287_m = field_179695_a.func_186330_a(field_75513_b, x0, y0, z0);
        points.add(last);
        for (int i = 1; i <= steps; i++) {
            int x = (int) Math.round(x0 + dx * (double) i / steps);
            int z = (int) Math.round(z0 + dz * (double) i / steps);
            if (x == last.field_75839_a && z == last.field_75838_c) {
                continue;
            }
            PathPoint next = null;
            for (int dy : new int[] {0, 1, -1, -2, -3}) {
                int y = last.field_75837_b + dy;
                PathNodeType type = field_179695_a.func_186330_a(field_75513_b, x, y, z);
                if (standable(type)) {
                    next = new PathPoint(x, y, z);
                    next.field_186287_m = type;
                    break;
                }
            }
            if (next == null) {
                break;
            }
            points.add(next);
            last = next;
        }
        return new Path(points.toArray(new PathPoint[0]));
    }

    private boolean standable(PathNodeType type) {
        if (type == PathNodeType.OPEN || type == PathNodeType.BLOCKED) {
            return false;
        }
        return field_75515_a.func_184643_a(type) >= 0.0F;
    }

    @Nullable
    public Path func_75494_a(Entity entity) {
        return func_179680_a(new BlockPos((int) Math.floor(entity.field_70165_t), (int) Math.floor(entity.field_70163_u),
                (int) Math.floor(entity.field_70161_v)));
    }

    /** tryMoveToXYZ. */
    public boolean func_75492_a(double x, double y, double z, double speed) {
        return func_75484_a(func_179680_a(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z))), speed);
    }

    /** tryMoveToEntityLiving. */
    public boolean func_75497_a(Entity entity, double speed) {
        return func_75484_a(func_75494_a(entity), speed);
    }

    /** setPath. */
    public boolean func_75484_a(@Nullable Path path, double speed) {
        if (path == null) {
            field_75514_c = null;
            return false;
        }
        this.field_75514_c = path;
        this.field_75511_d = speed;
        return path.func_75874_d() > 0;
    }

    /** onUpdateNavigation: asks the move helper for the next point, skipping reached ones. */
    public void func_75501_e() {
        if (func_75500_f()) {
            return;
        }
        Vec3d next = field_75514_c.func_75878_a(field_75515_a);
        double dx = next.field_72450_a - field_75515_a.field_70165_t;
        double dz = next.field_72449_c - field_75515_a.field_70161_v;
        // Reached means within half a block horizontally, with height ignored and no stuck check;
        // the game's threshold grows with the mob's width and it also checks the height.
        if (dx * dx + dz * dz < 0.25D) {
            field_75514_c.func_75875_a();
            if (func_75500_f()) {
                return;
            }
            next = field_75514_c.func_75878_a(field_75515_a);
        }
        field_75515_a.func_70605_aq().func_75642_a(next.field_72450_a, next.field_72448_b, next.field_72449_c, field_75511_d);
    }

    /** noPath. */
    public boolean func_75500_f() {
        return field_75514_c == null || field_75514_c.func_75879_b();
    }

    /** clearPath. */
    public void func_75499_g() {
        this.field_75514_c = null;
    }
}
