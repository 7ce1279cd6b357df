package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Sprite checkboxes: toggle buttons drawn as a box with their label beside
 * it, checked when selected.
 */
@SideOnly(Side.CLIENT)
public final class Widgets {

    /**
     * No namespace, so ResourceLocation resolves these under the default "minecraft" domain.
     */
    static final String CHECKBOX = "textures/gui/sprites/widget/checkbox.png";
    static final String CHECKBOX_SELECTED = "textures/gui/sprites/widget/checkbox_selected.png";
    static final String CHECKBOX_HIGHLIGHTED = "textures/gui/sprites/widget/checkbox_highlighted.png";
    static final String CHECKBOX_SELECTED_HIGHLIGHTED = "textures/gui/sprites/widget/checkbox_selected_highlighted.png";

    /** The side length of a checkbox box, in GUI pixels. */
    public static final int BOX = 17;

    /** How many checkboxes have been drawn with the sprites. */
    public static volatile int checkboxFrames;

    private Widgets() {
    }

    /** Whether the revision uses checkbox sprites and all of them are there. */
    public static boolean spriteCheckbox() {
        // All four sprites must exist, so a checkbox is never drawn with a mix of sprites and
        // fallback.
        return VanillaRevisions.checkboxSprites()
                && Presentation.asset(CHECKBOX) != null
                && Presentation.asset(CHECKBOX_SELECTED) != null
                && Presentation.asset(CHECKBOX_HIGHLIGHTED) != null
                && Presentation.asset(CHECKBOX_SELECTED_HIGHLIGHTED) != null;
    }

    /**
     * Draws {@code b} as a sprite checkbox and stretches the button's hit area
     * around the box and its label, or returns false and draws nothing when
     * the sprites are not available.
     *
     * @param selected drawn as the check mark
     * @param highlighted hovered or focused
     */
    static boolean drawCheckbox(GuiButton b, Minecraft mc, int mouseX, int mouseY,
                                boolean selected, boolean highlighted) {
        // Nothing is changed before this return, so the caller's fallback draws an untouched
        // button.
        if (!spriteCheckbox()) return false;
        // the hit area covers the box and its label
        b.field_146121_g = BOX;
        // Resized on every draw, so the hit area follows label changes. A 40-pixel label gives 17
        // + 4 + 40 = 61 wide.
        b.field_146120_f = BOX + 4 + mc.field_71466_p.func_78256_a(b.field_146126_j);
        String sprite = selected
                ? highlighted ? CHECKBOX_SELECTED_HIGHLIGHTED : CHECKBOX_SELECTED
                : highlighted ? CHECKBOX_HIGHLIGHTED : CHECKBOX;
        mc.func_110434_K().func_110577_a(new ResourceLocation(sprite));
        // White colour and blending on, so a tint left by earlier drawing doesn't carry over and
        // sprite transparency shows.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179147_l();
        // The 20x20 texture is scaled down into the 17x17 box.
        Gui.func_152125_a(b.field_146128_h, b.field_146129_i, 0.0F, 0.0F, 20, 20, BOX, BOX, 20.0F, 20.0F);
        // The label starts 4 pixels right of the box and 4 pixels below its top.
        mc.field_71466_p.func_175063_a(b.field_146126_j, b.field_146128_h + BOX + 4, b.field_146129_i + 8 - 4, 0xFFFFFF);
        // Counts only sprite draws; the fallback path returns before this.
        checkboxFrames++;
        return true;
    }

}
