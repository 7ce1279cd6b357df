/*
 * Keeps header-and-footer layout state for one screen at a time in the static record `current`.
 * The screen's setup calls (footer, title, takeTitle, attachRows) fill that record. The handlers
 * in Events then draw the row list, the footer buttons and the title after the screen has drawn,
 * and pass mouse input to the list. A call naming a different screen replaces the record, and the
 * init event drops it for the screen being set up, so the layout calls must follow each init.
 * Clicks on row buttons go through click, which either presses an OptionWidgets.Action directly or
 * posts Forge's action events around the screen's actionPerformed, reached by reflection.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/**
 * Gives a screen the vanilla header-and-footer arrangement: the title drawn
 * in the header, the footer buttons in a centred row, and chosen buttons
 * moved into a scrolling row list. The buttons stay the screen's own
 * objects, and clicks on them go through the screen's own handler.
 */
@SideOnly(Side.CLIENT)
public final class HeaderFooterLayout {
    public static final int HEADER = 33;
    public static final int FOOTER = 33;
    public static final int ROW = 25;
    public static final int SPACING = 8;

    private static Field buttonListField, selectedButtonField;
    private static Method actionPerformed;

    private HeaderFooterLayout() {}

    public static boolean active(LookArea area) {
        return VanillaRevisions.headerAndFooter(Presentation.newest(area));
    }

    /**
     * Integer division rounds down: with header 33 the title sits at (33 - 9) / 2 = 12.
     */
    public static int titleY(int header) {
        return (header - 9) / 2;
    }

    public static int footerY(GuiScreen screen) {
        // For example, with field_146295_m at 240 the footer row's top is 240 - 33 + 6 = 213.
        return screen.field_146295_m - FOOTER + 6;
    }

    /** Where a body begins: 30px under the header, or up out of the way to fit. */
    public static int contentsTop(GuiScreen screen, int header, int contentHeight) {
        // Example: with header 33, field_146295_m 240 and contentHeight 150, the result is min(63,
        // 240 - 33 - 150 = 57) = 57, so the body moves up to fit above the footer.
        return Math.min(header + 30, screen.field_146295_m - FOOTER - contentHeight);
    }

    /**
     * Lays {@code buttons} out in one row centred on {@code centerX}, their
     * top edges on {@code y}, their own widths.
     */
    public static void row(int centerX, int y, GuiButton... buttons) {
        // The total is the button widths plus one SPACING between each pair; with no buttons the
        // loops do nothing.
        int total = SPACING * (buttons.length - 1);
        for (GuiButton b : buttons) total += b.field_146120_f;
        // Two 150-wide buttons centred on 200: total 308, the first at x 46, the second at 46 +
        // 158 = 204.
        int x = centerX - total / 2;
        for (GuiButton b : buttons) {
            b.field_146128_h = x;
            b.field_146129_i = y;
            x += b.field_146120_f + SPACING;
        }
    }

    /** Centres them on the footer. */
    public static void footer(GuiScreen screen, GuiButton... buttons) {
        row(screen.field_146294_l / 2, footerY(screen), buttons);
        // The record keeps its own copy of the array, so later changes to the caller's array do
        // not change what onDraw draws; onDraw draws these only while a row list exists.
        attached(screen).footer = buttons.clone();
    }

    public static void fitList(GuiSlot list, GuiScreen screen) {
        // These are the same bounds that attachRows gives the OptionRowList, HEADER and
        // field_146295_m minus FOOTER.
        list.field_148153_b = HEADER;
        list.field_148154_c = screen.field_146295_m - FOOTER;
    }

    public static void title(GuiScreen screen, String title, int header) {
        titleAt(screen, title, titleY(header));
    }

    public static void titleAt(GuiScreen screen, String title, int y) {
        // If another screen was laid out last, its record, with its footer and list, is replaced
        // here.
        Attached a = attached(screen);
        a.title = title;
        a.titleY = y;
    }

    /**
     * Reads the screen's title field and empties it, so the screen no longer
     * draws the title itself.
     */
    @Nullable
    public static String takeTitle(GuiScreen screen, Class<?> owner, String... fieldNames) {
        try {
            // findField tries the names in turn. Any failure is logged and yields null, and in
            // that case the field is left as it was.
            Field f = ReflectionHelper.findField(owner, fieldNames);
            Object v = f.get(screen);
            f.set(screen, "");
            // A value that is not a String yields null.
            return v instanceof String ? (String) v : null;
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Header and footer: {} has no title field {}", owner.getName(), Arrays.toString(fieldNames));
            return null;
        }
    }

