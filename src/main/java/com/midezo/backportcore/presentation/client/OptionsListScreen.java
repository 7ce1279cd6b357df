/*
 * Builds and runs one option page: func_73866_w_ collects vanilla buttons and the category's own
 * options into two parallel lists (buttons and keys), reorders them, adds link buttons, and then
 * picks a layout. The page is a two-column grid when every row fits above the bottom margin,
 * otherwise an OptionRowList, which is also always used when HeaderFooterLayout is active for the
 * options area. Only the scrolling layout sets list and fills rowButtons, and the input and render
 * overrides forward to the list only when it exists. The static factories each pair an
 * OptionScreen category with its matching vanilla option array.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiOptionButton;
import net.minecraft.client.gui.GuiOptionSlider;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.chat.NarratorChatListener;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A page of options for one option category: the given vanilla options followed by the category's own options, laid
 * out as a two-column grid, or as a scrolling {@link OptionRowList} when they don't fit.
 */
@SideOnly(Side.CLIENT)
public class OptionsListScreen extends GuiScreen {

    /**
     * These arrays are public and mutable, which is why the constructor clones whichever one it is
     * given.
     */
    public static final GameSettings.Options[] ACCESSIBILITY = {
        GameSettings.Options.NARRATOR,
        GameSettings.Options.SHOW_SUBTITLES,
        GameSettings.Options.CHAT_OPACITY,
        GameSettings.Options.AUTO_JUMP
    };

    public static final GameSettings.Options[] MOUSE = {
        GameSettings.Options.SENSITIVITY,
        GameSettings.Options.INVERT_MOUSE,
        GameSettings.Options.TOUCHSCREEN
    };

    public static final GameSettings.Options[] CONTROLS = { GameSettings.Options.AUTO_JUMP };

    /** Order of the controls page's rows, by option key. */
    static final String[] CONTROLS_ORDER = {
        "toggle_crouch", "toggle_sprint", "toggle_attack", "toggle_use", "AUTO_JUMP", "sprint_window",
        "quit_shortcuts", "ctrl_click_emulates_right_click", "operator_items_tab"
    };

    public static final GameSettings.Options[] ONLINE = { GameSettings.Options.REALMS_NOTIFICATIONS };

    /** The accessibility guide the footer links to. */
    static final String GUIDE_URL = "https://aka.ms/MinecraftJavaAccessibility";

    /**
     * The screen that the done button and a successful func_73869_a escape return to.
     */
    private final GuiScreen parent;
    private final String titleKey;
    private final OptionScreen screen;
    private final GameSettings.Options[] vanilla;
    private String title = "";
    /**
     * Non-null only while the scrolling layout is in use; rowButtons() and every input override
     * test it.
     */
    @Nullable
    private OptionRowList list;

    /** The row buttons of the scrolling list. */
    private final List<GuiButton> rowButtons = new ArrayList<>();

    public OptionsListScreen(GuiScreen parent, String titleKey, OptionScreen screen,
            GameSettings.Options[] vanilla) {
        this.parent = parent;
        this.titleKey = titleKey;
        this.screen = screen;
        // Copied so that later writes to a shared static array cannot change a page that is
        // already built.
        this.vanilla = vanilla.clone();
    }

    public static OptionsListScreen accessibility(GuiScreen parent) {
        return new OptionsListScreen(parent, "options.accessibility.title", OptionScreen.ACCESSIBILITY, ACCESSIBILITY);
    }

    public static OptionsListScreen controls(GuiScreen parent) {
        return new OptionsListScreen(parent, "controls.title", OptionScreen.CONTROLS, CONTROLS);
    }

    public static OptionsListScreen online(GuiScreen parent) {
        return new OptionsListScreen(parent, "options.online.title", OptionScreen.ONLINE, ONLINE);
    }

    public static OptionsListScreen mouse(GuiScreen parent) {
        return new OptionsListScreen(parent, "options.mouse_settings.title", OptionScreen.MOUSE, MOUSE);
    }

    public OptionScreen screen() {
        return this.screen;
    }

