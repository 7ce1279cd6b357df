// Stand-in for net.minecraft.client.model.TexturedQuad (net.minecraft): four vertices with their texture coordinates; drawing does nothing.
package net.minecraft.client.model;

import net.minecraft.client.renderer.BufferBuilder;

public class TexturedQuad {
    public PositionTextureVertex[] field_78239_a;
    public int field_78237_b;

    public TexturedQuad(PositionTextureVertex[] vertices) {
        this.field_78239_a = vertices;
        this.field_78237_b = vertices.length;
    }

    public TexturedQuad(PositionTextureVertex[] vertices, int u1, int v1, int u2, int v2, float texWidth, float texHeight) {
        this(vertices);
        vertices[0] = vertices[0].func_78240_a(u2 / texWidth, v1 / texHeight);
        vertices[1] = vertices[1].func_78240_a(u1 / texWidth, v1 / texHeight);
        vertices[2] = vertices[2].func_78240_a(u1 / texWidth, v2 / texHeight);
        vertices[3] = vertices[3].func_78240_a(u2 / texWidth, v2 / texHeight);
    }

    public void func_78235_a() {
        PositionTextureVertex[] flipped = new PositionTextureVertex[field_78239_a.length];
        for (int i = 0; i < field_78239_a.length; i++) {
            flipped[i] = field_78239_a[field_78239_a.length - 1 - i];
        }
        this.field_78239_a = flipped;
    }

    /**
     * Empty here; Minecraft's draw writes the four scaled vertices, with a face normal, to the
     * buffer.
     */
    public void func_178765_a(BufferBuilder buffer, float scale) {}
}
