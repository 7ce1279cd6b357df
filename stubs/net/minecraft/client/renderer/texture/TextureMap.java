// Stand-in for net.minecraft.client.renderer.texture.TextureMap (net.minecraft): the atlas's sprites by name; stitching lays them in a row.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.ForgeHooksClient;

public class TextureMap extends AbstractTexture {
    public static final ResourceLocation field_174945_f = new ResourceLocation("missingno");
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");

    private final Map<String, TextureAtlasSprite> field_110574_e = new LinkedHashMap<>();
    private final Map<String, TextureAtlasSprite> field_94252_e = new HashMap<>();
    private final String field_94254_c;
    private final TextureAtlasSprite field_94249_f = new TextureAtlasSprite("missingno");
    private int field_147636_j;

    public TextureMap(String basePath) {
        this.field_94254_c = basePath;
        // The missing sprite only gets a 16x16 size with no frame data, whereas Minecraft fills it
        // with its missing-texture pixels.
        field_94249_f.func_110966_b(16);
        field_94249_f.func_110969_c(16);
        field_94249_f.func_110971_a(16, 16, 0, 0, false);
    }

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {
        func_110571_b(manager);
    }

    /** Fires the stitch events around loading the registered sprites, placed side by side by the Stitcher, then uploads them. */
    public void func_110571_b(IResourceManager manager) {
        field_94252_e.clear();
        ForgeHooksClient.onTextureStitchedPre(this);
        Stitcher stitcher = new Stitcher(this.field_147636_j);
        for (TextureAtlasSprite sprite : field_110574_e.values()) {
            ResourceLocation location = func_184396_a(new ResourceLocation(sprite.func_94215_i()));
            if (sprite.hasCustomLoader(manager, location)) {
                sprite.load(manager, location, l -> field_110574_e.get(l.toString()));
            }
            // A sprite without a custom loader gets no image here and is just sized 16x16, whereas
            // Minecraft reads each sprite's image from the resource manager.
            if (sprite.func_94211_a() == 0) {
                sprite.func_110966_b(16);
                sprite.func_110969_c(16);
            }
            stitcher.func_110934_a(sprite);
        }
        stitcher.func_94305_f();
        for (TextureAtlasSprite sprite : stitcher.func_94309_g()) {
            field_94252_e.put(sprite.func_94215_i(), sprite);
            this.func_188559_a(sprite);
        }
        ForgeHooksClient.onTextureStitchedPost(this);
    }

    /** Copies a sprite's first frame (if it has pixels) to its place in the atlas texture (the upload does nothing). */
    private void func_188559_a(TextureAtlasSprite sprite) {
        if (sprite.func_110970_k() > 0) {
            int[][] frame = sprite.func_147965_a(0);
            TextureUtil.func_147955_a(frame, sprite.func_94211_a(), sprite.func_94216_b(), sprite.func_130010_a(), sprite.func_110967_i(),
                    false, false);
        }
    }

    private ResourceLocation func_184396_a(ResourceLocation location) {
        return new ResourceLocation(location.func_110624_b(), field_94254_c + "/" + location.func_110623_a() + ".png");
    }

    public TextureAtlasSprite func_110572_b(String iconName) {
        TextureAtlasSprite sprite = field_94252_e.get(iconName);
        // A sprite that is registered but not yet stitched is returned too, whereas Minecraft
        // looks only at stitched sprites before falling back to the missing sprite.
        if (sprite == null) {
            sprite = field_110574_e.get(iconName);
        }
        return sprite == null ? field_94249_f : sprite;
    }

    public TextureAtlasSprite func_174944_f() {
        return field_94249_f;
    }

    public TextureAtlasSprite func_174942_a(ResourceLocation location) {
        if (location == null) {
            throw new IllegalArgumentException("Location cannot be null!");
        }
        return field_110574_e.computeIfAbsent(location.toString(), name -> TextureAtlasSprite.func_176604_a(location));
    }

    public boolean setTextureEntry(TextureAtlasSprite entry) {
        String name = entry.func_94215_i();
        if (field_110574_e.containsKey(name)) {
            return false;
        }
        field_110574_e.put(name, entry);
        return true;
    }
}
