/*
 * Builds a client screen that lists debug entries filtered by a search string. Each entry row has
 * three state buttons, and the footer holds two preset buttons, an optional gui-scale slider and a
 * done button. Initialisation lays out the search field, the wrapped warning, the list and the
 * footer, and must run before any input or drawing, since those read the fields it creates. Typing
 * refills the list from the query. A row's state button writes its status through DebugEntries and
 * calls custom() to re-enable the presets. A preset loads a profile and makes every row re-read
 * its state.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * The searchable debug-options menu: a scrolling list of entries under a title and search field, with the presets,
 * the gui scale slider where the pack supports it, and done in the footer.
 */
@SideOnly(Side.CLIENT)
public class DebugOptionsScreen extends GuiScreen {

    /**
     * The list starts 61 pixels down, leaving room for the title and search row at y 8 and the red
     * warning lines drawn from y 36.
     */
    static final int HEADER = 61;

    /**
     * The list ends 33 pixels above the bottom; the footer buttons sit 6 pixels into that strip.
     */
    static final int FOOTER = 33;

    /**
     * Shared by the list's row width, the wrapping of the warning text and the scrollbar position.
     */
    static final int ROW_WIDTH = 350;

    /**
     * Used for the warning text and for the selected "always" label; YELLOW and GRAY below colour
     * the selected overlay label and every unselected label.
     */
    static final int RED = 0xDF5050;

    static final int YELLOW = 0xFFFF55;

    static final int GRAY = 0xBABABA;

    /**
     * These ids are how the action handler and custom() tell the presets and done apart from the
     * other buttons.
     */
    private static final int DEFAULT_BUTTON = 1;

    private static final int PERFORMANCE_BUTTON = 2;

    private static final int DONE_BUTTON = 200;

    /**
     * Also counted in the footer width sum, so the slider and the layout stay in step.
     */
    static final int SCALE_WIDTH = 110;

    private GuiTextField search;
    @Nullable
    private ScaleSlider scaleSlider;
    private OptionList list;
    /**
     * The warning text, pre-wrapped to ROW_WIDTH at initialisation and drawn one font line apart.
     */
    private List<String> warning = new ArrayList<>();
    /**
     * Kept across re-initialisation, for example on resize, so the search text and the filtered
     * list come back as they were.
     */
    private String query = "";

    /** Count of rows the filter currently matches. */
    public int listed;

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        field_146292_n.clear();
        // The title sits between two 116-wide slots with 8-pixel gaps; the search field takes the
        // right slot and the left stays empty, so the title stays centred. For a 80-wide title the
        // group is 328; on a 428-wide screen groupLeft is 50 and the field starts at x 262.
        int fieldWidth = 116;
        String title = I18n.func_135052_a("debug.options.title");
        int titleWidth = field_146289_q.func_78256_a(title);
        int groupWidth = fieldWidth + 8 + titleWidth + 8 + fieldWidth;
        int groupLeft = field_146294_l / 2 - groupWidth / 2;
        this.search = new GuiTextField(0, field_146289_q, groupLeft + fieldWidth + 8 + titleWidth + 8, 8, fieldWidth, 20);
        // Caps the search text at 64 characters.
        search.func_146203_f(64);
        search.func_146180_a(query);
        // Focused from the start, so typing goes straight into the search.
        search.func_146195_b(true);
        warning = field_146289_q.func_78271_c(I18n.func_135052_a("debug.options.warning"), ROW_WIDTH);
        list = new OptionList(field_146297_k, field_146294_l, field_146295_m, HEADER, field_146295_m - FOOTER);
        // Refills with the kept query, so a resize does not drop the filter.
        list.refill(query);

        // Footer: the presets, the scale slider where the pack has one, then done, packed tighter and centred.
        boolean scale = VanillaRevisions.debugGuiScale();
        // With the slider the gap shrinks to 4, giving a total width of 120+4+120+4+110+4+60 =
        // 422; without it the total is 120+8+120+8+60 = 316. Either total is centred below.
        int gap = scale ? 4 : 8;
        int w = 120 + gap + 120 + gap + (scale ? SCALE_WIDTH + gap : 0) + 60;
        int left = field_146294_l / 2 - w / 2;
        int y = field_146295_m - FOOTER + 6;

