// Stand-in for net.minecraft.client.renderer.texture.Stitcher (net.minecraft): the atlas packer: sprites laid in one row, left to right.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

public class Stitcher {
    private final int field_147969_h;
    private final List<Holder> field_94319_a = new ArrayList<>();
    private int field_94318_c;
    private int field_94315_d;

    public Stitcher(int mipmapLevel) {
        this.field_147969_h = mipmapLevel;
    }

    public void func_110934_a(TextureAtlasSprite sprite) {
        this.field_94319_a.add(new Holder(sprite, this.field_147969_h));
    }

    /** Places the holders side by side: the atlas is as wide as all of them and as tall as the tallest (at least 16). */
    public void func_94305_f() {
        this.field_94318_c = 0;
        this.field_94315_d = 16;
        for (Holder holder : this.field_94319_a) {
            this.field_94318_c += holder.func_94197_a();
            this.field_94315_d = Math.max(this.field_94315_d, holder.func_94199_b());
        }
        this.field_94318_c = Math.max(this.field_94318_c, 1);
    }

    /** Every sprite told its place in the atlas. */
    public List<TextureAtlasSprite> func_94309_g() {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        int x = 0;
        for (Holder holder : this.field_94319_a) {
            TextureAtlasSprite sprite = holder.func_98150_a();
            sprite.func_110971_a(this.field_94318_c, this.field_94315_d, x, 0, false);
            x += holder.func_94197_a();
            sprites.add(sprite);
        }
        return sprites;
    }

    public static class Holder {
        private final TextureAtlasSprite field_98151_a;
        private final int field_94204_c;
        private final int field_94201_d;

        public Holder(TextureAtlasSprite sprite) {
            this(sprite, 0);
        }

        /** The sprite's size, rounded up to whole mipmap blocks. */
        public Holder(TextureAtlasSprite sprite, int mipmapLevel) {
            this.field_98151_a = sprite;
            int block = 1 << mipmapLevel;
            this.field_94204_c = (sprite.func_94211_a() + block - 1) / block * block;
            this.field_94201_d = (sprite.func_94216_b() + block - 1) / block * block;
        }

        public TextureAtlasSprite func_98150_a() {
            return field_98151_a;
        }

        public int func_94197_a() {
            return this.field_94204_c;
        }

        public int func_94199_b() {
            return this.field_94201_d;
        }
    }
}
