package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * OptiFine's Video Settings screen, rebuilt as a scrolling row list:
 * the option buttons go through {@link OptionsInjector#videoRows}, and
 * OptiFine's six submenu buttons follow in rows of two. OptiFine's own
 * button ids and click handler are kept. Where the expected buttons are
 * missing or the layout fails, the screen is left as OptiFine built it.
 */
@SideOnly(Side.CLIENT)
public class OptiFineVideoScreen extends GuiVideoSettings {

    /** The Done button's id. */
    static final int DONE = 200;
    /** OptiFine's submenu button ids, in layout order. */
    public static final int[] SUBMENUS = {231, 202, 201, 212, 211, 222};

    /**
     * Null until the first check, then fixed for the rest of the session.
     */
    private static Boolean shape;
    private static Field parentField;

    /**
     * True where {@code GuiVideoSettings} holds no {@code GuiSlot} field,
     * i.e. OptiFine's button-based screen. Detected once.
     */
    static boolean optiFineShape() {
        // Any field assignable to GuiSlot counts as the list-based screen, so OptiFine's shape is
        // the case where none is found.
        if (shape == null) {
            boolean list = false;
            for (Field f : GuiVideoSettings.class.getDeclaredFields()) {
                if (GuiSlot.class.isAssignableFrom(f.getType()))
                    list = true;
            }
            shape = !list;
        }
        return shape;
    }

    /**
     * The screen this one was opened from, read by reflection. Null where
     * no such field is found.
     */
    @Nullable
    static GuiScreen parentOf(GuiVideoSettings gui) {
        try {
            // The lookup runs until a field is found, and the field is then cached. Only a field
            // declared exactly as GuiScreen matches; subclass-typed fields are passed over.
            if (parentField == null) {
                for (Field f : GuiVideoSettings.class.getDeclaredFields()) {
                    if (f.getType() == GuiScreen.class) {
                        f.setAccessible(true);
                        parentField = f;
                        break;
                    }
                }
            }
            return parentField == null ? null : (GuiScreen) parentField.get(gui);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private final GameSettings settings;

    @Nullable
    private OptionRowList list;
    private final List<GuiButton> rowButtons = new ArrayList<>();
    private final List<GuiButton> optiFineButtons = new ArrayList<>();

    public OptiFineVideoScreen(GuiScreen parent, GameSettings settings) {
        super(parent, settings);
        this.settings = settings;
    }

    /** Whether the rebuilt layout is active (false where the shape is unrecognised). */
    public boolean laidOut() {
        return list != null;
    }

    /** All the row buttons, positioned. */
    public List<GuiButton> rowButtons() {
        return rowButtons;
    }

    public List<GuiButton> optiFineButtons() {
        return optiFineButtons;
    }

    @Override
    public void func_73866_w_() {
        // Read before the list is dropped so that a re-init (resize or GUI-scale change) keeps the
        // scroll position.
        float scrolled = list == null ? 0F : list.scrolled();
        list = null;
        rowButtons.clear();
        optiFineButtons.clear();
        // Build OptiFine's layout first, then read it off.
        super.func_73866_w_();

        GuiButton done = null;
        GuiButton[] submenus = new GuiButton[SUBMENUS.length];
        List<GuiButton> entries = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        // Id 200 is Done and ids in SUBMENUS fill their slots. Other ids below 200 become option
        // entries. Ids above 200 that are not submenus are dropped from the rebuilt layout.
        for (GuiButton b : field_146292_n) {
            int sub = indexOf(b.field_146127_k);
            if (b.field_146127_k == DONE) done = b;
            else if (sub >= 0) submenus[sub] = b;
            else if (b.field_146127_k < DONE) {
                GameSettings.Options o = GameSettings.Options.func_74379_a(b.field_146127_k);
                entries.add(b);
                // An empty key keeps keys index-aligned with entries when an id matches no
                // GameSettings option.
                keys.add(o == null ? "" : o.name());
            }
        }
        // If any submenu or Done is missing, OptiFine's layout stays and list stays null, so
        // laidOut() is false.
        for (GuiButton s : submenus) if (s == null || done == null) {
            // The flag is static, so this warns once per session, not once per init.
            if (!warned) {
                warned = true;
                BackportCore.LOGGER.warn("Presentation: OptiFine's Video Settings has "
                    + "no Done or submenu buttons where expected; left as it is");
            }
            return;
        }

        try {
            List<GuiOptionsRowList.Row> rows = OptionsInjector.videoRows(
                this, entries, keys, true);

            // Two 150-wide columns with a 10-pixel gap, 310 wide in all. For example, width 427
            // gives left 58 and the second column at 218.
            int left = field_146294_l / 2 - 155;
            if (VideoLayout.active())
                rows.add(new VideoLayout.HeaderRow("OptiFine", left));
            // Pairs (0,1), (2,3), (4,5); SUBMENUS must have an even length or pair + 1 runs past
            // the end.
            for (int pair = 0; pair < submenus.length; pair += 2) {
                submenus[pair].field_146128_h = left;
                submenus[pair].field_146120_f = 150;
                submenus[pair + 1].field_146128_h = left + 160;
                submenus[pair + 1].field_146120_f = 150;
                rows.add(new ActionRow(this, submenus[pair], submenus[pair + 1]));
            }
            for (GuiButton s : submenus) optiFineButtons.add(s);
            rowButtons.addAll(OptionsInjector.buttonsOf(rows));

            // Only Done stays in the screen's own button list. The submenus are clicked through
            // ActionRow and the options through their rows.
            field_146292_n.clear();
            done.field_146128_h = field_146294_l / 2 - 100;
            done.field_146129_i = field_146295_m - 27;
            done.field_146120_f = 200;
            field_146292_n.add(done);

            // The list spans y 32 to height - 32, in 25-pixel rows.
            list = new OptionRowList(field_146297_k,
                field_146294_l, field_146295_m, 32, field_146295_m - 32, 25, rows);
            list.scrollTo(scrolled);
        } catch (Exception e) {
            // Every layout field is reset so that a half-built layout is never used and laidOut()
            // reads false.
            list = null;
            rowButtons.clear();
            optiFineButtons.clear();
            if (!warned) {
                warned = true;
                BackportCore.LOGGER.warn("Presentation: could not lay out OptiFine's "
                    + "Video Settings ({}); left as it is", e.toString());
            }
            // Clear first so that re-running OptiFine's init does not
            // double its controls.
            field_146292_n.clear();
            super.func_73866_w_();
        }
    }

    private static int indexOf(int id) {
        for (int i = 0; i < SUBMENUS.length; i++) if (SUBMENUS[i] == id) return i;
        return -1;
    }
    private static boolean warned;

    /** Scroll the rebuilt rows. */
    public void scrollTo(float amount) {
        if (list != null) list.scrollTo(amount);
    }

    /** A submenu button's click, handed back to OptiFine's own handler. */
    public void optiFineAction(GuiButton button) {
        try {
            func_146284_a(button);
        } catch (IOException e) {
            BackportCore.LOGGER.warn("Presentation: OptiFine's button {} failed: {}",
                button.field_146127_k, e.toString());
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // Let the rebuilt rows handle the mouse input too (wheel scrolling).
        if (list != null) list.func_178039_p();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton)
            throws IOException {
        // Captured before the click, since the click itself may change the GUI scale.
        int scale = settings.field_74335_Z;
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Skipped when the click opened another screen, so the list does not also act on it.
        if (list != null && field_146297_k.field_71462_r == this)
            list.func_148179_a(mouseX, mouseY, mouseButton);
        rescaleIfChanged(scale);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        int scale = settings.field_74335_Z;
        super.func_146286_b(mouseX, mouseY, state);
        if (list != null) list.func_148181_b(mouseX, mouseY, state);
        rescaleIfChanged(scale);
    }

    /**
     * Re-initialises the screen at the new size when a click changed the
     * GUI scale while this screen is shown.
     *
     * @param before the GUI scale from before the click
     */
    private void rescaleIfChanged(int before) {
        // Re-running setup at the new scaled size rebuilds the rows; the scroll position is kept
        // by init.
        if (list != null && settings.field_74335_Z != before
                && field_146297_k.field_71462_r == this) {
            ScaledResolution sr = new ScaledResolution(field_146297_k);
            func_146280_a(field_146297_k, sr.func_78326_a(), sr.func_78328_b());
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode)
            throws IOException {
        // Escape (key code 1) saves the settings before leaving.
        if (keyCode == 1) settings.func_74303_b();
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float skip) {
        if (list == null) {
            super.func_73863_a(mouseX, mouseY, skip);
            return;
        }
        // Order matters: background, rows, title, then Done, with tooltips last so they draw on
        // top.
        func_146276_q_();
        list.func_148128_a(mouseX, mouseY, skip);
        func_73732_a(field_146289_q, I18n.func_135052_a("options.videoTitle", new Object[0]),
            field_146294_l / 2, 5, 16777215);
        for (GuiButton b : field_146292_n)
            b.func_191745_a(field_146297_k, mouseX, mouseY, skip);
        optiFineTooltips(mouseX, mouseY);
    }

    /**
     * OptiFine's own tooltip pass, reached by finding its TooltipManager
     * field and its drawTooltips method; when unreachable, no tooltip is
     * drawn.
     */
    private static boolean tooltipsBroken;
    private static Field tooltipField;
    private static Method drawTooltips;

    private void optiFineTooltips(int mouseX, int mouseY) {
        // Tooltips only appear while the pointer is between the list's two bounds.
        if (tooltipsBroken || mouseY < list.field_148153_b || mouseY >= list.field_148154_c) return;
        try {
            // The lookup happens once and has no break, so the last matching field wins.
            if (drawTooltips == null) {
                for (Field f : GuiVideoSettings.class.getDeclaredFields()) {
                    if (f.getType().getName().endsWith(".TooltipManager")) {
                        f.setAccessible(true);
                        tooltipField = f;
                        drawTooltips = f.getType().getMethod(
                            "drawTooltips", int.class, int.class, List.class);
                    }
                }
                // A missing manager disables tooltips for the session.
                if (drawTooltips == null) {
                    tooltipsBroken = true;
                    return;
                }
            }
            Object manager = tooltipField.get(this);
            // A null manager only skips this frame and does not mark tooltips broken.
            if (manager == null) return;
            List<GuiButton> shown = new ArrayList<>();
            // OptionButtons get their tooltips from OptionTooltips; only other row buttons lying
            // fully inside the list's bounds are passed.
            for (GuiButton b : rowButtons)
                if (!(b instanceof OptionWidgets.OptionButton)
                        && b.field_146129_i >= list.field_148153_b
                        && b.field_146129_i + b.field_146121_g <= list.field_148154_c)
                    shown.add(b);
            drawTooltips.invoke(manager, mouseX, mouseY, shown);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure disables tooltips for the rest of the session.
            tooltipsBroken = true;
            BackportCore.LOGGER.debug(
                "Presentation: OptiFine's tooltips unavailable: {}", e.toString());
        }
    }

    /** Row of OptiFine's own action buttons; their handler is OptiFine's. */
    static final class ActionRow extends GuiOptionsRowList.Row {
        private final OptiFineVideoScreen screen;
        private final GuiButton[] buttons;

        ActionRow(OptiFineVideoScreen screen, GuiButton first, GuiButton second) {
            super(first, second);
            this.screen = screen;
            this.buttons = new GuiButton[] { first, second };
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY,
                int mouseEvent, int relativeX, int relativeY) {
            Minecraft mc = Minecraft.func_71410_x();
            // The first button hit plays the click, is handed to OptiFine and consumes the click.
            for (GuiButton b : buttons) if (b.func_146116_c(mc, mouseX, mouseY)) {
                b.func_146113_a(mc.func_147118_V());
                screen.optiFineAction(b);
                return true;
            }
            return false;
        }
    }
}
