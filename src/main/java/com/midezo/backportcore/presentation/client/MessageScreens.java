/*
 * Replaces the vanilla layout and drawing of four message screens when a newer revision is
 * selected. On screen init, onInit matches the exact screen class, wraps the message, stores the
 * lines in LINES and moves the screen's buttons. Later, onDraw finds those lines, cancels the
 * vanilla draw and redraws the background, text and widgets from the same position arrays, so init
 * and draw must agree through confirmPositions and disconnectedPositions. A screen with no LINES
 * entry is drawn by vanilla, and both handlers fall back to that by removing the entry on a
 * RuntimeException. The progress screen is handled at draw time only and keeps no lines.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiDisconnected;
import net.minecraft.client.gui.GuiLabel;
import net.minecraft.client.gui.GuiMemoryErrorScreen;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenWorking;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Lays out and draws the full-screen message GUIs - yes/no confirmation, disconnect,
 * out-of-memory and world-save progress - in the geometry of the selected vanilla revision.
 */
@SideOnly(Side.CLIENT)
public final class MessageScreens {
    /** Wrapped message lines per screen; a screen without an entry is left to vanilla. */
    private static final Map<GuiScreen, List<String>> LINES =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Height in pixels given to each text line; every line stack and its block height
     * (lines.size() * LINE) uses it.
     */
    static final int LINE = 9;

