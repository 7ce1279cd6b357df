// Stand-in for net.minecraft.client.renderer.block.model.BlockFaceUV (net.minecraft): a face's UV rectangle and rotation.
package net.minecraft.client.renderer.block.model;

public class BlockFaceUV {
    public float[] field_178351_a;
    public final int field_178350_b;

    public BlockFaceUV(float[] uvs, int rotation) {
        this.field_178351_a = uvs;
        this.field_178350_b = rotation;
    }
}
