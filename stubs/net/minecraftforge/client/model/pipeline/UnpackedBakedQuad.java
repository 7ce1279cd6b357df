// Stand-in for net.minecraftforge.client.model.pipeline.UnpackedBakedQuad (Forge): a quad kept as float data per vertex and element.
package net.minecraftforge.client.model.pipeline;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;

public class UnpackedBakedQuad extends BakedQuad {
    protected final float[][][] unpackedData;

    public UnpackedBakedQuad(float[][][] unpackedData, int tint, EnumFacing orientation, TextureAtlasSprite texture,
                             boolean applyDiffuseLighting, VertexFormat format) {
        // The int data here is every float written raw, four per element, so a quad in a
        // four-element format gives 4 × 4 × 4 = 64 ints; Forge instead packs each element by its
        // vertex format type (colours into bytes, for example), giving vanilla-sized vertex data.
        super(pack(unpackedData), tint, orientation, texture, applyDiffuseLighting, format);
        this.unpackedData = unpackedData;
    }

    /** The floats of every vertex and element in order, as raw int bits. */
    private static int[] pack(float[][][] data) {
        int n = 0;
        for (float[][] vertex : data) {
            for (float[] element : vertex) {
                n += element.length;
            }
        }
        int[] out = new int[n];
        int i = 0;
        for (float[][] vertex : data) {
            for (float[] element : vertex) {
                for (float f : element) {
                    out[i++] = Float.floatToRawIntBits(f);
                }
            }
        }
        return out;
    }

    public static class Builder {
        private final VertexFormat format;
        private final float[][][] unpackedData;
        private int tint = -1;
        private EnumFacing orientation;
        private TextureAtlasSprite texture;
        private boolean applyDiffuseLighting = true;
        private int vertices = 0;
        private int elements = 0;

        public Builder(VertexFormat format) {
            this.format = format;
            this.unpackedData = new float[4][format.func_177345_h()][4];
        }

        public void setQuadTint(int tint) {
            this.tint = tint;
        }

        public void setQuadOrientation(EnumFacing orientation) {
            this.orientation = orientation;
        }

        public void setTexture(TextureAtlasSprite texture) {
            this.texture = texture;
        }

        /** Sets the next element of the current vertex; after the last element the next vertex begins. */
        public void put(int element, float... data) {
            for (int i = 0; i < 4; i++) {
                unpackedData[vertices][element][i] = i < data.length ? data[i] : 0.0F;
            }
            elements++;
            if (elements == format.func_177345_h()) {
                vertices++;
                elements = 0;
            }
        }

        public UnpackedBakedQuad build() {
            if (vertices != 4 || elements != 0) {
                throw new IllegalStateException("not enough data for a quad: " + vertices + " vertices");
            }
            return new UnpackedBakedQuad(unpackedData, tint, orientation, texture, applyDiffuseLighting, format);
        }
    }
}