    /**
     * Counters of frames drawn by each replacement path, each bumped once per completed custom
     * draw; they are volatile so reads from other threads see recent counts.
     */
    public static volatile int confirmFrames;
    public static volatile int disconnectedFrames;
    public static volatile int memoryFrames;
    public static volatile int workingFrames;

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        GuiScreen gui = event.getGui();
        Class<?> type = gui.getClass();
        try {
            // Classes are compared with ==, so subclasses of these screens keep the vanilla
            // layout.
            if (type == GuiYesNo.class) {
                initConfirm((GuiYesNo) gui, event.getButtonList());
            }
            else if (type == GuiDisconnected.class) {
                initDisconnected((GuiDisconnected) gui, event.getButtonList());
            }
            else if (type == GuiMemoryErrorScreen.class
                    && VanillaRevisions.outOfMemoryLayout()) {
                // The memory screen is laid out only when the revision asks for it; otherwise no
                // entry is made and onDraw leaves it alone.
                initMemory(gui, event.getButtonList());
            }
        }
        catch (RuntimeException e) {
            // Dropping the entry makes onDraw skip this screen, so a half laid-out screen is drawn
            // by vanilla instead.
            LINES.remove(gui);
            BackportCore.LOGGER.error("Presentation: couldn't lay out {}",
                    type.getSimpleName(), e);
        }
    }

    private static void initConfirm(GuiYesNo gui, List<GuiButton> buttons) {
        VanillaRevisions.ConfirmLayout layout = VanillaRevisions.confirmLayout();
        // The classic layout clears any stored lines so the vanilla draw stays in charge.
        if (layout == VanillaRevisions.ConfirmLayout.CLASSIC) {
            LINES.remove(gui);

            return;
        }
        // The raw message is read by reflection from the private field and wrapped to the screen
        // width minus 50.
        String message = ObfuscationReflectionHelper.getPrivateValue(
                GuiYesNo.class, gui, "field_146354_r");
        List<String> lines = wrap(gui.field_146297_k.field_71466_p, message, gui.field_146294_l - 50);
        // The column layout keeps at most the first 15 lines, copied so the stored list does not
        // depend on the wrapped list's sublist view.
        if (layout == VanillaRevisions.ConfirmLayout.COLUMN_1_21_6 && lines.size() > 15) {
            lines = new ArrayList<>(lines.subList(0, 15));
        }
        LINES.put(gui, lines);
        // Positions are computed here for the buttons and again in drawConfirm from the same
        // inputs, so buttons and text agree.
        int[] p = confirmPositions(layout, gui.field_146297_k.field_71466_p, gui.field_146294_l,
                gui.field_146295_m, title(gui), lines);
        for (GuiButton b : buttons) {
            // Only buttons with ids 0 and 1 move: id 0 takes yesX (p[4]), id 1 takes noX (p[5]),
            // both go to buttonY and are forced to 150 by 20.
            if (b.field_146127_k != 0 && b.field_146127_k != 1) continue;
            b.field_146128_h = b.field_146127_k == 0 ? p[4] : p[5];
            b.field_146129_i = p[6];
            b.field_146120_f = 150;
            b.field_146121_g = 20;
        }
    }

    /**
     * Confirm geometry: {titleX, titleY, messageCenterX, messageTopY, yesX, noX, buttonY}.
     * In the column layout titleX is the title's left edge, otherwise its centre.
     */
    public static int[] confirmPositions(VanillaRevisions.ConfirmLayout layout, FontRenderer font,
            int w, int h,
            String title, List<String> lines) {
        // Each case returns the seven values in the documented order; linesHeight is the text
        // block height at LINE pixels per line.
        int linesHeight = lines.size() * LINE;
        switch (layout) {
            case COLUMN_1_21_6: {
                int titleWidth = font.func_78256_a(title);
                int longest = 0;
                for (String line : lines) longest = Math.max(longest, font.func_78256_a(line));
                final int width = 304;
                int box = Math.max(width, Math.max(titleWidth, longest));
                final int height = 17 + linesHeight + 8 + 16 + 20;
                int x = align(w, box);
                int y = align(h, height);
                int messageX = x + align(box, longest);
                int leftButton = x + align(box, width);
                int buttonY = y + 9 + 8 + linesHeight + 8 + 16;
                return new int[] {x + align(box, titleWidth), y, messageX + longest / 2, y + 9 + 8,
                        leftButton, leftButton + 154, buttonY};
            }
            case CENTERED_1_19_1: {
                // The title sits 29 above the vertically centred text and is held between 10 and
                // 80. For example, h 240 with two lines gives (240-18)/2-29=82, clamped to 80. The
                // text then starts at 100 and the buttons at 138, which lies between h/6+96=136
                // and h-24=216.
                int titleY = MathHelper.func_76125_a((h - linesHeight) / 2 - 20 - LINE, 10, 80);
                int lineY = titleY + 20;
                int buttonY = MathHelper.func_76125_a(lineY + linesHeight + 20, h / 6 + 96, h - 24);
                return new int[] {w / 2, titleY, w / 2, lineY, w / 2 - 155, w / 2 + 5, buttonY};
            }
            default: {
                // Title and text stay fixed at y 70 and 90; the buttons go 12 below the text but
                // no higher than h/6+96 and no lower than h-24, e.g. two lines at h 240 give 120,
                // raised to 136.
                int buttonY = MathHelper.func_76125_a(90 + linesHeight + 12, h / 6 + 96,
                        h - 24);
                return new int[] {w / 2, 70, w / 2, 90, w / 2 - 155, w / 2 + 5, buttonY};
            }
        }
    }

    private static void initDisconnected(GuiDisconnected gui, List<GuiButton> buttons) {
        VanillaRevisions.DisconnectedLayout layout = VanillaRevisions.disconnectedLayout();
        if (layout == VanillaRevisions.DisconnectedLayout.CLASSIC) {
            LINES.remove(gui);

            return;
        }
        // The screen's reason lines are read by reflection and copied, so clearing the stored list
        // never touches the screen's own list; a null field becomes an empty list.
        List<String> lines = ObfuscationReflectionHelper.getPrivateValue(GuiDisconnected.class, gui, "field_146305_g");
        lines = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
        /* A single empty line counts as no message. */
        if (lines.size() == 1 && lines.get(0).isEmpty()) lines.clear();
        LINES.put(gui, lines);
        int[] p = disconnectedPositions(layout, gui.field_146294_l, gui.field_146295_m, lines.size());
        for (GuiButton b : buttons) {
            // Only button id 0 is resized to p[3], centred horizontally and moved to buttonY.
            if (b.field_146127_k == 0) {
                b.field_146120_f = p[3];
                b.field_146128_h = align(gui.field_146294_l, p[3]);
                b.field_146129_i = p[2];
            }
        }
    }

    /**
     * Disconnect geometry: {reasonY, messageTopY, buttonY, buttonWidth}, with the whole
     * column centred vertically.
     */
    public static int[] disconnectedPositions(VanillaRevisions.DisconnectedLayout layout,
            int w, int h, int lines) {
        int linesHeight = lines * LINE;
        // The LINEAR_1_21 layout uses a 2px gap and a 200px button; the other layouts use 10 and
        // 150.
        boolean paired = layout == VanillaRevisions.DisconnectedLayout.LINEAR_1_21;
        int gap = paired ? 2 : 10;
        // Column height is the 29px title band, the text plus 20, and the button plus two gaps.
        // Example, h 240, two lines, paired: 29+38+24=91, y=align(240,91)=74, giving reason 84,
        // text 113 and button 143. Unpaired, the column is 107 high with y 66, and the button
        // again lands at 143.
        int height = 29 + (linesHeight + 20) + (20 + 2 * gap);
        int y = align(h, height);

        return new int[] {y + 10, y + 9 + 20 + 10,
                y + 9 + 20 + linesHeight + 20 + gap,
                paired ? 200 : 150};
    }

    private static void initMemory(GuiScreen gui, List<GuiButton> buttons) {
        /* Two 150px buttons with an 8px gap, centred in the 33px bottom band. */
        int buttonWidth = 150;
        int gap = 8;
        // The two-button grid is 308 wide; a 427 wide screen puts it at 59, with the buttons at 59
        // and 217.
        int gridX = align(gui.field_146294_l, buttonWidth * 2 + gap);
        // The button row is centred vertically inside the footer band at the bottom of the screen.
        int buttonY = gui.field_146295_m - HeaderFooterLayout.FOOTER + align(HeaderFooterLayout.FOOTER, 20);
        for (GuiButton b : buttons) {
            // Ids 0 and 1 take the left and right slots; any other button is left where it is.
            if (b.field_146127_k != 0 && b.field_146127_k != 1) continue;
            b.field_146128_h = b.field_146127_k == 0 ? gridX : gridX + buttonWidth + gap;
            b.field_146129_i = buttonY;
            b.field_146120_f = buttonWidth;
        }
        // The box revision wraps to 292 so the text fits the 300 wide box that drawMemory draws,
        // leaving at least 4px each side; otherwise lines wrap at 300.
        LINES.put(gui, wrap(gui.field_146297_k.field_71466_p, memoryMessage(),
                VanillaRevisions.messageScreen() == VanillaRevisions.MessageScreen.BOX_1_21_11 ? 292 : 300));
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
        // A draw already cancelled by an earlier handler is left alone.
        if (event.isCanceled()) return;
        GuiScreen gui = event.getGui();
        Class<?> type = gui.getClass();
        try {
            // The progress screen needs no stored lines; it is replaced only when
            // progressLineWhenStarted is set, and either way it returns before the LINES lookup.
            if (type == GuiScreenWorking.class) {
                if (VanillaRevisions.progressLineWhenStarted()) {
                    event.setCanceled(true);
                    drawWorking((GuiScreenWorking) gui, event.getMouseX(), event.getMouseY(),
                            event.getRenderPartialTicks());
                }

                return;
            }
            List<String> lines = LINES.get(gui);
            // No entry means the vanilla layout or a failed init, so vanilla draws the screen.
            if (lines == null) return;
            if (type == GuiYesNo.class) {
                // Cancelling the Pre event keeps the screen's own draw from running, so the
                // replacement must draw the background, text and widgets itself.
                event.setCanceled(true);
                drawConfirm((GuiYesNo) gui, lines, event.getMouseX(), event.getMouseY(),
                        event.getRenderPartialTicks());
            }
            else if (type == GuiDisconnected.class) {
                event.setCanceled(true);
                drawDisconnected((GuiDisconnected) gui, lines, event.getMouseX(), event.getMouseY(),
                        event.getRenderPartialTicks());
            }
            else if (type == GuiMemoryErrorScreen.class) {
                event.setCanceled(true);
                drawMemory(gui, lines, event.getMouseX(), event.getMouseY(),
                        event.getRenderPartialTicks());
            }
        }
        catch (RuntimeException e) {
            // A failing draw drops the entry so later frames fall back to vanilla instead of
            // failing every frame.
            LINES.remove(gui);
            BackportCore.LOGGER.error("Presentation: couldn't draw {}",
                    type.getSimpleName(), e);
        }
    }

    private static void drawConfirm(GuiYesNo gui, List<String> lines, int mouseX, int mouseY,
            float partial) {
        VanillaRevisions.ConfirmLayout layout = VanillaRevisions.confirmLayout();
        FontRenderer font = gui.field_146297_k.field_71466_p;
        String title = title(gui);
        int[] p = confirmPositions(layout, font, gui.field_146294_l, gui.field_146295_m, title, lines);
        gui.func_146276_q_();
        // In the column layout p[0] is the title's left edge, so the title is drawn as-is;
        // otherwise p[0] is a centre and the centred draw is used.
        if (layout == VanillaRevisions.ConfirmLayout.COLUMN_1_21_6) {
            font.func_175063_a(title, p[0], p[1], 0xFFFFFF);
        }
        else {
            gui.func_73732_a(font, title, p[0], p[1], 0xFFFFFF);
        }
        drawCenteredLines(gui, font, lines, p[2], p[3]);
        drawWidgets(gui, mouseX, mouseY, partial);
        confirmFrames++;
    }

    private static void drawDisconnected(GuiDisconnected gui, List<String> lines,
            int mouseX, int mouseY, float partial) {
        FontRenderer font = gui.field_146297_k.field_71466_p;
        int[] p = disconnectedPositions(VanillaRevisions.disconnectedLayout(), gui.field_146294_l,
                gui.field_146295_m, lines.size());
        // The title comes from the screen's private field and is centred from its measured width;
        // the message block is centred on its widest line, with its top at p[1].
        String title = ObfuscationReflectionHelper.getPrivateValue(GuiDisconnected.class, gui, "field_146306_a");
        gui.func_146276_q_();
        int titleWidth = font.func_78256_a(title);
        font.func_175063_a(title, align(gui.field_146294_l, titleWidth), p[0], 0xFFFFFF);
        drawCenteredLines(gui, font, lines, messageCenter(font, gui.field_146294_l, lines), p[1]);
        drawWidgets(gui, mouseX, mouseY, partial);
        disconnectedFrames++;
    }

    private static void drawMemory(GuiScreen gui, List<String> lines, int mouseX, int mouseY,
            float partial) {
        FontRenderer font = gui.field_146297_k.field_71466_p;
        gui.func_146276_q_();
        // Falls back to an English title when the language has no translation.
        String title = I18n.func_188566_a("outOfMemory.title")
                ? I18n.func_135052_a("outOfMemory.title", new Object[0])
                : "Out of memory!";
        int titleWidth = font.func_78256_a(title);
        // align(HEADER, 9) centres one 9px text line inside the header band.
        font.func_175063_a(title, align(gui.field_146294_l, titleWidth), align(HeaderFooterLayout.HEADER, 9), 0xFFFFFF);
        /* The space between the 33px title band and the 33px button band. */
        int content = gui.field_146295_m - HeaderFooterLayout.HEADER - HeaderFooterLayout.FOOTER;
        if (VanillaRevisions.messageScreen() == VanillaRevisions.MessageScreen.BOX_1_21_11) {
            // The boxed revision uses a fixed 300 wide box, 8px taller than the text with the text
            // 4px in, centred in the content area; five lines give a height of 53.
            int height = lines.size() * LINE + 8;
            int x = align(gui.field_146294_l, 300);
            int y = HeaderFooterLayout.HEADER + align(content, height);
            box(x, y, 300, height);
            drawCenteredLines(gui, font, lines, x + 150, y + 4);
        }
        else {
            // The older revision's box hugs the widest line, padded 4px on every side of the text
            // block.
            int width = maxWidth(font, lines);
            int height = lines.size() * LINE;
            int x = align(gui.field_146294_l, width);
            int y = HeaderFooterLayout.HEADER + align(content, height);
            box(x - 4, y - 4, width + 8, height + 8);
            drawCenteredLines(gui, font, lines, x + width / 2, y);
        }
        drawWidgets(gui, mouseX, mouseY, partial);
        memoryFrames++;
    }

    private static void drawWorking(GuiScreenWorking gui, int mouseX, int mouseY, float partial) {
        // The done flag is read first. Once it is set, the screen is closed by passing null to the
        // client unless the client's check returns true, and nothing is drawn this frame.
        boolean done = ObfuscationReflectionHelper.getPrivateValue(GuiScreenWorking.class, gui, "field_146592_h");
        if (done) {
            if (!gui.field_146297_k.func_181540_al()) gui.field_146297_k.func_147108_a(null);

            return;
        }
        String title = ObfuscationReflectionHelper.getPrivateValue(GuiScreenWorking.class, gui, "field_146591_a");
        String stage = ObfuscationReflectionHelper.getPrivateValue(GuiScreenWorking.class, gui, "field_146589_f");
        int progress = ObfuscationReflectionHelper.getPrivateValue(GuiScreenWorking.class, gui, "field_146590_g");
        gui.func_146276_q_();
        gui.func_73732_a(gui.field_146297_k.field_71466_p, title, gui.field_146294_l / 2, 70, 0xFFFFFF);
        // The stage line appears only with a non-empty stage and non-zero progress, e.g. stage
        // "Saving" at 42 draws "Saving 42%" at y 90, while 0% draws no line.
        if (stage != null && !stage.isEmpty() && progress != 0) {
            gui.func_73732_a(gui.field_146297_k.field_71466_p,
                    stage + " " + progress + '%', gui.field_146294_l / 2, 90, 0xFFFFFF);
        }
        drawWidgets(gui, mouseX, mouseY, partial);
        workingFrames++;
    }

    /**
     * Draws a single-line progress message: in a box at mid-screen for the boxed revisions,
     * otherwise centred at y 70.
     */
    public static void drawMessage(FontRenderer font, String message, int width, int height,
            VanillaRevisions.MessageScreen revision) {
        // Both box cases give the same spot for even widths: textWidth 100 on a 427x240 screen
        // puts a 124x33 box at (151,104) and the text at (163,116); they differ only in how odd
        // widths round.
        int textWidth = font.func_78256_a(message);
        switch (revision) {
            case BOX_1_21_11: {
                int boxWidth = textWidth + 24;
                int boxHeight = 33;
                int x = width / 2 - boxWidth / 2;
                int y = height / 2 - boxHeight / 2;
                box(x, y, boxWidth, boxHeight);
                font.func_175063_a(message, x + boxWidth / 2 - textWidth / 2,
                        y + 12, 0xFFFFFF);
                break;
            }
            case BOX_1_20_5: {
                int x = width / 2 - textWidth / 2;
                int y = height / 2 - 4;
                box(x - 12, y - 12, textWidth + 24, 33);
                font.func_175063_a(message, x, y, 0xFFFFFF);

                break;
            }
            default: {
                // Older revisions draw the text alone, centred at y 70 with no box.
                font.func_175063_a(message, width / 2 - textWidth / 2, 70.0F, 0xFFFFFF);

                break;
            }
        }
    }

    /** Black fill with a one-pixel grey rim. */
    static void box(int x, int y, int w, int h) {
        // The fill starts one column in because the left rim covers that column. The four rims are
        // then drawn over the fill's edges: the top and bottom rows span the full width, and the
        // left and right columns fit between them.
        Gui.func_73734_a(x + 1, y, x + w, y + h, 0xFF000000);
        int line = 0xFFA0A0A0;
        Gui.func_73734_a(x, y, x + w, y + 1, line);
        Gui.func_73734_a(x, y + h - 1, x + w, y + h, line);
        Gui.func_73734_a(x, y + 1, x + 1, y + h - 1, line);
        Gui.func_73734_a(x + w - 1, y + 1, x + w, y + h - 1, line);
    }

    static List<String> wrap(net.minecraft.client.gui.FontRenderer font, String text,
            int width) {
        // Null or empty text gives an empty, mutable list, which draws nothing and counts as zero
        // lines.
        if (text == null || text.isEmpty()) return new ArrayList<>();

        // Literal backslash-n sequences in the text become real line breaks before wrapping, and
        // the result is copied into a new list.
        return new ArrayList<>(font.func_78271_c(text.replace("\\n", "\n"), width));
    }

    /** The confirmation title, or an empty string when it is unset. */
    private static String title(GuiYesNo gui) {
        String title = ObfuscationReflectionHelper.getPrivateValue(GuiYesNo.class, gui, "field_146351_f");

        return title == null ? "" : title;
    }

    static String memoryMessage() {
        /* English fallback when the language has no entry. */
        return I18n.func_188566_a("outOfMemory.message")
                ? I18n.func_135052_a("outOfMemory.message", new Object[0])
                : "Minecraft has run out of memory.\n\nThis could be caused by a bug"
                + " in the game or by the Java Virtual Machine not being allocated"
                + " enough memory.\n\nTo prevent level corruption, the current game has"
                + " quit. We've tried to free up enough memory to let you go back to"
                + " the main menu and back to playing, but this may not have worked.\n\n"
                + "Please restart the game if you see this message again.";
    }

    /** Offset that centres an element in a space, truncated toward zero. */
    static int align(int screen, int element) {
        // Works through a float and a cast, e.g. align(427, 304) = (int) 61.5 = 61; a larger
        // element gives a negative offset, e.g. align(5, 10) = -2.
        return (int) ((screen - element) * 0.5f);
    }

    private static int maxWidth(FontRenderer font, List<String> lines) {
        int widest = 0;
        // An empty list gives 0.
        for (String line : lines) widest = Math.max(widest, font.func_78256_a(line));

        return widest;
    }

    private static int messageCenter(FontRenderer font, int width, List<String> lines) {
        int widest = maxWidth(font, lines);

        // The centre follows the rounded left edge of the block, e.g. width 427 with widest 200
        // gives 113 + 100 = 213.
        return align(width, widest) + widest / 2;
    }

    private static void drawCenteredLines(GuiScreen gui, FontRenderer font, List<String> lines,
            int centerX, int firstY) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Each line is centred on centerX by its own width and placed LINE pixels below the
            // one before.
            font.func_175063_a(line, centerX - font.func_78256_a(line) / 2,
                    firstY + i * LINE, 0xFFFFFF);
        }
    }

    private static void drawWidgets(GuiScreen gui, int mouseX, int mouseY, float partial) {
        // Buttons and then labels are read from the screen's private lists and drawn, because the
        // cancelled screen draw would otherwise have drawn them.
        List<GuiButton> buttons = ObfuscationReflectionHelper.getPrivateValue(GuiScreen.class, gui, "field_146292_n");
        for (GuiButton b : buttons) b.func_191745_a(gui.field_146297_k, mouseX, mouseY, partial);

        List<GuiLabel> labels = ObfuscationReflectionHelper.getPrivateValue(GuiScreen.class, gui, "field_146293_o");
        for (GuiLabel l : labels) l.func_146159_a(gui.field_146297_k, mouseX, mouseY);
    }

    public static List<String> lines(GuiScreen gui) {
        // Returns the stored list itself, or null when the screen has no entry.
        return LINES.get(gui);
    }
}