    /**
     * Gives the buttons in {@code rows} the vanilla options-screen row
     * arrangement - up to two to a row, centred alone when wide - and takes
     * them off {@code buttonList}; a scrolling row list draws them instead.
     */
    public static void attachRows(GuiScreen screen, List<GuiButton> buttonList, List<GuiButton> rows) {
        // The copy is sorted by field_146129_i and then field_146128_h, so buttons sharing a row
        // end up next to each other; the caller's list keeps its order.
        List<GuiButton> ordered = new ArrayList<>(rows);
        Collections.sort(ordered, (a, b) -> a.field_146129_i != b.field_146129_i
                ? Integer.compare(a.field_146129_i, b.field_146129_i)
                : Integer.compare(a.field_146128_h, b.field_146128_h));
        // Removed from the screen's list, these buttons are drawn only by the row list, and their
        // clicks arrive only through ScreenRow.
        buttonList.removeAll(ordered);

        // The left column starts 155 left of centre and the right column 160 further on: with
        // field_146294_l 320 they are at 5 and 165.
        int left = screen.field_146294_l / 2 - 155;
        List<GuiOptionsRowList.Row> out = new ArrayList<>();

        int i = 0;
        while (i < ordered.size()) {
            GuiButton a = ordered.get(i);
            GuiButton b = i + 1 < ordered.size() ? ordered.get(i + 1) : null;
            // Rules: a button wider than 150 gets a centred row of its own. Two narrow neighbours
            // share a row only when their field_146129_i is equal. Any other button sits alone in
            // the left column. For widths 200, 150, 150 (same y), 150 this gives three rows.
            if (a.field_146120_f > 150) {
                a.field_146128_h = screen.field_146294_l / 2 - a.field_146120_f / 2;
                out.add(new ScreenRow(screen, a, null));
                i++;
            } else if (b != null && b.field_146120_f <= 150 && b.field_146129_i == a.field_146129_i) {
                a.field_146128_h = left;
                b.field_146128_h = left + 160;
                out.add(new ScreenRow(screen, a, b));
                i += 2;
            } else {
                a.field_146128_h = left;
                out.add(new ScreenRow(screen, a, null));
                i++;
            }
        }

        Attached at = attached(screen);
        // rows holds the sorted order, which is what rowButtons hands back.
        at.rows = ordered;
        at.list = new OptionRowList(Minecraft.func_71410_x(), screen.field_146294_l, screen.field_146295_m,
                HEADER, screen.field_146295_m - FOOTER, ROW, out);
    }

    /**
     * The buttons {@link #attachRows} gave a row arrangement to, in order,
     * or null while the screen has no row list.
     */
    @Nullable
    public static List<GuiButton> rowButtons(GuiScreen screen) {
        // `current` is read once into a local, and the rows are returned only while a list is
        // attached.
        Attached a = current;
        return a != null && a.screen == screen && a.list != null ? a.rows : null;
    }

    @Nullable
    public static OptionRowList list(GuiScreen screen) {
        Attached a = current;
        return a != null && a.screen == screen ? a.list : null;
    }

    /** The screen last laid out. */
    @Nullable
    private static Attached current;

    public static void detach(GuiScreen screen) {
        // Only the record of this very screen is dropped; a record for another screen stays.
        if (current != null && current.screen == screen) {
            current = null;
        }
    }

    private static Attached attached(GuiScreen screen) {
        if (current == null || current.screen != screen) {
            current = new Attached(screen);
        }
        return current;
    }

    private static final class Attached {
        final GuiScreen screen;
        @Nullable String title;
        /**
         * The default title position follows HEADER, which gives 12.
         */
        int titleY = HeaderFooterLayout.titleY(HEADER);
        GuiButton[] footer = new GuiButton[0];
        @Nullable OptionRowList list;
        List<GuiButton> rows = Collections.emptyList();

        Attached(GuiScreen screen) {
            this.screen = screen;
        }
    }

    static final class ScreenRow extends GuiOptionsRowList.Row {
        private final GuiScreen screen;
        private final GuiButton[] buttons;

        ScreenRow(GuiScreen screen, GuiButton a, @Nullable GuiButton b) {
            super(a, b);
            this.screen = screen;
            // The row keeps its own array of buttons to hit-test them on a click.
            this.buttons = b == null ? new GuiButton[] {a} : new GuiButton[] {a, b};
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            // Only mouseEvent 0 is handled. Among this row's buttons, the first that func_146116_c
            // accepts at the mouse position gets the click, so at most one fires.
            if (mouseEvent != 0) {
                return false;
            }
            Minecraft mc = Minecraft.func_71410_x();
            for (GuiButton b : buttons) {
                if (b.func_146116_c(mc, mouseX, mouseY)) {
                    click(screen, b);
                    return true;
                }
            }
            return false;
        }
    }

