// Stand-in for net.minecraft.client.renderer.block.model.FaceBakery (net.minecraft): bakes one face of a model element into a
// quad (no model JSON is read in the stand-in, so only direct callers bake).
package net.minecraft.client.renderer.block.model;

import javax.annotation.Nullable;
import javax.vecmath.Point3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.model.ITransformation;
import org.lwjgl.util.vector.Vector3f;

public class FaceBakery {
    /** Per face (by index), its four corners seen from outside (top left, bottom left, bottom right, top right) as indices
     * into {minX, minY, minZ, maxX, maxY, maxZ}. */
    private static final int[][][] CORNERS = {
        {{0, 1, 5}, {0, 1, 2}, {3, 1, 2}, {3, 1, 5}},
        {{0, 4, 2}, {0, 4, 5}, {3, 4, 5}, {3, 4, 2}},
        {{3, 4, 2}, {3, 1, 2}, {0, 1, 2}, {0, 4, 2}},
        {{0, 4, 5}, {0, 1, 5}, {3, 1, 5}, {3, 4, 5}},
        {{0, 4, 2}, {0, 1, 2}, {0, 1, 5}, {0, 4, 5}},
        {{3, 4, 5}, {3, 1, 5}, {3, 1, 2}, {3, 4, 2}}};

    /**
     * makeBakedQuad: the face of the element box from..to (in 1/16 block), turned by the element's rotation and the
     * model's transformation, over the face's UVs of the sprite. (UVs are not locked to the world: uvLocked is unused.)
     */
    public BakedQuad func_178414_a(Vector3f from, Vector3f to, BlockPartFace face, TextureAtlasSprite sprite, EnumFacing facing,
            ITransformation transform, @Nullable BlockPartRotation partRotation, boolean uvLocked, boolean shade) {
        BlockFaceUV uv = face.field_178243_e;
        float[] box = {from.x / 16.0F, from.y / 16.0F, from.z / 16.0F, to.x / 16.0F, to.y / 16.0F, to.z / 16.0F};
        int[] data = this.func_188012_a(uv, sprite, facing, box, transform, partRotation, shade);
        // Unlike Minecraft, the quad's face is the turned facing, not one worked out from the
        // baked corners.
        return new BakedQuad(data, face.field_178245_c, transform.rotate(facing), sprite, shade, DefaultVertexFormats.field_176600_a);
    }

    /**
     * makeQuadVertexData: 7 ints per vertex: x, y, z (float bits), colour (sides darker when shaded), u, v (float bits), 0.
     * Each corner goes to the place the transformation gives its index; the face's UV rotation turns which corner of
     * the UV rectangle it takes.
     */
    private int[] func_188012_a(BlockFaceUV uvs, TextureAtlasSprite sprite, EnumFacing facing, float[] box, ITransformation transform,
            @Nullable BlockPartRotation partRotation, boolean shade) {
        int[] data = new int[28];
        EnumFacing turned = transform.rotate(facing);
        float light = !shade ? 1.0F : turned == EnumFacing.UP ? 1.0F : turned == EnumFacing.DOWN ? 0.5F
                : turned.func_176740_k() == EnumFacing.Axis.Z ? 0.8F : 0.6F;
        int c = (int) (light * 255.0F);
        int colour = 0xFF000000 | c << 16 | c << 8 | c;
        float[] uv = uvs.field_178351_a;
        for (int i = 0; i < 4; i++) {
            int[] corner = CORNERS[facing.func_176745_a()][i];
            Point3f p = new Point3f(box[corner[0]], box[corner[1]], box[corner[2]]);
            if (partRotation != null) rotatePart(p, partRotation);
            p.sub(new Point3f(0.5F, 0.5F, 0.5F));
            transform.getMatrix().transform(p);
            p.add(new Point3f(0.5F, 0.5F, 0.5F));
            int k = (i + uvs.field_178350_b / 90) % 4;
            float u = k < 2 ? uv[0] : uv[2];
            float v = k == 0 || k == 3 ? uv[1] : uv[3];
            int at = transform.rotate(facing, i) * 7;
            data[at] = Float.floatToRawIntBits(p.x);
            data[at + 1] = Float.floatToRawIntBits(p.y);
            data[at + 2] = Float.floatToRawIntBits(p.z);
            data[at + 3] = colour;
            data[at + 4] = Float.floatToRawIntBits(sprite.func_94214_a(u));
            // Slot 6 of each vertex stays 0, where Forge's baker writes the face normal there.
            data[at + 5] = Float.floatToRawIntBits(sprite.func_94207_b(v));
        }
        return data;
    }

    /** Turns the point about the rotation's axis through its origin; rescaled, the other two axes grow by 1/cos(angle). */
    private static void rotatePart(Point3f p, BlockPartRotation rotation) {
        float ox = rotation.field_178344_a.x / 16.0F, oy = rotation.field_178344_a.y / 16.0F, oz = rotation.field_178344_a.z / 16.0F;
        double rad = Math.toRadians(rotation.field_178343_c);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float scale = rotation.field_178341_d && cos != 0.0F ? 1.0F / Math.abs(cos) : 1.0F;
        float x = p.x - ox, y = p.y - oy, z = p.z - oz;
        switch (rotation.field_178342_b) {
            case X: p.set(x + ox, (y * cos - z * sin) * scale + oy, (y * sin + z * cos) * scale + oz); break;
            case Y: p.set((x * cos + z * sin) * scale + ox, y + oy, (z * cos - x * sin) * scale + oz); break;
            default: p.set((x * cos - y * sin) * scale + ox, (x * sin + y * cos) * scale + oy, z + oz); break;
        }
    }
}
