// Stand-in for net.minecraft.client.renderer.BlockModelShapes (net.minecraft): a block state's model, through its state mapper.
package net.minecraft.client.renderer;

import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.IStateMapper;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraftforge.client.model.ModelLoader;

public class BlockModelShapes {
    private final ModelManager field_178128_c;

    public BlockModelShapes(ModelManager manager) {
        this.field_178128_c = manager;
    }

    /** The model at the location the block's mapper (set through ModelLoader, else "id#props") gives the state. */
    public IBakedModel func_178125_b(IBlockState state) {
        Block block = state.func_177230_c();
        IStateMapper mapper = ModelLoader.getCustomStateMapper(block);
        if (mapper == null) {
            mapper = new StateMapperBase() {
                @Override
                protected ModelResourceLocation func_178132_a(IBlockState s) {
                    return new ModelResourceLocation(s.func_177230_c().getRegistryName(), func_178131_a(s.func_177228_b()));
                }
            };
        }
        // Minecraft looks models up in a map built when models reload; here the mapper runs on
        // every call, mapping all of the block's states to find one.
        Map<IBlockState, ModelResourceLocation> locations = mapper.func_178130_a(block);
        ModelResourceLocation location = locations.get(state);
        return location == null ? field_178128_c.func_174951_a() : field_178128_c.func_174953_a(location);
    }

    public TextureAtlasSprite func_178122_a(IBlockState state) {
        return func_178125_b(state).func_177554_e();
    }
}
