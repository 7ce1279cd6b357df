/*
 * Sets up a sprite with 16, 16 and places it with 256, 256, 32, 48. It bakes a full 0..16 face
 * through FaceBakery with an identity transformation and reads u and v from the quad's first
 * vertex. Both must lie strictly between the sprite's min and max, so a UV sitting exactly on an
 * edge fails.
 */
package com.midezo.backportcore.render.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Matrix4f;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector3f;

import com.midezo.backportcore.InGame;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.block.model.BlockPartFace;
import net.minecraft.client.renderer.block.model.FaceBakery;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.model.ITransformation;

/** A face baked through FaceBakery samples its sprite slightly inside the sprite's edges (P119). */
class TextureEdgeTest {

    @Test
    void aBakedFaceStaysInsideItsSprite() throws Throwable {
        // Runs the static method named here inside the game.
        InGame.run(getClass(), "bake");
    }

    static void bake() {
        TextureAtlasSprite sprite = TextureAtlasSprite.func_176604_a(new ResourceLocation("minecraft:blocks/stone"));
        sprite.func_110966_b(16);
        sprite.func_110969_c(16);
        sprite.func_110971_a(256, 256, 32, 48, false);
        // An identity matrix with faces and vertex order unchanged means only the baking itself
        // can move the UVs.
        ITransformation none = new ITransformation() {
            public Matrix4f getMatrix() {
                Matrix4f m = new Matrix4f();
                m.setIdentity();
                return m;
            }
            public EnumFacing rotate(EnumFacing facing) { return facing; }
            public int rotate(EnumFacing facing, int vertexIndex) { return vertexIndex; }
        };
        // UVs from 0,0 to 16,16 cover the whole sprite, so corners without an inset would land
        // exactly on its edges.
        BlockPartFace face = new BlockPartFace(null, -1, "#all", new BlockFaceUV(new float[] {0, 0, 16, 16}, 0));
        BakedQuad quad = new FaceBakery().func_178414_a(new Vector3f(0, 0, 0), new Vector3f(16, 16, 16), face, sprite, EnumFacing.UP,
                none, null, false, true);
        // Vertex data is stored as ints, and entries 4 and 5 of the first vertex hold u and v as
        // float bits.
        float u = Float.intBitsToFloat(quad.func_178209_a()[4]);
        float v = Float.intBitsToFloat(quad.func_178209_a()[5]);
        // The comparisons are strict, so a value equal to the min or the max fails.
        assertTrue(u > sprite.func_94209_e() && u < sprite.func_94212_f(), "u " + u + " inside " + sprite.func_94209_e());
        assertTrue(v > sprite.func_94206_g() && v < sprite.func_94210_h(), "v " + v + " inside " + sprite.func_94206_g());
    }
}