    @Override
    public void func_73866_w_() {
        // Rebuilt from the key on every call, and field_146292_n is cleared so a repeated call
        // does not stack a second set of buttons.
        this.title = I18n.func_135052_a(this.titleKey);
        this.field_146292_n.clear();
        List<GuiButton> entries = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        // Looked up once and used by both the filter and the accessibility reordering, so both
        // decisions see the same version.
        GameVersion newest = Presentation.newest(LookArea.OPTIONS);

        for (GameSettings.Options o : this.vanilla) {
            // Auto-jump leaves the accessibility page once controls move out of it.
            if ((o == GameSettings.Options.AUTO_JUMP && this.screen == OptionScreen.ACCESSIBILITY
                    && VanillaRevisions.controlsLeaveAccessibility(newest))
                    // The touchscreen option is gone in versions that removed it.
                    || (o == GameSettings.Options.TOUCHSCREEN && VanillaRevisions.touchscreenRemoved(newest))) {
                continue;
            }

            // entries and keys stay index-aligned here; insertAfterAnchors and order both depend
            // on a button and its key sharing a position.
            entries.add(vanillaButton(o));
            keys.add(o.name());
        }

        // View bobbing joins the accessibility page once the video settings have sections.
        if (this.screen == OptionScreen.ACCESSIBILITY
                && VanillaRevisions.videoSections(Presentation.newest(LookArea.VIDEO))) {
            // This rule reads the newest version of the video area, not the options area.
            entries.add(vanillaButton(GameSettings.Options.VIEW_BOBBING));
            keys.add(GameSettings.Options.VIEW_BOBBING.name());
        }

        OptionsInjector.insertAfterAnchors(entries, keys, Presentation.optionsOn(this.screen));

        if (this.screen == OptionScreen.CONTROLS) {
            // The two link buttons are inserted only after ordering, so they are pinned to the
            // first two places rather than being moved by CONTROLS_ORDER; keys is not read after
            // this branch and stays unaligned.
            order(entries, keys, CONTROLS_ORDER);
            // Links to the mouse settings and key binds head the controls page.
            entries.add(0, new OptionWidgets.Action(0, 0, 150,
                    I18n.func_135052_a("options.mouse_settings"),
                    () -> this.field_146297_k.func_147108_a(mouse(this))));
            entries.add(1, new OptionWidgets.Action(0, 0, 150,
                    I18n.func_135052_a("controls.keybinds"),
                    () -> this.field_146297_k.func_147108_a(new GuiControls(this, this.field_146297_k.field_71474_y))));
        } else if (this.screen == OptionScreen.ACCESSIBILITY
                && VanillaRevisions.controlsLeaveAccessibility(newest)) {
            // If no key equals the narrator name, indexOf returns -1 and the controls link is
            // inserted at index 0.
            order(entries, keys, VanillaRevisions.ACCESSIBILITY_ORDER);
            // A link to the controls page follows the narrator row.
            int at = keys.indexOf(GameSettings.Options.NARRATOR.name());
            entries.add(at + 1, new OptionWidgets.Action(0, 0, 150,
                    I18n.func_135052_a("options.controls"),
                    () -> this.field_146297_k.func_147108_a(controls(this))));
        }

        // The accessibility footer with its guide link needs this version or newer; the grid check
        // then uses a 31-pixel bottom margin instead of 28.
        boolean footer = this.screen == OptionScreen.ACCESSIBILITY
                && Presentation.isAtLeast(LookArea.OPTIONS, "1.16.4");
        // Reset before choosing a layout, so a grid built after an earlier scrolling layout makes
        // rowButtons() return null.
        this.list = null;
        this.rowButtons.clear();

        // With the header-footer look the page always scrolls, whatever the number of entries.
        if (HeaderFooterLayout.active(LookArea.OPTIONS)) {
            HeaderFooterLayout.title(this, this.title, HeaderFooterLayout.HEADER);
            scrolling(entries, footer);
            return;
        }

        // The bottom of the last grid row, at 24 pixels per row of two: for 5 entries and a
        // field_146295_m of 240, (5+1)/2 = 3 rows, so 40 + 24*2 + 20 = 108, under the 212 limit,
        // and a grid is used.
        int gridBottom = this.field_146295_m / 6 + 24 * ((entries.size() + 1) / 2 - 1) + 20;

        if (gridBottom > (footer ? this.field_146295_m - 31 : this.field_146295_m - 28)) {
            scrolling(entries, footer);
            return;
        }

        int i = 0;
        int lastY = this.field_146295_m / 6;

        for (GuiButton b : entries) {
            // Even indices sit at field_146294_l/2 - 155 and odd ones 160 pixels to the right; i
            // >> 1 gives the row, so the first two entries share one y.
            b.field_146128_h = this.field_146294_l / 2 - 155 + i % 2 * 160;
            b.field_146129_i = this.field_146295_m / 6 + 24 * (i >> 1);
            lastY = b.field_146129_i;
            this.field_146292_n.add(b);
            ++i;
        }

        if (footer) {
            addFooter();
            return;
        }

        // The done button never sits above field_146295_m/6 + 144; with 240 that is 184, even when
        // the last row is at 88 and 88 + 24 would be only 112.
        int doneY = Math.max(this.field_146295_m / 6 + 144, lastY + 24);
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, doneY, I18n.func_135052_a("gui.done")));
    }

    /** Adds the guide link and the done button along the bottom of the page. */
    private void addFooter() {
        // The guide link fills the left column and the done button the right, both 27 pixels above
        // the bottom edge.
        GuiButton guide = new OptionWidgets.Action(this.field_146294_l / 2 - 155, this.field_146295_m - 27, 150,
                I18n.func_135052_a("options.accessibility.link"),
                () -> MenuScreens.confirmLink(this, GUIDE_URL));
        GuiButton done = new GuiButton(200, this.field_146294_l / 2 + 5, this.field_146295_m - 27, 150, 20,
                I18n.func_135052_a("gui.done"));
        this.field_146292_n.add(guide);
        this.field_146292_n.add(done);

        if (HeaderFooterLayout.active(LookArea.OPTIONS)) {
            // Only the header-footer look hands both buttons to HeaderFooterLayout; otherwise they
            // keep the positions set above.
            HeaderFooterLayout.footer(this, guide, done);
        }
    }

    /**
     * Pairs entries into two-button rows and only sets their x; row placement and y come from the
     * OptionRowList. These buttons are not added to field_146292_n and are reached through
     * rowButtons instead.
     */
    private void scrolling(List<GuiButton> entries, boolean footer) {
        List<GuiOptionsRowList.Row> rows = new ArrayList<>();
        int left = this.field_146294_l / 2 - 155;

        // The online page opens with a Realms header.
        if (this.screen == OptionScreen.ONLINE) {
            rows.add(new VideoLayout.HeaderRow(I18n.func_135052_a("options.online.realms.header"), left));
        }

        for (int i = 0; i < entries.size(); i += 2) {
            GuiButton a = entries.get(i);
            // An odd count leaves the final row with a null right-hand button.
            GuiButton b = i + 1 < entries.size() ? entries.get(i + 1) : null;
            a.field_146128_h = left;

            if (b != null) {
                b.field_146128_h = left + 160;
            }

            rows.add(new OptionRowList.ButtonRow(a, b));
        }

        this.rowButtons.addAll(entries);

        boolean modern = HeaderFooterLayout.active(LookArea.OPTIONS);
        int top = modern ? HeaderFooterLayout.HEADER : 32;
        int bottom = modern ? this.field_146295_m - HeaderFooterLayout.FOOTER : this.field_146295_m - 32;
        // Each row is 25 pixels high; the visible band runs from the header height or 32 down to
        // the footer height or 32 above the bottom.
        this.list = new OptionRowList(this.field_146297_k, this.field_146294_l, this.field_146295_m, top, bottom, 25,
                rows);

        if (footer) {
            addFooter();
        } else {
            GuiButton done = new GuiButton(200, this.field_146294_l / 2 - 100, this.field_146295_m - 27,
                    I18n.func_135052_a("gui.done"));
            this.field_146292_n.add(done);

            if (modern) {
                HeaderFooterLayout.footer(this, done);
            }
        }
    }

    /**
     * The row buttons of the scrolling list, or null when the page is laid out as a grid.
     */
    @Nullable
    public List<GuiButton> rowButtons() {
        // Cleared and refilled on every build, so the returned list shows the most recent layout.
        return this.list == null ? null : this.rowButtons;
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();

        if (this.list != null) {
            this.list.func_178039_p();
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);

        // Checks that this is still the current screen because super's button handling may already
        // have opened another screen, and the list should not then act on the same click.
        if (this.list != null && this.field_146297_k.field_71462_r == this) {
            this.list.func_148179_a(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);

        if (this.list != null) {
            this.list.func_148181_b(mouseX, mouseY, state);
        }
    }

    /** Reorders {@code entries} so {@code keys} follow {@code order}, unlisted entries keeping their relative place. */
    static void order(List<GuiButton> entries, List<String> keys, String[] order) {
        // Builds the ordered prefix in e and k; whatever is left unmatched in entries and keys is
        // appended after it, keeping its original order.
        List<GuiButton> e = new ArrayList<>();
        List<String> k = new ArrayList<>();

        for (String name : order) {
            for (int i = 0; i < keys.size(); ++i) {
                String key = keys.get(i);

                // A key matches a name exactly or by the part after its first colon when the colon
                // is not the first character, so "mod:toggle_sprint" matches "toggle_sprint". Only
                // the first match per name moves, so a duplicate stays in the unordered tail. For
                // example, keys [A, mod:toggle_sprint, AUTO_JUMP] ordered by CONTROLS_ORDER become
                // [mod:toggle_sprint, AUTO_JUMP, A].
                if (key.equals(name) || (key.indexOf(':') > 0 && key.substring(key.indexOf(':') + 1).equals(name))) {
                    e.add(entries.remove(i));
                    k.add(keys.remove(i));
                    break;
                }
            }
        }

        e.addAll(entries);
        k.addAll(keys);
        entries.clear();
        keys.clear();
        entries.addAll(e);
        keys.addAll(k);
    }

    private GuiButton vanillaButton(GameSettings.Options o) {
        if (o.func_74380_a()) {
            // Options for which func_74380_a is true get a slider, and all others get a button;
            // both take the option's func_74381_c value as their button id.
            return new GuiOptionSlider(o.func_74381_c(), 0, 0, o);
        }

        GuiOptionButton b = new GuiOptionButton(o.func_74381_c(), 0, 0, o,
                this.field_146297_k.field_71474_y.func_74297_c(o));

        // The narrator button is only enabled where a narrator is available.
        if (o == GameSettings.Options.NARRATOR) {
            b.field_146124_l = NarratorChatListener.field_193643_a.func_193640_a();
        }

        return b;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Disabled buttons, such as the narrator when func_193640_a reports false, do nothing when
        // pressed.
        if (!button.field_146124_l) {
            return;
        }

        // Id 200 belongs to the done buttons from both layouts; they run func_74303_b on the
        // settings and then return to the parent.
        if (button.field_146127_k == 200) {
            this.field_146297_k.field_71474_y.func_74303_b();
            this.field_146297_k.func_147108_a(this.parent);
        } else if (button instanceof GuiOptionButton) {
            GameSettings.Options o = ((GuiOptionButton) button).func_146136_c();
            this.field_146297_k.field_71474_y.func_74306_a(o, 1);
            // The label is looked up again through func_74379_a on the button id, which
            // vanillaButton set from the option's func_74381_c.
            button.field_146126_j = this.field_146297_k.field_71474_y
                    .func_74297_c(GameSettings.Options.func_74379_a(button.field_146127_k));
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Key code 1 makes the same func_74303_b call as the done button, before super handles the
        // key.
        if (keyCode == 1) {
            this.field_146297_k.field_71474_y.func_74303_b();
        }

        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        if (this.list != null) {
            // The list is drawn after the background and before the title and buttons, so those
            // appear on top of it.
            this.list.func_148128_a(mouseX, mouseY, partialTicks);
        }

        if (!HeaderFooterLayout.active(LookArea.OPTIONS)) {
            // With the header-footer look the title is drawn through the HeaderFooterLayout.title
            // call made in func_73866_w_, so it is not drawn here.
            func_73732_a(this.field_146289_q, this.title, this.field_146294_l / 2, 20, 0xFFFFFF);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
