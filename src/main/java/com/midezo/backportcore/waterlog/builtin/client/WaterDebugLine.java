/*
 * Adds a line to the right side of the debug overlay describing the water held in the block under
 * the crosshair. It says whether that water is a source or flowing and which waterlogging backend
 * is in use.
 */
package com.midezo.backportcore.waterlog.builtin.client;

import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class WaterDebugLine {

    @SubscribeEvent
    public void text(RenderGameOverlayEvent.Text event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Shown only while the debug screen is open, a client world exists and the crosshair
        // targets a block.
        if (!mc.field_71474_y.field_74330_P || mc.field_71441_e == null || mc.field_71476_x == null
                || mc.field_71476_x.field_72313_a != RayTraceResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = mc.field_71476_x.func_178782_a();
        // Plain water blocks already show their own state, so only other blocks holding water get
        // the line.
        if (mc.field_71441_e.func_180495_p(pos).func_185904_a() == Material.field_151586_h
                || !Waterlogging.hasWater(mc.field_71441_e, pos)) {
            return;
        }
        String rendered = Waterlogging.hasWaterSource(mc.field_71441_e, pos) ? "source" : "flowing";
        event.getRight().add("Waterlogged: " + rendered
                + (Waterlogging.isFluidloggedApi() ? " (Fluidlogged API)" : " (Backport Core)"));
    }
}
