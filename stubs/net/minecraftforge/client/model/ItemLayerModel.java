// Stand-in for net.minecraftforge.client.model.ItemLayerModel (Forge): quads for a flat item sprite (front and back faces).
package net.minecraftforge.client.model;

import java.util.Optional;

import com.google.common.collect.ImmutableList;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.client.renderer.vertex.VertexFormatElement;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.client.model.pipeline.UnpackedBakedQuad;

public final class ItemLayerModel {
    private ItemLayerModel() {}

    /** The sprite's front (south, z = 8.5/16) and back (north, z = 7.5/16) faces; the transform is not applied. */
    public static ImmutableList<BakedQuad> getQuadsForSprite(int tint, TextureAtlasSprite sprite, VertexFormat format,
                                                             Optional<?> transform) {
        // Forge also builds side quads along the edges of the sprite's opaque pixels, which gives
        // the layer thickness; this stub returns only the front and back faces.
        float front = 8.5F / 16.0F;
        float back = 7.5F / 16.0F;
        return ImmutableList.of(
            quad(format, tint, sprite, EnumFacing.NORTH, back, new float[][] {{0, 0, 0, 16}, {0, 1, 0, 0}, {1, 1, 16, 0}, {1, 0, 16, 16}}),
            quad(format, tint, sprite, EnumFacing.SOUTH, front, new float[][] {{0, 0, 0, 16}, {1, 0, 16, 16}, {1, 1, 16, 0}, {0, 1, 0, 0}}));
    }

    private static BakedQuad quad(VertexFormat format, int tint, TextureAtlasSprite sprite, EnumFacing side, float z,
                                  float[][] corners) {
        UnpackedBakedQuad.Builder builder = new UnpackedBakedQuad.Builder(format);
        builder.setQuadTint(tint);
        builder.setQuadOrientation(side);
        builder.setTexture(sprite);
        float nz = side == EnumFacing.SOUTH ? 1.0F : -1.0F;
        for (float[] c : corners) {
            for (int e = 0; e < format.func_177345_h(); e++) {
                VertexFormatElement element = format.func_177348_c(e);
                switch (element.func_177375_c()) {
                    case POSITION:
                        builder.put(e, c[0], c[1], z, 1.0F);
                        break;
                    case COLOR:
                        builder.put(e, 1.0F, 1.0F, 1.0F, 1.0F);
                        break;
                    case NORMAL:
                        builder.put(e, 0.0F, 0.0F, nz, 0.0F);
                        break;
                    case UV:
                        if (element.func_177369_e() == 0) {
                            builder.put(e, sprite.func_94214_a(c[2]), sprite.func_94207_b(c[3]), 0.0F, 1.0F);
                        } else {
                            builder.put(e);
                        }
                        break;
                    default:
                        builder.put(e);
                        break;
                }
            }
        }
        return builder.build();
    }
}