        GuiButton def = new GuiButton(DEFAULT_BUTTON, left, y, 120, 20, I18n.func_135052_a("debug.options.profile.default"));
        GuiButton perf = new GuiButton(PERFORMANCE_BUTTON, left + 120 + gap, y, 120, 20, I18n.func_135052_a("debug.options.profile.performance"));
        // A preset that is already the active profile starts disabled, since pressing it would
        // change nothing.
        def.field_146124_l = !DebugEntries.usingProfile("default");
        perf.field_146124_l = !DebugEntries.usingProfile("performance");
        field_146292_n.add(def);
        field_146292_n.add(perf);

        // x is now just past the two presets; the slider, if any, goes there and done follows it.
        int x = left + 2 * (120 + gap);
        // Cleared first, so a slider from an earlier initialisation is not kept once the pack
        // stops supporting the scale.
        scaleSlider = null;
        if (scale) {
            scaleSlider = new ScaleSlider(x, y);
            field_146292_n.add(scaleSlider);
            x += SCALE_WIDTH + gap;
        }
        field_146292_n.add(new GuiButton(DONE_BUTTON, x, y, 60, 20, I18n.func_135052_a("gui.done")));
    }

    /** The gui scale slider, null where the pack cannot change its gui scale. */
    @Nullable
    public GuiButton scaleSlider() {
        return scaleSlider;
    }

    /** The slider's text for a scale value: -1 is unchanged, 0 is auto. */
    public static String scaleLabel(int value) {
        // For example, 3 gives the gui-scale label followed by ": 3", while -1 and 0 use their own
        // translated words.
        String v = value == -1 ? I18n.func_135052_a("options.debugGuiScale.unchanged") :
                value == 0 ? I18n.func_135052_a("options.guiScale.auto") : Integer.toString(value);
        return I18n.func_135052_a("options.guiScale") + ": " + v;
    }

    @Override
    public void func_146281_b() {
        // Undoes the key repeat turned on at initialisation.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == DONE_BUTTON) {
            // Closes the menu by showing no screen.
            field_146297_k.func_147108_a(null);
        } else if (button.field_146127_k == DEFAULT_BUTTON || button.field_146127_k == PERFORMANCE_BUTTON) {
            // After loading, only the pressed preset is disabled and the other becomes pressable.
            // The rows are then refreshed, because the profile rewrote every status under them.
            DebugEntries.loadProfile(button.field_146127_k == DEFAULT_BUTTON ? "default" : "performance");
            for (GuiButton b : field_146292_n) {
                if (b.field_146127_k == DEFAULT_BUTTON || b.field_146127_k == PERFORMANCE_BUTTON) {
                    b.field_146124_l = b != button;
                }
            }
            list.refresh();
        }
    }

    /** Told whenever any setting is touched by hand, the presets are then both pressable again. */
    void custom() {
        // Only the two preset ids are touched; the slider and done keep their state.
        for (GuiButton b : field_146292_n) {
            if (b.field_146127_k == DEFAULT_BUTTON || b.field_146127_k == PERFORMANCE_BUTTON) {
                b.field_146124_l = true;
            }
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // When the field consumed the key, the list is refilled only if the text really changed,
        // so cursor moves cost nothing. Keys it ignores, such as escape, fall through to the
        // default handling.
        if (search.func_146201_a(typedChar, keyCode)) {
            if (!search.func_146179_b().equals(query)) {
                query = search.func_146179_b();
                list.refill(query);
            }
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The search field sees every click to update its focus. The list gets the click next, and
        // the footer buttons are only tried when no row took it.
        search.func_146192_a(mouseX, mouseY, mouseButton);
        if (!list.func_148179_a(mouseX, mouseY, mouseButton)) {
            super.func_73864_a(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Only left-button releases go to the list; anything else, or a release the list does not
        // use, reaches the default handling, which also ends the slider's drag.
        if (state != 0 || !list.func_148181_b(mouseX, mouseY, state)) {
            super.func_146286_b(mouseX, mouseY, state);
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // The list reads mouse input here, such as the wheel, after the default handling.
        list.func_178039_p();
    }

    @Override
    public void func_73876_c() {
        search.func_146178_a();
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while the menu is open.
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The default background is drawn only when no world is loaded.
        if (field_146297_k.field_71441_e == null) {
            func_146276_q_();
        }
        list.func_148128_a(mouseX, mouseY, partialTicks);

        String title = I18n.func_135052_a("debug.options.title");
        // Repeats the layout sums from initialisation, so the title lands in the middle slot
        // between the empty left slot and the search field.
        int groupWidth = 116 + 8 + field_146289_q.func_78256_a(title) + 8 + 116;
        int groupLeft = field_146294_l / 2 - groupWidth / 2;
        field_146289_q.func_175063_a(title, groupLeft + 116 + 8, 14.0F, 0xFFFFFF);
        search.func_146194_f();
        // The gray placeholder shows only when the field is empty and unfocused, for example after
        // clicking elsewhere.
        if (search.func_146179_b().isEmpty() && !search.func_146206_l()) {
            field_146289_q.func_175063_a(TextFormatting.ITALIC + I18n.func_135052_a("debug.options.search"), search.field_146209_f + 4, search.field_146210_g + 6, 0x808080);
        }

        int y = 36;
        for (String line : warning) {
            func_73732_a(field_146289_q, line, field_146294_l / 2, y, RED);
            y += field_146289_q.field_78288_b;
        }
        // Drawn after the list, so the footer buttons paint over it.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (scaleSlider != null && scaleSlider.func_146115_a()) {
            func_146283_a(field_146289_q.func_78271_c(I18n.func_135052_a("options.debugGuiScale.tooltip"), 200), mouseX, mouseY);
        }
    }

    /** The gui scale slider, walking from "unchanged" (-1) through "auto" (0) up to the largest scale that fits. */
    final class ScaleSlider extends GuiButton {
        /**
         * Set when the slider is pressed and cleared on release; while set, each draw moves the
         * value to follow the mouse.
         */
        private boolean dragging;

        ScaleSlider(int x, int y) {
            super(OptionWidgets.nextId(), x, y, SCALE_WIDTH, 20, "");
            refresh();
        }

        /**
         * At least 1, so the range -1..top always spans at least two steps and the division in
         * fraction() never hits zero.
         */
        int top() {
            return Math.max(1, DebugScale.max(field_146297_k));
        }

        int value() {
            // A stored choice above the current maximum is shown as the maximum.
            return Math.min(DebugScale.chosen(), top());
        }

        void refresh() {
            this.field_146126_j = scaleLabel(value());
        }

        void setFraction(double fraction) {
            double f = Math.max(0.0, Math.min(1.0, fraction));
            // Maps 0..1 onto -1..top and rounds. With top 4, a fraction of 0.5 gives -1 + 0.5 × 5
            // = 1.5, which rounds to 2; 0 gives -1 and 1 gives 4.
            DebugScale.choose((int) Math.round(-1.0 + f * (top() - -1)));
            refresh();
        }

        private double fraction() {
            // The inverse of setFraction: with top 4, the value 2 gives (2+1)/5 = 0.6.
            return (double) (value() - -1) / (top() - -1);
        }

        @Override
        protected int func_146114_a(boolean mouseOver) {
            return 0; // always the plain track texture, like vanilla sliders
        }

        @Override
        protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
            if (!this.field_146125_m) {
                return;
            }
            if (dragging) {
                // The mouse offset is measured from 4 pixels in, over the width minus 8, so the
                // knob's centre follows the pointer; setFraction clamps values outside the track.
                setFraction((double) (mouseX - (field_146128_h + 4)) / (field_146120_f - 8));
            }
            mc.func_110434_K().func_110577_a(field_146122_a);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            // The knob is 8 wide and can move over width minus 8, that is 0..102 for the 110-wide
            // slider. It is drawn as two 4-pixel halves taken from the left and right ends of the
            // button texture.
            int knob = field_146128_h + (int) (fraction() * (field_146120_f - 8));
            this.func_73729_b(knob, field_146129_i, 0, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
            this.func_73729_b(knob + 4, field_146129_i, 200 - 4, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            // The inherited press check succeeds only for an enabled, visible, hovered button. The
            // value then jumps to the click point before the drag starts.
            if (super.func_146116_c(mc, mouseX, mouseY)) {
                setFraction((double) (mouseX - (field_146128_h + 4)) / (field_146120_f - 8));
                dragging = true;
                return true;
            }
            return false;
        }

        @Override
        public void func_146118_a(int mouseX, int mouseY) {
            dragging = false;
        }
    }

    /** The scrolling list of entries matching the search, grouped under category headings. */
    final class OptionList extends GuiListExtended {
        /**
         * Category headings and option rows mixed in display order; the list indexes straight into
         * this.
         */
        private final List<IGuiListEntry> rows = new ArrayList<>();

        OptionList(Minecraft mc, int extentX, int extentY, int top, int bottom) {
            super(mc, extentX, extentY, top, bottom, 20);
        }

        void refill(String query) {
            rows.clear();
            // Starting at null means the first match always gets a heading, and a new heading
            // appears each time the renderer flag differs from the previous match's.
            Boolean renderers = null;
            int n = 0;
            for (DebugEntries.Entry e : DebugEntries.ENTRIES) {
                // A case-sensitive substring match, so an empty query keeps every present entry.
                if (e.id.contains(query) && e.present()) {
                    if (renderers == null || renderers != e.renderer) {
                        renderers = e.renderer;
                        rows.add(new CategoryRow(I18n.func_135052_a(e.renderer ? "debug.options.category.renderer" : "debug.options.category.text")));
                    }
                    rows.add(new OptionRow(e));
                    n++;
                }
            }
            // Counts option rows only, never headings.
            listed = n;
            // Scrolls back to the top, since the old offset may point past the shorter list.
            field_148169_q = 0.0F;
        }

        /** Re-reads each row's state, after the presets rewrote the whole set under it. */
        void refresh() {
            for (IGuiListEntry r : rows) {
                if (r instanceof OptionRow) {
                    ((OptionRow) r).refresh();
                }
            }
        }

        @Override
        public IGuiListEntry func_148180_b(int index) {
            return rows.get(index);
        }

        @Override
        protected int func_148127_b() {
            return rows.size();
        }

        @Override
        public int func_148139_c() {
            return ROW_WIDTH;
        }

        @Override
        protected int func_148137_d() {
            // The scrollbar sits just right of the rows.
            return field_148155_a / 2 + ROW_WIDTH / 2 + 10;
        }
    }

    final class CategoryRow implements GuiListExtended.IGuiListEntry {
        private final String text;

        CategoryRow(String text) {
            this.text = text;
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            // The heading is centred in the row and lower by 5 pixels, like the option names.
            func_73732_a(field_146289_q, text, x + listWidth / 2, y + 5, 0xFFFFFF);
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            // Headings take no clicks, so they fall through to the screen.
            return false;
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
        }
    }

    final class OptionRow implements GuiListExtended.IGuiListEntry {
        private final DebugEntries.Entry entry;
        private final StateButton never;
        private final StateButton overlay;
        private final StateButton always;

        OptionRow(DebugEntries.Entry entry) {
            this.entry = entry;
            never = new StateButton(I18n.func_135052_a("options.off"), 0xFFFFFF, DebugEntries.Status.NEVER);
            // The overlay button's label depends on whether the newest debug presentation has
            // debug key binds.
            boolean f3 = !VanillaRevisions.debugKeyBinds(Presentation.newest(LookArea.DEBUG));
            overlay = new StateButton(I18n.func_135052_a(f3 ? "debug.entry.f3" : "debug.entry.overlay"), YELLOW, DebugEntries.Status.IN_OVERLAY);
            always = new StateButton(I18n.func_135052_a("debug.entry.always"), RED, DebugEntries.Status.ALWAYS_ON);
            refresh();
        }

        void refresh() {
            DebugEntries.Status s = DebugEntries.status(entry.id);
            for (StateButton b : new StateButton[]{never, overlay, always}) {
                // The button that matches the current status is marked selected and disabled, so
                // it cannot be pressed again.
                b.selected = b.status == s;
                b.field_146124_l = !b.selected;
            }
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            // Checked each frame; entries that are not allowed get an italic gray name and a
            // tooltip.
            boolean allowed = entry.allowed(field_146297_k.func_189648_am());
            String name = allowed ? entry.id : TextFormatting.ITALIC + entry.id;
            field_146289_q.func_175063_a(name, x, y + 5, allowed ? 0xFFFFFF : 0x808080);
            // The three 60-wide buttons fill the last 180 pixels of the row. They are repositioned
            // on every draw, because scrolling moves the row.
            int bx = x + listWidth - 180;
            for (StateButton b : new StateButton[]{never, overlay, always}) {
                b.field_146128_h = bx;
                b.field_146129_i = y;
                b.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
                bx += 60;
            }
            // The tooltip covers only the name area to the left of the buttons.
            if (!allowed && mouseX >= x && mouseX < x + listWidth - 180 && mouseY >= y && mouseY < y + slotHeight) {
                func_146283_a(field_146289_q.func_78271_c(I18n.func_135052_a("debug.options.notAllowed.tooltip"), 200), mouseX, mouseY);
            }
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            for (StateButton b : new StateButton[]{never, overlay, always}) {
                // A disabled, selected button fails this check, so pressing the current state does
                // nothing and returns false.
                if (b.func_146116_c(field_146297_k, mouseX, mouseY)) {
                    // Plays the click sound itself, since the list, not the screen's button
                    // handling, delivers this press.
                    b.func_146113_a(field_146297_k.func_147118_V());
                    DebugEntries.setStatus(entry.id, b.status);
                    refresh();
                    // A hand-made change means no preset is active any more, so both presets
                    // become pressable.
                    custom();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
        }
    }

    /** One of the never/in overlay/always toggles of a row; the chosen one is disabled and labelled in its colour. */
    static final class StateButton extends GuiButton {
        final DebugEntries.Status status;
        final int color;
        boolean selected;

        StateButton(String text, int color, DebugEntries.Status status) {
            // Sized 60 by 16; its position is set by the row just before each draw.
            super(OptionWidgets.nextId(), 0, 0, 60, 16, text);
            this.color = color;
            this.status = status;
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            if (!this.field_146125_m) {
                return;
            }
            // The hover flag is worked out here from the bounds, because the position changes with
            // every draw.
            this.field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            mc.func_110434_K().func_110577_a(field_146122_a);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            GlStateManager.func_179147_l();
            // The texture row is 46 plus the hover state times 20. A 16-tall button is drawn from
            // the top 8 rows at v and the bottom 8 at v + 12, each split into a left half from the
            // texture's left edge and a right half ending at its 200-pixel edge.
            int v = 46 + func_146114_a(field_146123_n) * 20;
            int half = field_146120_f / 2;
            this.func_73729_b(field_146128_h, field_146129_i, 0, v, half, 8);
            this.func_73729_b(field_146128_h + half, field_146129_i, 200 - half, v, half, 8);
            this.func_73729_b(field_146128_h, field_146129_i + 8, 0, v + 12, half, 8);
            this.func_73729_b(field_146128_h + half, field_146129_i + 8, 200 - half, v + 12, half, 8);
            // The label takes the button's own colour only when selected; otherwise it is gray.
            func_73732_a(mc.field_71466_p, field_146126_j, field_146128_h + half, field_146129_i + 4, selected ? color : GRAY);
        }
    }
}
