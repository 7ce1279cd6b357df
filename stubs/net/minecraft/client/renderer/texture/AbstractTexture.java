// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture (net.minecraft): a texture's id and filter flags.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements ITextureObject {
    protected int field_110553_a = -1;
    protected boolean field_174940_b;
    protected boolean field_174941_c;
    protected boolean field_174938_d;
    protected boolean field_174939_e;

    /**
     * Stores flags only; Minecraft also sets GL filters.
     */
    public void func_174937_a(boolean blur, boolean mipmap) {
        this.field_174940_b = blur;
        this.field_174941_c = mipmap;
    }

    @Override
    public void func_174936_b(boolean blur, boolean mipmap) {
        this.field_174938_d = this.field_174940_b;
        this.field_174939_e = this.field_174941_c;
        func_174937_a(blur, mipmap);
    }

    @Override
    public int func_110552_b() {
        if (field_110553_a == -1) {
            field_110553_a = TextureUtil.func_110996_a();
        }
        return field_110553_a;
    }

    /**
     * Unlike Minecraft, nothing is deleted from GL.
     */
    public void func_147631_c() {
        field_110553_a = -1;
    }
}
