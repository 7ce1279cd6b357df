// Stand-in for net.minecraft.client.model.ModelBox (net.minecraft): a box's corners and its six textured faces.
package net.minecraft.client.model;

import net.minecraft.client.renderer.BufferBuilder;

public class ModelBox {
    private final PositionTextureVertex[] field_78253_h;
    private final TexturedQuad[] field_78254_i;
    public final float field_78252_a;
    public final float field_78250_b;
    public final float field_78251_c;
    public final float field_78248_d;
    public final float field_78249_e;
    public final float field_78246_f;

    public ModelBox(ModelRenderer renderer, int texU, int texV, float x, float y, float z, int dx, int dy, int dz,
                    float delta) {
        this(renderer, texU, texV, x, y, z, dx, dy, dz, delta, renderer.field_78809_i);
    }

    public ModelBox(ModelRenderer renderer, int texU, int texV, float x, float y, float z, int dx, int dy, int dz,
                    float delta, boolean mirror) {
        this.field_78252_a = x;
        this.field_78250_b = y;
        this.field_78251_c = z;
        this.field_78248_d = x + dx;
        this.field_78249_e = y + dy;
        this.field_78246_f = z + dz;
        float x0 = x - delta, y0 = y - delta, z0 = z - delta;
        float x1 = x + dx + delta, y1 = y + dy + delta, z1 = z + dz + delta;
        if (mirror) {
            float t = x1;
            x1 = x0;
            x0 = t;
        }
        PositionTextureVertex a = new PositionTextureVertex(x0, y0, z0, 0.0F, 0.0F);
        PositionTextureVertex b = new PositionTextureVertex(x1, y0, z0, 0.0F, 8.0F);
        PositionTextureVertex c = new PositionTextureVertex(x1, y1, z0, 8.0F, 8.0F);
        PositionTextureVertex d = new PositionTextureVertex(x0, y1, z0, 8.0F, 0.0F);
        PositionTextureVertex e = new PositionTextureVertex(x0, y0, z1, 0.0F, 0.0F);
        PositionTextureVertex f = new PositionTextureVertex(x1, y0, z1, 0.0F, 8.0F);
        PositionTextureVertex g = new PositionTextureVertex(x1, y1, z1, 8.0F, 8.0F);
        PositionTextureVertex h = new PositionTextureVertex(x0, y1, z1, 8.0F, 0.0F);
        this.field_78253_h = new PositionTextureVertex[] {a, b, c, d, e, f, g, h};
        float tw = renderer.field_78801_a, th = renderer.field_78799_b;
        this.field_78254_i = new TexturedQuad[] {
            new TexturedQuad(new PositionTextureVertex[] {f, b, c, g}, texU + dz + dx, texV + dz, texU + dz + dx + dz, texV + dz + dy, tw, th),
            new TexturedQuad(new PositionTextureVertex[] {a, e, h, d}, texU, texV + dz, texU + dz, texV + dz + dy, tw, th),
            new TexturedQuad(new PositionTextureVertex[] {f, e, a, b}, texU + dz, texV, texU + dz + dx, texV + dz, tw, th),
            new TexturedQuad(new PositionTextureVertex[] {c, d, h, g}, texU + dz + dx, texV + dz, texU + dz + dx + dx, texV, tw, th),
            new TexturedQuad(new PositionTextureVertex[] {b, a, d, c}, texU + dz, texV + dz, texU + dz + dx, texV + dz + dy, tw, th),
            new TexturedQuad(new PositionTextureVertex[] {e, f, g, h}, texU + dz + dx + dz, texV + dz, texU + dz + dx + dz + dx, texV + dz + dy, tw, th)
        };
        if (mirror) {
            for (TexturedQuad quad : field_78254_i) {
                quad.func_78235_a();
            }
        }
    }

    /**
     * Draws nothing here, because each quad's drawing is empty in this stub; Minecraft's writes
     * all six faces to the buffer.
     */
    public void func_178780_a(BufferBuilder buffer, float scale) {
        for (TexturedQuad quad : field_78254_i) {
            quad.func_178765_a(buffer, scale);
        }
    }
}
