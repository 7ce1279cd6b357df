// Stand-in for net.minecraft.client.model.ModelRenderer (net.minecraft): one model part (boxes, pivot, angles, children); drawing does nothing.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    public float field_78801_a;
    public float field_78799_b;
    private int textureOffsetX;
    private int textureOffsetY;
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;
    public boolean field_78809_i;
    public boolean field_78806_j = true;
    public boolean field_78807_k;
    public List<ModelBox> field_78804_l = new ArrayList<>();
    public List<ModelRenderer> field_78805_m;
    public final String field_78802_n;
    public float field_82906_o;
    public float field_82908_p;
    public float field_82907_q;

    public ModelRenderer(ModelBase model, String name) {
        this.field_78801_a = 64.0F;
        this.field_78799_b = 32.0F;
        this.field_78802_n = name;
        if (model != null) {
            model.field_78092_r.add(this);
            func_78787_b(model.field_78090_t, model.field_78089_u);
        }
    }

    public ModelRenderer(ModelBase model) {
        this(model, (String) null);
    }

    public ModelRenderer(ModelBase model, int texOffX, int texOffY) {
        this(model);
        func_78784_a(texOffX, texOffY);
    }

    public void func_78792_a(ModelRenderer child) {
        if (field_78805_m == null) {
            field_78805_m = new ArrayList<>();
        }
        field_78805_m.add(child);
    }

    public ModelRenderer func_78784_a(int x, int y) {
        this.textureOffsetX = x;
        this.textureOffsetY = y;
        return this;
    }

    public ModelRenderer func_78789_a(float x, float y, float z, int width, int height, int depth) {
        field_78804_l.add(new ModelBox(this, textureOffsetX, textureOffsetY, x, y, z, width, height, depth, 0.0F));
        return this;
    }

    public void func_78790_a(float x, float y, float z, int width, int height, int depth, float delta) {
        field_78804_l.add(new ModelBox(this, textureOffsetX, textureOffsetY, x, y, z, width, height, depth, delta));
    }

    public void func_78793_a(float x, float y, float z) {
        this.field_78800_c = x;
        this.field_78797_d = y;
        this.field_78798_e = z;
    }

    public ModelRenderer func_78787_b(int width, int height) {
        this.field_78801_a = width;
        this.field_78799_b = height;
        return this;
    }

    /**
     * Empty here; Minecraft's render draws the part's boxes and children, turned about its pivot,
     * unless the part is hidden.
     */
    public void func_78785_a(float scale) {}

    /**
     * Empty here; Minecraft's postRender applies the part's translation and rotation to the
     * current GL matrix.
     */
    public void func_78794_c(float scale) {}
}
