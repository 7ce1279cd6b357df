/*
 * A warning screen shown before the server list, with a title, wrapped body, checkbox, Proceed and
 * Back. initGui picks the layout and computes the wrapped lines, box bounds, title position and
 * scroll clamp; drawing and wheel handling read these, so initGui must run first. Proceed stores
 * the skip option when the box is ticked and opens the server list; Back restores the previous
 * screen. The nested Checkbox is a button that actionPerformed toggles, drawn by Widgets, a
 * texture sheet or a flat box.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionStore;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * The warning shown before the server list: "Proceed", "Back" and a checkbox to stop showing it.
 * Its layout follows the newest menus look: classic, centered, or a scrolling box.
 *
 * <p>Keys: title, body text and checkbox label. Ticking the checkbox and proceeding stores
 * backportcore:skip_multiplayer_warning.</p>
 */
@SideOnly(Side.CLIENT)
public final class MultiplayerWarningScreen extends GuiScreen {
    private static final ResourceLocation CHECKBOX = new ResourceLocation("textures/gui/checkbox.png");
    /**
     * Padding in pixels between the box border and its text.
     */
    static final int INNER = 4;
    /**
     * Gap above and below the box, and half the space the checkbox adds beside its label's width.
     */
    static final int CELL = 12;
    private final GuiScreen previous;
    /**
     * Key 0 is the title, 1 the body, 2 the checkbox label; cloned so later changes to the
     * caller's array do not reach the screen.
     */
    private final String[] keys;
    private List<String> lines = Collections.emptyList();
    private Checkbox stopShowing;

    // Set in initGui only; drawing reads it every frame.
    private VanillaRevisions.WarningLayout layout = VanillaRevisions.WarningLayout.CLASSIC;
    /**
     * Body box bounds in scaled GUI pixels, set only by the non-classic layouts.
     */
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;

    // Non-classic layouts only: the title is drawn centered at (field_146294_l / 2, titleY).
    private int titleY;
    /**
     * Body scroll offset in pixels, clamped to 0..maxScroll on every initGui and wheel step.
     */
    private int scrolled;

    MultiplayerWarningScreen(GuiScreen previous, String[] keys) {
        this.previous = previous;
        this.keys = keys.clone();
    }

    /** The layout the last initGui built. */
    public VanillaRevisions.WarningLayout layout() {
        return layout;
    }

