// Stand-in for net.minecraft.client.renderer.block.model.IBakedModel (net.minecraft): a baked model's quads and flags.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import javax.annotation.Nullable;
import javax.vecmath.Matrix4f;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

public interface IBakedModel {
    List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand);

    boolean func_177555_b();

    boolean func_177556_c();

    boolean func_188618_c();

    TextureAtlasSprite func_177554_e();

    default ItemCameraTransforms func_177552_f() {
        return ItemCameraTransforms.field_178357_a;
    }

    ItemOverrideList func_188617_f();

    /** The model to draw for the view, with no transform (the stand-in applies none). */
    default Pair<? extends IBakedModel, Matrix4f> handlePerspective(ItemCameraTransforms.TransformType type) {
        // Forge's default builds the matrix from the model's func_177552_f transforms for the
        // view, giving null only when that transform is the identity.
        return Pair.of(this, null);
    }
}
