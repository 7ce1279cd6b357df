// Stand-in for net.minecraft.client.model.PositionTextureVertex (net.minecraft): a vertex position with texture coordinates.
package net.minecraft.client.model;

import net.minecraft.util.math.Vec3d;

public class PositionTextureVertex {
    public Vec3d field_78243_a;
    public float field_78241_b;
    public float field_78242_c;

    public PositionTextureVertex(float x, float y, float z, float u, float v) {
        this(new Vec3d(x, y, z), u, v);
    }

    public PositionTextureVertex(Vec3d position, float u, float v) {
        this.field_78243_a = position;
        this.field_78241_b = u;
        this.field_78242_c = v;
    }

    public PositionTextureVertex(PositionTextureVertex other, float u, float v) {
        this(other.field_78243_a, u, v);
    }

    public PositionTextureVertex func_78240_a(float u, float v) {
        return new PositionTextureVertex(this, u, v);
    }
}
