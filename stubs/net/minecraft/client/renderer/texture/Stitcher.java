// Stand-in for net.minecraft.client.renderer.texture.Stitcher (net.minecraft): the atlas packer; the stand-in packs nothing.
package net.minecraft.client.renderer.texture;

public class Stitcher {
    public static class Holder {
        private final TextureAtlasSprite field_98151_a;

        public Holder(TextureAtlasSprite sprite) {
            this.field_98151_a = sprite;
        }

        public TextureAtlasSprite func_98150_a() {
            return field_98151_a;
        }
    }
}
