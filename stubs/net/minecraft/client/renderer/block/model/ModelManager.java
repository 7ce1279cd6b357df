// Stand-in for net.minecraft.client.renderer.block.model.ModelManager (net.minecraft): the baked models by location (none are loaded from JSON).
package net.minecraft.client.renderer.block.model;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.item.Item;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class ModelManager implements IResourceManagerReloadListener {
    private RegistryNamespaced<ModelResourceLocation, IBakedModel> field_174958_a = new RegistryNamespaced<>();
    private final TextureMap field_174956_b;
    private final IBakedModel field_174954_c;

    public ModelManager(TextureMap textures) {
        this.field_174956_b = textures;
        this.field_174954_c = new Missing(textures);
    }

    /**
     * Starts a fresh registry holding each item's inventory model (the missing model, as no JSON is read) and lets
     * the ModelBakeEvent handlers fill or wrap it.
     */
    @Override
    public void func_110549_a(IResourceManager resourceManager) {
        this.field_174958_a = new RegistryNamespaced<>();
        for (Item item : ForgeRegistries.ITEMS) {
            field_174958_a.func_82595_a(new ModelResourceLocation(item.getRegistryName(), "inventory"), field_174954_c);
        }
        // The loader argument is null here, where Forge passes its ModelLoader, so handlers that
        // use the loader get null.
        ForgeHooksClient.onModelBake(this, field_174958_a, null);
    }

    public IBakedModel func_174953_a(ModelResourceLocation location) {
        IBakedModel model = field_174958_a.func_82594_a(location);
        return model == null ? field_174954_c : model;
    }

    public IBakedModel func_174951_a() {
        return field_174954_c;
    }

    private static final class Missing implements IBakedModel {
        private final TextureMap textures;

        Missing(TextureMap textures) {
            this.textures = textures;
        }

        @Override
        public List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand) {
            // No quads, where Minecraft's missing model is a textured cube.
            return Collections.emptyList();
        }

        @Override
        public boolean func_177555_b() {
            return false;
        }

        @Override
        public boolean func_177556_c() {
            return false;
        }

        @Override
        public boolean func_188618_c() {
            return false;
        }

        @Override
        public TextureAtlasSprite func_177554_e() {
            return textures == null ? null : textures.func_174944_f();
        }

        @Override
        public ItemOverrideList func_188617_f() {
            return ItemOverrideList.field_188022_a;
        }
    }
}
