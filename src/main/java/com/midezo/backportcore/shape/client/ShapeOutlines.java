package com.midezo.backportcore.shape.client;

import com.midezo.backportcore.shape.Shape;
import com.midezo.backportcore.shape.ShapedBlocks;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client module: shape exact selection outlines for shape blocks.
 *
 * <p>The default outline is cancelled for shape driven blocks and the edges of
 * the block's outline shape are drawn instead, as black translucent lines.
 */
@SideOnly(Side.CLIENT)
public final class ShapeOutlines {

    /** Number of highlights drawn. */
    public static volatile int drawn;

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new ShapeOutlines());
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void highlight(DrawBlockHighlightEvent event) {
        RayTraceResult target = event.getTarget();
        // Only sub ID 0 block hits are handled; everything else is left to other handlers.
        if (event.getSubID() != 0 || target == null || target.field_72313_a != RayTraceResult.Type.BLOCK) {
            return;
        }
        EntityPlayer player = event.getPlayer();
        World world = player.field_70170_p;
        BlockPos pos = target.func_178782_a();
        // Looked up before cancelling, so blocks that aren't shape driven keep their default
        // outline.
        Shape shape = ShapedBlocks.outlineAt(world, pos);
        if (shape == null) {
            return; // not a shape block: the default outline stays
        }
        // Cancelled even when nothing gets drawn below, so a shape block never shows the default
        // outline.
        event.setCanceled(true);
        // like the default outline, nothing is drawn for air or outside the world border
        IBlockState state = world.func_180495_p(pos);
        if (state.func_185904_a() == Material.field_151579_a
                || !world.func_175723_af().func_177746_a(pos)) {
            return;
        }
        float partial = event.getPartialTicks();
        // Linear interpolation by partial: values 10 and 11 with partial 0.5 give 10.5.
        double x = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partial;
        double y = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partial;
        double z = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partial;
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        GlStateManager.func_187441_d(2.0F);
        GlStateManager.func_179090_x();
        GlStateManager.func_179132_a(false);
        drawEdges(shape, pos, x, y, z, 0.0F, 0.0F, 0.0F, 0.4F);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        // Counts only highlights that reached drawing, not those cancelled and skipped above.
        drawn++;
    }

    /** The outline shape at {@code pos}; null if the block isn't shape driven. */
    @Nullable
    public static Shape outline(World world, BlockPos pos) {
        // Same as outlineAt: null for blocks that aren't shape driven.
        return ShapedBlocks.outlineAt(world, pos);
    }

    /**
     * Draws the shape's edges as lines relative to the camera, with explicit
     * colors.
     */
    public static void drawEdges(Shape shape, BlockPos pos, double camX, double camY, double camZ,
            float red, float green, float blue, float alpha) {
        // Offsets are relative to the camera. Example: a block at x 100 with the camera at 98.5
        // gives ox 1.5, and shape coordinates are added to that.
        double ox = pos.func_177958_n() - camX;
        double oy = pos.func_177956_o() - camY;
        double oz = pos.func_177952_p() - camZ;
        GlStateManager.func_179094_E();
        // slight inward scale so the edges don't z-fight the faces they frame
        GlStateManager.func_179152_a(0.99975586F, 0.99975586F, 0.99975586F);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(1, DefaultVertexFormats.field_181706_f);
        // Each edge emits its two end points in order, one vertex per end.
        shape.forAllEdges((x1, y1, z1, x2, y2, z2) -> {
            buffer.func_181662_b(ox + x1, oy + y1, oz + z1).func_181666_a(red, green, blue, alpha).func_181675_d();
            buffer.func_181662_b(ox + x2, oy + y2, oz + z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        });
        tessellator.func_78381_a();
        GlStateManager.func_179121_F();
    }
}