    @Override
    public void func_73866_w_() {
        // initGui reruns on resize, so the old buttons are dropped before new ones are added.
        field_146292_n.clear();
        // The layout follows the newest menus look.
        layout = VanillaRevisions.WarningLayout.forVersion(Presentation.newest(LookArea.MENUS));

        // initGui reruns on every resize, so the checkbox keeps what the player already chose.
        boolean wasSelected = stopShowing != null && stopShowing.selected;
        String checkText = I18n.func_135052_a(keys[2], new Object[0]);

        if (layout == VanillaRevisions.WarningLayout.CLASSIC) {
            // Left-aligned text, the checkbox above two side-by-side buttons.
            lines = field_146289_q.func_78271_c(I18n.func_135052_a(keys[1], new Object[0]), field_146294_l - 50);
            // Classic lines are drawn 18 apart, plus one spare line: 3 lines give 72, putting the
            // checkbox at 148 and the buttons at 172.
            int offset = (lines.size() + 1) * 9 * 2;
            field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 155, 100 + offset, 150, 20, I18n.func_135052_a("gui.proceed", new Object[0])));
            field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 155 + 160, 100 + offset, 150, 20, I18n.func_135052_a("gui.back", new Object[0])));
            // x is width/2 - 75 and the width is 150, so the checkbox is centered above the button
            // pair.
            stopShowing = new Checkbox(2, field_146294_l / 2 - 155 + 80, 76 + offset, 150, checkText, wasSelected);
            field_146292_n.add(stopShowing);
            return;
        }

        // Boxed text wraps inside the padding: width 400 gives boxWidth 300 and a wrap width of
        // 292.
        boolean boxed = layout == VanillaRevisions.WarningLayout.BOXED_1_21_9;
        boxWidth = field_146294_l - 100;
        lines = field_146289_q.func_78271_c(I18n.func_135052_a(keys[1], new Object[0]),
                boxWidth - (boxed ? 2 * INNER : 0));
        int textHeight = lines.size() * 9;
        // 1.21.9 caps the box so the body scrolls inside it.
        boxHeight = boxed ? Math.min(textHeight + 2 * INNER, field_146295_m - 100) : textHeight + 2 * INNER;
        // The box may have shrunk on resize, so the old scroll offset is clamped again.
        scrolled = MathHelper.func_76125_a(scrolled, 0, maxScroll());

        int checkWidth = 2 * CELL + field_146289_q.func_78256_a(checkText);
        // Column height: 17 for the title, the box with a CELL gap on each side, 8, the checkbox
        // 20, 8, the buttons 20. With height 240 and box 60, total is 157: title at 41, box at 70,
        // checkbox at 150, buttons at 178.
        int total = 17 + (CELL + boxHeight + CELL) + 8 + 20 + 8 + 20;
        int y = (field_146295_m - total) / 2;
        titleY = y;
        y += 29;
        boxX = field_146294_l / 2 - boxWidth / 2;
        boxY = y;
        y += boxHeight + CELL + 8;
        stopShowing = new Checkbox(2, field_146294_l / 2 - checkWidth / 2, y, checkWidth, checkText, wasSelected);
        field_146292_n.add(stopShowing);
        y += 28;

        GuiButton proceed = new GuiButton(0, 0, 0, 150, 20, I18n.func_135052_a("gui.proceed", new Object[0]));
        GuiButton back = new GuiButton(1, 0, 0, 150, 20, I18n.func_135052_a("gui.back", new Object[0]));
        // The buttons are built at 0,0 and positioned by HeaderFooterLayout.row from the midline
        // and y.
        HeaderFooterLayout.row(field_146294_l / 2, y, proceed, back);
        field_146292_n.add(proceed);
        field_146292_n.add(back);
    }

    /** The body's scroll range, zero when the whole text fits in the box. */
    int maxScroll() {
        if (layout != VanillaRevisions.WarningLayout.BOXED_1_21_9) {
            return 0;
        }
        // 30 lines in a 140 px box give 270 + 8 - 140 = 138 px of scroll.
        return Math.max(0, lines.size() * 9 + 2 * INNER - boxHeight);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids: 0 proceed, 1 back, 2 the checkbox. An unticked box writes nothing, so a stored skip
        // value is never removed here.
        if (button.field_146127_k == 0) {
            if (stopShowing.selected) {
                OptionStore.put("backportcore:skip_multiplayer_warning", "true");
            }
            TitleScreenExtras.openServerList(previous);
        } else if (button.field_146127_k == 1) {
            field_146297_k.func_147108_a(previous);
        } else if (button.field_146127_k == 2) {
            stopShowing.selected = !stopShowing.selected;
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        // signum makes each wheel event move one line whatever its delta; wheeling up lowers
        // scrolled toward the top.
        if (wheel != 0 && maxScroll() > 0) {
            // One line per wheel step.
            scrolled = MathHelper.func_76125_a(scrolled - Integer.signum(wheel) * 9, 0, maxScroll());
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146278_c(0);
        String title = TextFormatting.BOLD + I18n.func_135052_a(keys[0], new Object[0]);
        if (layout == VanillaRevisions.WarningLayout.CLASSIC) {
            // Classic text starts at y 70, 18 px per line, matching the spacing initGui reserved.
            func_73731_b(field_146289_q, title, 25, 30, 16777215);
            int y = 70;
            for (String line : lines) {
                func_73731_b(field_146289_q, line, 25, y, 16777215);
                y += 18;
            }
        } else {
            func_73732_a(field_146289_q, title, field_146294_l / 2, titleY, 16777215);
            if (layout == VanillaRevisions.WarningLayout.BOXED_1_21_9) {
                drawBoxed();
            } else {
                // The centered layout draws no border; its lines sit 9 apart, starting one padding
                // below boxY.
                int y = boxY + INNER;
                for (String line : lines) {
                    func_73732_a(field_146289_q, line, field_146294_l / 2, y, 16777215);
                    y += 9;
                }
            }
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawBoxed() {
        int x0 = boxX;
        int y0 = boxY;
        int x1 = x0 + boxWidth;
        int y1 = y0 + boxHeight;
        // A 1 px gray border, then a black fill inset by one pixel.
        func_73734_a(x0, y0, x1, y1, 0xFFA0A0A0);
        func_73734_a(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFF000000);
        boolean scissor = maxScroll() > 0;
        if (scissor) {
            // Clip the body to the box's inside, measured in window pixels.
            int scale = new ScaledResolution(field_146297_k).func_78325_e();
            GL11.glEnable(3089); // GL_SCISSOR_TEST
            GL11.glScissor((x0 + 1) * scale, field_146297_k.field_71440_d - (y1 - 1) * scale,
                    (boxWidth - 2) * scale, (boxHeight - 2) * scale);
        }
        // Lines are shifted up by the scroll offset; those outside the box are clipped only while
        // scissoring is on.
        int y = y0 + INNER - scrolled;
        for (String line : lines) {
            func_73731_b(field_146289_q, line, x0 + INNER, y, 16777215);
            y += 9;
        }
        if (scissor) {
            GL11.glDisable(3089);
            // Scroll thumb on the right edge, proportional to the visible share.
            int content = lines.size() * 9 + 2 * INNER;
            // Thumb length is box² / content, clamped to 32..boxHeight-8: box 140 and content 278
            // give 70. maxScroll is positive here, so the next division never divides by zero, and
            // at full scroll the thumb ends at the box bottom.
            int thumb = MathHelper.func_76125_a(boxHeight * boxHeight / content, 32, boxHeight - 8);
            int thumbY = y0 + scrolled * (boxHeight - thumb) / maxScroll();
            // A 6 px black track right of the box; the thumb is drawn gray with a lighter
            // highlight one pixel short on the right and bottom.
            func_73734_a(x1, y0, x1 + 6, y1, 0xFF000000);
            func_73734_a(x1, thumbY, x1 + 6, thumbY + thumb, 0xFF808080);
            func_73734_a(x1, thumbY, x1 + 5, thumbY + thumb - 1, 0xFFC0C0C0);
        }
    }

    /**
     * A checkbox with its label, which 1.12.2 never had.
     */
    static final class Checkbox extends GuiButton {
        boolean selected;
        /**
         * Set by the last mouse press and handed to Widgets when it draws the checkbox.
         */
        boolean focused;

        Checkbox(int id, int x, int y, int width, String text, boolean selected) {
            super(id, x, y, width, 20, text);
            this.selected = selected;
        }

        // Remembers whether the last press landed on it.
        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            boolean hit = super.func_146116_c(mc, mouseX, mouseY);
            focused = hit;
            return hit;
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            if (!field_146125_m) {
                return;
            }
            // Widgets may draw the checkbox itself.
            if (Widgets.drawCheckbox(this, mc, mouseX, mouseY, selected, focused)) {
                return;
            }
            // Hover is computed here because the base button drawing is not called.
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            // The era's checkbox sheet when the asset is there, else a flat box.
            if (Presentation.asset("textures/gui/checkbox.png") != null) {
                mc.func_110434_K().func_110577_a(CHECKBOX);
                GlStateManager.func_179147_l();
                if (Presentation.isAtLeast(LookArea.MENUS, "1.16")) {
                    // 64x64 sheet: hovered cells to the right, checked cells below.
                    int u = field_146123_n ? 20 : 0;
                    int v = selected ? 20 : 0;
                    Gui.func_146110_a(field_146128_h, field_146129_i, u, v, 20, field_146121_g,
                            64.0F, 64.0F);
                } else {
                    // 32x64 sheet: unchecked and checked cells only.
                    int v = selected ? 20 : 0;
                    Gui.func_146110_a(field_146128_h, field_146129_i, 0, v, 20, field_146121_g,
                            32.0F, 64.0F);
                }
            } else {
                func_73734_a(field_146128_h, field_146129_i, field_146128_h + 20, field_146129_i + 20,
                        0xFF000000 | (field_146123_n ? 0xFFFFFF : 0xA0A0A0));
                func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + 19, field_146129_i + 19, 0xFF000000);
                if (selected) {
                    func_73732_a(mc.field_71466_p, "\u2714", field_146128_h + 10, field_146129_i + 6, 0xFFFFFF);
                }
            }
            // The label sits 24 px right of the box, vertically centered: with height 20 it is 6
            // px down.
            func_73731_b(mc.field_71466_p, field_146126_j, field_146128_h + 24, field_146129_i + (field_146121_g - 8) / 2, 0xE0E0E0);
        }
    }
}
