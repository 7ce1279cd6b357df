package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.VanillaRevisions;

import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * The inventory's player preview, centred in its frame box and clipped to it
 * with a GL scissor when that revision is on; otherwise vanilla's preview.
 */
@SideOnly(Side.CLIENT)
public final class InventoryPreview {

    /** The survival preview, in frame-relative corners {@code {x1, y1, x2, y2}}. */
    static final int[] SURVIVAL_BOX = {26, 8, 75, 78};

    /** The creative preview, in the same corners. */
    static final float[] UNUSED_PLACEHOLDER = null;
}
