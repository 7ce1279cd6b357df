package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Removes the video settings the chosen revision doesn't have from the Video
 * Settings screen: anaglyph 3D and VBOs. A removed setting is put back at its
 * forced value. GUI scale keeps its button but cycles numbers.
 */
@SideOnly(Side.CLIENT)
public final class VideoOptions {

    /**
     * Only static helpers; never instantiated.
     */
    private VideoOptions() {
    }

    /** Forces the removed settings to their only value, saving the options
     *  when anything changed. */
    public static void applyForced(Minecraft mc) {
        GameSettings s = mc.field_71474_y;
        if (s == null) return;
        boolean changed = false;
        if (VanillaRevisions.anaglyphRemoved() && s.field_74337_g) {
            s.field_74337_g = false;
            changed = true;
        }
        if (VanillaRevisions.vboRemoved() && !s.field_178881_t) {
            s.field_178881_t = true;
            // The call runs only when both fields are non-null; the setting itself is forced and
            // saved either way.
            if (mc.field_71438_f != null && mc.field_71441_e != null) {
                mc.field_71438_f.func_72712_a();
            }
            changed = true;
        }
        if (changed) {
            s.func_74303_b();
            BackportCore.LOGGER.info("Presentation: Video Settings as of {}: anaglyph {}, VBOs {}",
                    Presentation.newest(), s.field_74337_g, s.field_178881_t);
        }
    }

    /** Whether the option behind this enum id does not exist yet. */
    static boolean removed(String option) {
        // Option ids are compared as enum names; any other id is never removed.
        return "ANAGLYPH".equals(option) && VanillaRevisions.anaglyphRemoved()
                || "USE_VBO".equals(option) && VanillaRevisions.vboRemoved();
    }

    /** Drops the removed rows and swaps in the integer GUI scale button. */
    static void edit(GuiScreen gui, List<GuiButton> entries, List<String> keys) {
        // Forced first, so a row that is about to vanish can't leave its setting at a value the
        // user can no longer change.
        applyForced(Minecraft.func_71410_x());
        // Walks backwards so removing index i doesn't shift rows not yet visited; entries and keys
        // are parallel and must shrink together.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (removed(keys.get(i))) {
                entries.remove(i);
                keys.remove(i);
            } else if ("GUI_SCALE".equals(keys.get(i)) && VanillaRevisions.numberedGuiScale()) {
                GuiButton old = entries.get(i);
                entries.set(i, new GuiScaleButton(old.field_146127_k, old.field_146128_h, old.field_146129_i));
            }
        }
    }

    /** Largest GUI scale that still fits a full-size UI in the current
     *  resolution -- lowered to even when the unicode font is in use. */
    public static int maxGuiScale(Minecraft mc) {
        int scale = 1;
        // Integer division on both axes. At 1920x1080: 2, 3 and 4 pass, and 5 fails at 1080/5 =
        // 216 < 240, so the result is 4.
        while (mc.field_71443_c / (scale + 1) >= 320 && mc.field_71440_d / (scale + 1) >= 240) {
            scale++;
        }
        // When func_152349_b() holds, an odd scale above 1 drops by one: 3 becomes 2, 5 becomes 4,
        // and 1 stays.
        if (mc.func_152349_b() && scale % 2 != 0 && scale != 1) scale--;
        return scale;
    }

    /** GUI Scale: cycles through 0..max, backwards with shift held; 0 means
     *  auto. */
    static final class GuiScaleButton extends GuiButton {

        GuiScaleButton(int id, int x, int y) {
            super(id, x, y, 150, 20, "");
            refresh();
        }

        void refresh() {
            int s = Minecraft.func_71410_x().field_71474_y.field_74335_Z;
            field_146126_j = I18n.func_135052_a("options.guiScale", new Object[0]) + ": "
                    + (s == 0 ? I18n.func_135052_a("options.guiScale.auto", new Object[0]) : Integer.toString(s));
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            // A click that misses the button changes nothing.
            if (!super.func_146116_c(mc, mouseX, mouseY)) return false;
            int max = maxGuiScale(mc);
            int s = mc.field_71474_y.field_74335_Z;
            // Wraps both ways: with max 4, going up from 4 gives 0 (auto), and going down from 0
            // gives 4. A stored value above max goes to 0 going up.
            s = GuiScreen.func_146272_n() ? s - 1 : s + 1;
            if (s > max) {
                s = 0;
            } else if (s < 0) {
                s = max;
            }
            mc.field_71474_y.field_74335_Z = s;
            // Saved on every click, not when the screen closes.
            mc.field_71474_y.func_74303_b();
            refresh();
            return true;
        }

    }

}
