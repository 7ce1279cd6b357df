package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.presentation.versions.Look121;
import com.midezo.backportcore.shape.Shape;
import com.midezo.backportcore.shape.client.ShapeOutlines;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * High-contrast selection outline: a wide black stroke with a thin cyan
 * {@code 0x57FFE1} stroke over it. Only the block highlight
 * ({@code subID == 0}) is replaced.
 */
@SideOnly(Side.CLIENT)
public final class HighContrastOutline {
    /** Highlights drawn with the high-contrast stroke. */
    public static volatile int drawn;

    /**
     * Cancels vanilla's highlight and draws the two strokes around the
     * block's outline shape, or its selection box when it has none. Air and
     * blocks outside the world border get no outline.
     */
    @SubscribeEvent
    public void highlight(DrawBlockHighlightEvent event) {
        RayTraceResult target = event.getTarget();
        // Only block hits with sub ID 0 are replaced; everything else keeps vanilla's highlight.
        if (event.getSubID() != 0 || target == null ||
                target.field_72313_a != RayTraceResult.Type.BLOCK) return;
        if (!Look121.HIGH_CONTRAST_OUTLINE.isShown() ||
                !Look121.HIGH_CONTRAST_OUTLINE.get()) return;
        EntityPlayer player = event.getPlayer();
        World world = player.field_70170_p;
        BlockPos pos = target.func_178782_a();
        IBlockState state = world.func_180495_p(pos);
        // Cancelled before the air and border check, so those positions get no outline at all,
        // vanilla's included.
        event.setCanceled(true);
        if (state.func_185904_a() == Material.field_151579_a ||
                !world.func_175723_af().func_177746_a(pos)) return;
        float partial = event.getPartialTicks();
        // Player position interpolated between last and current tick: previous 10, current 11,
        // partial 0.25 gives 10.25.
        double x = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partial;
        double y = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partial;
        double z = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partial;
        Shape shape = ShapeOutlines.outline(world, pos);
        // The box is built only when there is no outline shape. It is grown by 0.002 so the lines
        // sit just outside the block faces, then shifted by the interpolated position.
        AxisAlignedBB box = shape != null ? null : state.func_185918_c(world, pos)
                .func_186662_g(0.002).func_72317_d(-x, -y, -z);
        GlStateManager.func_179147_l();
        // Colour blends by alpha; the destination alpha takes the stroke's own.
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179090_x();
        GlStateManager.func_179132_a(false);
        // The wide black stroke goes first so the thin cyan stroke lands on top, leaving black
        // showing on both sides.
        GlStateManager.func_187441_d(7f);
        if (shape != null) ShapeOutlines.drawEdges(shape, pos,
                x, y, z, 0f, 0f, 0f, 1f);
        else RenderGlobal.func_189697_a(box, 0f, 0f, 0f, 1f);
        GlStateManager.func_187441_d(2f);
        if (shape != null) ShapeOutlines.drawEdges(shape, pos,
                x, y, z, 0x57 / 255f, 0xFF / 255f, 0xE1 / 255f, 1f);
        else RenderGlobal.func_189697_a(box, 0x57 / 255f, 0xFF / 255f, 0xE1 / 255f, 1f);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        // Counts only highlights actually drawn; cancelled air or out-of-border hits are not
        // included.
        drawn++;
    }
}