    /** Ours - ticks the button and calls it - or the screen's own handler, as if it had handled the click itself. */
    static void click(GuiScreen screen, GuiButton button) {
        Minecraft mc = Minecraft.func_71410_x();
        try {
            if (button instanceof OptionWidgets.Action) {
                // Ours: tick the button and press it, without the
                // screen's actionPerformed.
                button.func_146113_a(mc.func_147118_V());
                ((OptionWidgets.Action) button).press();
                return;
            }
            // The list given to the events is the screen's buttonList, which no longer holds the
            // row buttons.
            List<GuiButton> list = buttonList(screen);
            GuiScreenEvent.ActionPerformedEvent.Pre pre = new GuiScreenEvent.ActionPerformedEvent.Pre(screen, button, list);
            // A cancelled pre-event stops everything: no sound and no action.
            if (MinecraftForge.EVENT_BUS.post(pre)) {
                return;
            }
            // A handler may swap the button. The swapped one is selected, sounded via
            // func_146113_a and passed to actionPerformed, and the post-event carries it too.
            GuiButton b = pre.getButton();
            // Both reflection handles are looked up together on the first click and then kept, so
            // checking one of them is enough.
            if (selectedButtonField == null) {
                selectedButtonField = ReflectionHelper.findField(GuiScreen.class, "selectedButton", "field_146290_a");
                actionPerformed = ReflectionHelper.findMethod(GuiScreen.class, "actionPerformed", "func_146284_a", GuiButton.class);
            }
            selectedButtonField.set(screen, b);
            b.func_146113_a(mc.func_147118_V());
            actionPerformed.invoke(screen, b);
            // The after-event follows only while the screen is still the
            // one open.
            if (screen == mc.field_71462_r) {
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Post(screen, pre.getButton(), list));
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside actionPerformed and wrapped by invoke, is
            // logged and not rethrown; no post-event follows it.
            BackportCore.LOGGER.error("Header and footer: a list button of {} failed", screen.getClass().getName(), e);
        }
    }

    static List<GuiButton> buttonList(GuiScreen screen) throws IllegalAccessException {
        // The field is looked up lazily and cached for later calls.
        if (buttonListField == null) {
            buttonListField = ReflectionHelper.findField(GuiScreen.class, "buttonList", "field_146292_n");
        }
        return (List<GuiButton>) buttonListField.get(screen);
    }

    public static final class Events {
        @SubscribeEvent
        public void onInit(GuiScreenEvent.InitGuiEvent.Pre event) {
            // Each init starts with no record, so a re-initialised screen shows no list, footer or
            // title until its setup lays it out again.
            detach(event.getGui());
        }

        @SubscribeEvent(priority = EventPriority.HIGH)
        public void onDraw(GuiScreenEvent.DrawScreenEvent.Post event) {
            Attached a = current;
            GuiScreen gui = event.getGui();
            // Only the screen in the record is drawn on.
            if (a == null || a.screen != gui) return;
            Minecraft mc = Minecraft.func_71410_x();
            if (a.list != null) {
                // This runs on the post-draw event, so the list and buttons are drawn over what
                // the screen drew itself.
                a.list.func_148128_a(event.getMouseX(), event.getMouseY(), event.getRenderPartialTicks());
                for (GuiButton b : a.footer) {
                    b.func_191745_a(mc, event.getMouseX(), event.getMouseY(), event.getRenderPartialTicks());
                }
            }
            if (a.title != null) {
                gui.func_73732_a(mc.field_71466_p, a.title, gui.field_146294_l / 2, a.titleY, 0xFFFFFF);
            }
            // Counts each draw for the laid-out screen, whether or not there was anything to draw.
            frames++;
        }

        @SubscribeEvent
        public void onMouse(GuiScreenEvent.MouseInputEvent.Post event) {
            Attached a = current;
            if (a == null || a.screen != event.getGui() || a.list == null) return;
            GuiScreen gui = event.getGui();
            Minecraft mc = Minecraft.func_71410_x();
            // Input is ignored unless this screen is the one open.
            if (mc.field_71462_r != gui) return;
            // Raw LWJGL coordinates are scaled to screen units, and y is flipped because LWJGL
            // measures from the bottom. Example: event x 640 with field_146294_l 320 and
            // field_71443_c 960 gives 213.
            int x = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
            int y = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;
            int button = Mouse.getEventButton();
            // -1 means the event changed no button (a move or wheel event). A press goes to
            // func_148179_a and a release to func_148181_b.
            if (button != -1) {
                if (Mouse.getEventButtonState()) {
                    a.list.func_148179_a(x, y, button);
                } else {
                    a.list.func_148181_b(x, y, button);
                }
            }
            // A click's action may open another screen or lay this one out again, so func_178039_p
            // runs only when both the screen and the record are unchanged.
            if (mc.field_71462_r == gui && current == a) {
                a.list.func_178039_p();
            }
        }
    }

    /** Counts the frames drawn for a laid-out screen. */
    public static volatile int frames;
}
