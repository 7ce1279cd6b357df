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
    static final int[] CREATIVE_BOX = {73, 6, 105, 49};

    /**
     * Where vanilla puts the survival preview's feet, frame-relative, and how far above them it
     * aims the look at the mouse: {@code {x, y, aim}}.
     */
    private static final int[] SURVIVAL_ANCHOR = {51, 75, 50};

    /** The same for the creative inventory tab. */
    private static final int[] CREATIVE_ANCHOR = {88, 45, 30};

    /** Room for GL's reply to a scissor box query, which LWJGL wants at least 16 long. */
    private static final IntBuffer SCISSOR = BufferUtils.createIntBuffer(16);

    private InventoryPreview() {}

    /** The survival inventory's {@code drawEntityOnScreen} call, with the same arguments. */
    public static void survival(int posX, int posY, int scale, float mouseX, float mouseY, EntityLivingBase entity) {
        draw(SURVIVAL_BOX, SURVIVAL_ANCHOR, posX, posY, scale, mouseX, mouseY, entity);
    }

    /** The creative inventory tab's {@code drawEntityOnScreen} call, with the same arguments. */
    public static void creative(int posX, int posY, int scale, float mouseX, float mouseY, EntityLivingBase entity) {
        draw(CREATIVE_BOX, CREATIVE_ANCHOR, posX, posY, scale, mouseX, mouseY, entity);
    }

    /**
     * Vanilla passes the feet position and the mouse as an offset from the aim point. From those
     * the frame and the mouse are recovered; the entity's middle then goes to the box's centre and
     * looks at the mouse from there, as 1.20.2 draws it.
     */
    private static void draw(int[] box, int[] anchor, int posX, int posY, int scale, float mouseX, float mouseY,
            EntityLivingBase entity) {
        if (!VanillaRevisions.inventoryPreviewClipped()) {
            GuiInventory.func_147046_a(posX, posY, scale, mouseX, mouseY, entity);
            return;
        }
        int left = posX - anchor[0];
        int top = posY - anchor[1];
        float pointerX = posX - mouseX;
        float pointerY = posY - anchor[2] - mouseY;
        float centreX = left + (box[0] + box[2]) / 2.0F;
        float centreY = top + (box[1] + box[3]) / 2.0F;
        // 1.20.2 lifts the entity by its half height plus 1/16 of a block above the centre.
        int feetY = Math.round(centreY + (entity.field_70131_O / 2.0F + 0.0625F) * scale);

        Minecraft mc = Minecraft.func_71410_x();
        int factor = new ScaledResolution(mc).func_78325_e();
        // GL counts the box from the window's bottom-left corner in window pixels.
        int x = (left + box[0]) * factor;
        int y = mc.field_71440_d - (top + box[3]) * factor;
        int w = (box[2] - box[0]) * factor;
        int h = (box[3] - box[1]) * factor;
        int[] old = null;
        if (GL11.glIsEnabled(GL11.GL_SCISSOR_TEST)) {
            // Inside another scissor, only the overlap is drawn, and that scissor comes back after.
            GL11.glGetInteger(GL11.GL_SCISSOR_BOX, SCISSOR);
            old = new int[] {SCISSOR.get(0), SCISSOR.get(1), SCISSOR.get(2), SCISSOR.get(3)};
            int x2 = Math.min(x + w, old[0] + old[2]);
            int y2 = Math.min(y + h, old[1] + old[3]);
            x = Math.max(x, old[0]);
            y = Math.max(y, old[1]);
            w = x2 - x;
            h = y2 - y;
        }
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x, y, Math.max(0, w), Math.max(0, h));
        try {
            GuiInventory.func_147046_a(Math.round(centreX), feetY, scale, centreX - pointerX, centreY - pointerY,
                    entity);
        } finally {
            if (old != null) {
                GL11.glScissor(old[0], old[1], old[2], old[3]);
            } else {
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
            }
            // The frame drawn next expects an untinted colour.
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
