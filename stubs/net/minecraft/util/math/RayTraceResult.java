// Stand-in for net.minecraft.util.math.RayTraceResult (Minecraft): what a ray hit (block face, entity or nothing).
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;

public class RayTraceResult {
    private BlockPos blockPos;
    /**
     * Each of these and its MCP-named twin below are separate fields that only the constructors
     * set equal, unlike Minecraft, where each pair is one field; a later write to one name leaves
     * the other stale here.
     */
    public Type field_72313_a;
    public EnumFacing field_178784_b;
    public Vec3d field_72307_f;
    public Entity field_72308_g;
    // MCP-named copies of the four fields above, set with them, read by the mod's waterlog code.
    public Type typeOfHit;
    public EnumFacing sideHit;
    public Vec3d hitVec;
    public Entity entityHit;
    public int subHit = -1;

    public RayTraceResult(Vec3d hit, EnumFacing side, BlockPos pos) {
        this(Type.BLOCK, hit, side, pos);
    }

    public RayTraceResult(Vec3d hit, EnumFacing side) {
        this(Type.BLOCK, hit, side, BlockPos.field_177992_a);
    }

    public RayTraceResult(Entity entity) {
        this(entity, new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v));
    }

    public RayTraceResult(Type type, Vec3d hit, EnumFacing side, BlockPos pos) {
        this.field_72313_a = type;
        this.blockPos = pos;
        this.field_178784_b = side;
        this.field_72307_f = new Vec3d(hit.field_72450_a, hit.field_72448_b, hit.field_72449_c);
        this.typeOfHit = type;
        this.sideHit = side;
        this.hitVec = field_72307_f;
    }

    public RayTraceResult(Entity entity, Vec3d hit) {
        this.field_72313_a = Type.ENTITY;
        this.field_72308_g = entity;
        this.field_72307_f = hit;
        this.typeOfHit = Type.ENTITY;
        this.entityHit = entity;
        this.hitVec = hit;
    }

    public BlockPos func_178782_a() {
        return blockPos;
    }

    @Override
    public String toString() {
        return "HitResult{type=" + field_72313_a + ", blockpos=" + blockPos + ", f=" + field_178784_b + ", pos=" + field_72307_f
                + ", entity=" + field_72308_g + "}";
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
