// Stand-in for net.minecraft.client.renderer.block.model.BakedQuad (net.minecraft): a quad's vertex data, tint, face and sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;

public class BakedQuad {
    protected final int[] field_178215_a;
    protected final int field_178213_b;
    protected final EnumFacing field_178214_c;
    protected final TextureAtlasSprite field_187509_d;
    protected final VertexFormat format;
    protected final boolean applyDiffuseLighting;

    public BakedQuad(int[] vertexData, int tintIndex, EnumFacing face, TextureAtlasSprite sprite,
                     boolean applyDiffuseLighting, VertexFormat format) {
        this.field_178215_a = vertexData;
        this.field_178213_b = tintIndex;
        this.field_178214_c = face;
        this.field_187509_d = sprite;
        this.applyDiffuseLighting = applyDiffuseLighting;
        this.format = format;
    }

    public BakedQuad(int[] vertexData, int tintIndex, EnumFacing face, TextureAtlasSprite sprite) {
        this(vertexData, tintIndex, face, sprite, true, DefaultVertexFormats.field_176599_b);
    }

    public TextureAtlasSprite func_187508_a() {
        return field_187509_d;
    }

    public int[] func_178209_a() {
        return field_178215_a;
    }
}
