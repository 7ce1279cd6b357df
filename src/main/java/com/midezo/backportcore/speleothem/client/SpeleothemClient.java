/*
 * Registers a renderer that draws a falling speleothem as its carried block model. The renderer
 * skips states that do not use the MODEL render type, and states equal to the block already at the
 * entity's position. It then translates the view so that a block model tessellated at a world
 * BlockPos lands at the entity's render coordinates, and it wraps the draw in outline colouring
 * when field_188301_f is set.
 */
package com.midezo.backportcore.speleothem.client;

import com.midezo.backportcore.speleothem.EntityFallingSpeleothem;

import org.lwjgl.opengl.GL11;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.fml.client.registry.IRenderFactory;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

public final class SpeleothemClient {

  private SpeleothemClient() {
  }

  public static void preInit() {
    RenderingRegistry.registerEntityRenderingHandler(EntityFallingSpeleothem.class, new IRenderFactory<EntityFallingSpeleothem>() {

      @Override
      public Render<? super EntityFallingSpeleothem> createRenderFor(final RenderManager manager) {
        return new RenderFalling(manager);
      }
    });
  }

  private static final class RenderFalling extends Render<EntityFallingSpeleothem> {

    RenderFalling(final RenderManager manager) {
      super(manager);
      field_76989_e = 0.5f;
    }

    @SuppressWarnings("null")
    @Override
    public void func_76986_a(final EntityFallingSpeleothem entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
      final IBlockState state = entity.getState();
      final World world = entity.field_70170_p;
      // Skipping a state equal to the world block avoids drawing a second copy once the block has
      // been placed.
      if (state.func_185901_i() != EnumBlockRenderType.MODEL || state == world.func_180495_p(new BlockPos(entity))) {
        return;
      }
      func_110776_a(TextureMap.field_110575_b);
      GlStateManager.func_179094_E();
      GlStateManager.func_179140_f();
      final Tessellator tessellator = Tessellator.func_178181_a();
      final BufferBuilder buffer = tessellator.func_178180_c();
      // In this mode the colour comes from func_188298_c, and the calls from 406 onwards undo it.
      if (field_188301_f) {
        GlStateManager.func_179142_g();
        GlStateManager.func_187431_e(func_188298_c(entity));
      }
      buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_176600_a);
      // The BlockPos uses the box's field_72337_e as its y, and it is also the position handed to
      // the model renderer.
      final BlockPos pos = new BlockPos(entity.field_70165_t, entity.func_174813_aQ().field_72337_e, entity.field_70161_v);
      // The vertices land at pos, so this offset moves them to the entity. For example, with
      // entity x 10.5, pos x 10 and render x 2.0, the offset is -8.5; the block's 10..11 span
      // becomes 1.5..2.5, centred on 2.0.
      GlStateManager.func_179109_b((float) (x - pos.func_177958_n() - 0.5), (float) (y - pos.func_177956_o()), (float) (z - pos.func_177952_p() - 0.5));
      final BlockRendererDispatcher dispatcher = Minecraft.func_71410_x().func_175602_ab();
      dispatcher.func_175019_b().func_187493_a(
          world,
          dispatcher.func_184389_a(state),
          state,
          pos,
          buffer,
          false,
          MathHelper.func_180186_a(pos));
      // All quads are drawn here, before the outline state and the matrix are restored.
      tessellator.func_78381_a();
      if (field_188301_f) {
        GlStateManager.func_187417_n();
        GlStateManager.func_179119_h();
      }
      GlStateManager.func_179145_e();
      GlStateManager.func_179121_F();
      // The super call runs after the matrix pop, so its own drawing uses the untranslated
      // transform.
      super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    @SuppressWarnings("null")
    @Override
    protected ResourceLocation func_110775_a(final EntityFallingSpeleothem entity) {
      // This is the same texture that func_76986_a binds before drawing.
      return TextureMap.field_110575_b;
    }
  }
}
