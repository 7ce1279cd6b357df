/*
 * Reshapes the 1.12.2 Create World screen into three tabbed pages without replacing it. On init it
 * adds tab buttons, a difficulty button and an optional Game Rules button to the screen's own
 * button list, and it keeps a State per screen in a weak map. Each layout pass moves the screen's
 * buttons and text boxes onto the active page and hides the others; the draw event is cancelled so
 * the screen is painted here instead. Action and key events switch tabs or cycle the difficulty,
 * and pressing Create hands a non-default difficulty to NewWorldDifficulty, keyed by the save
 * folder. Vanilla state is read through fields looked up once in reflect(), and a failure there or
 * while drawing sets a session-wide flag that returns the stock screen.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.gamerules.NewWorldDifficulty;
import com.midezo.backportcore.gamerules.client.GameRulesClient;
import com.midezo.backportcore.gamerules.client.GameRulesScreen;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiLabel;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldType;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * The tabbed Create World screen in 1.12.2: it keeps every button 1.12.2's screen created and only moves
 * them onto the Game, World and More pages, adding a difficulty button and, when available, Game Rules.
 */
@SideOnly(Side.CLIENT)
public final class CreateWorldTabs {

    /**
     * Tab indices. They are also positions in TAB_KEYS and the order of the header buttons, so
     * GAME, WORLD and MORE must stay 0, 1 and 2.
     */
    public static final int GAME = 0, WORLD = 1, MORE = 2;

    /**
     * Translation keys for the tab titles. The array's length sets how the header width is split,
     * how Ctrl+Tab wraps, and which Ctrl+digit keys count.
     */
    private static final String[] TAB_KEYS = { "createWorld.tab.game.title", "createWorld.tab.world.title",
            "createWorld.tab.more.title" };
    /** Vertical anchor of each page's content within the body. */
    private static final float TAB_ALIGN_Y = 1f / 6f;

    /**
     * Texture bound by dirt() for the classic tiled background.
     */
    private static final ResourceLocation OPTIONS_BACKGROUND = Gui.field_110325_k;

    /**
     * Weak keys let a closed screen's State be collected, and the synchronized wrapper guards the
     * map itself. A screen has an entry only once onInit has run for it, and every handler returns
     * early without one.
     */
    private static final Map<GuiScreen, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Count of tabbed frames drawn; it grows only after both layout and draw finish without an
     * exception.
     */
    public static volatile int frames;
    /**
     * Set only when a tooltip is drawn, so it keeps the last text after the mouse moves away.
     */
    @javax.annotation.Nullable
    public static volatile String lastTooltip;

    /**
     * Set by a failed reflection lookup or by an exception while drawing. Once set, applies()
     * returns false for the rest of the session, so every handler leaves the screen to vanilla.
     */
    private static boolean broken;

    // Reflected GuiCreateWorld state; it has no accessors for any of it.
    private static Field nameField;
    private static Field seedField;
    private static Field saveDirName;
    private static Field gameMode;
    private static Field hardcore;
    private static Field allowCheats;
    private static Field selectedIndex;
    private static Field moreDisplay;
    private static Field parent;
    private static Field btnGameMode;
    private static Field btnMoreOptions;
    private static Field btnMapFeatures;
    private static Field btnBonusItems;
    private static Field btnMapType;
    private static Field btnAllowCommands;
    private static Field btnCustomizeType;
    /**
     * These two are declared on GuiScreen rather than GuiCreateWorld, so reflect() looks them up
     * there.
     */
    private static Field buttonList;
    private static Field labelList;
    /**
     * Invoked by select() to keep vanilla's more-options flag in step with the chosen tab.
     */
    private static Method showMoreWorldOptions;

    /**
     * Per-screen choices and layout results. It survives a re-init of the same screen, so the tab
     * and difficulty persist while the buttons are rebuilt.
     */
    static final class State {
        int tab = GAME;
        /** The difficulty this world will be created with. */
        EnumDifficulty difficulty;
        /**
         * Rebuilt on every init. layout() positions these buttons and onAction matches clicks
         * against them.
         */
        final List<TabButton> tabs = new ArrayList<>();
        /** The difficulty button this screen adds. */
        DifficultyButton difficultyButton;
        /** Shown on the More page when the game rules screen is available. */
        @javax.annotation.Nullable
        GuiButton gameRules;
        /** Buttons hidden off the More page, with the visibility to restore there. */
        final Map<GuiButton, Boolean> hidden = new IdentityHashMap<>();
        /**
         * Coordinates computed by layout() and read by draw() for the hand-drawn labels, so layout
         * must run before draw in each frame.
         */
        int nameLabelX;
        int nameLabelY;
        int nameBoxX;
        int nameBoxY;
        int seedX;
        int seedY;
        int switchY;
    }

    /**
     * True only for exactly GuiCreateWorld, not a subclass. It also requires the revision switch
     * to be on and reflection to have succeeded. reflect() is checked last, so it runs only for
     * matching screens, and it returns false for good once broken is set.
     */
    public static boolean applies(@javax.annotation.Nullable GuiScreen gui) {
        return gui != null && gui.getClass() == GuiCreateWorld.class && VanillaRevisions.createWorldTabs()
                && reflect();
    }

    /**
     * Returns -1 for a screen that has no tab state.
     */
    public static int tab(GuiScreen gui) {
        State st = STATES.get(gui);
        return st == null ? -1 : st.tab;
    }

    /** The difficulty the world will be created with, or {@code null} when the screen is not tabbed. */
    @javax.annotation.Nullable
    public static EnumDifficulty difficulty(GuiScreen gui) {
        State st = STATES.get(gui);
        return st == null ? null : st.difficulty;
    }

    /** The difficulty button, or {@code null} when the screen is not tabbed. */
    @javax.annotation.Nullable
    public static GuiButton difficultyButton(GuiScreen gui) {
        State st = STATES.get(gui);
        return st == null ? null : st.difficultyButton;
    }

    /**
     * A copy of the tab buttons; returns an empty list when none exist (never {@code null}).
     */
    public static List<GuiButton> tabButtons(GuiScreen gui) {
        State st = STATES.get(gui);
        // Returns a fresh copy, so callers cannot change the list that layout() iterates.
        return st == null ? java.util.Collections.<GuiButton> emptyList() : new ArrayList<>(st.tabs);
    }

    /** The Game Rules button, or {@code null} when there is none. */
    @javax.annotation.Nullable
    public static GuiButton gameRulesButton(GuiScreen gui) {
        State st = STATES.get(gui);
        return st == null ? null : st.gameRules;
    }

    /** Switches a tabbed screen to the given tab. */
    public static void select(GuiScreen gui, int tab) {
        // Both checks are needed: a screen can still have a State entry after broken has switched
        // tabbing off.
        State st = STATES.get(gui);
        if (st != null && applies(gui)) {
            select((GuiCreateWorld) gui, st, tab);
        }
    }

    /**
     * LOWEST priority makes this run after the other Post handlers, so the buttons they add are
     * already in the list when layout() sorts the leftovers onto the More page.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onInit(final GuiScreenEvent.InitGuiEvent.Post event) {
        if (!applies(event.getGui())) {
            return;
        }
        GuiCreateWorld gui = (GuiCreateWorld) event.getGui();
        // An existing State means the same screen is being re-initialised. The tab and difficulty
        // are kept, but the buttons are rebuilt because vanilla has just recreated its own.
        State st = STATES.get(gui);
        if (st == null) {
            st = new State();
            // Starts from the options' field_74318_M value, which onAction later compares against
            // to decide whether the choice differs from the default.
            st.difficulty = Minecraft.func_71410_x().field_71474_y.field_74318_M;
            // Opens on World if 1.12.2's screen was already showing its more options
            st.tab = bool(moreDisplay, gui) ? WORLD : GAME;
            STATES.put(gui, st);
        }
        // hidden still refers to the previous init's buttons, so it is emptied before layout()
        // fills it again.
        st.hidden.clear();
        st.tabs.clear();
        for (int i = 0; i < TAB_KEYS.length; i++) {
            st.tabs.add(new TabButton(i, st));
        }
        st.difficultyButton = new DifficultyButton(st);

        // Added after vanilla's buttons, so Create and Cancel stay at indices 0 and 1, which
        // layout() and onAction rely on.
        List<GuiButton> list = event.getButtonList();
        list.addAll(st.tabs);
        list.add(st.difficultyButton);

        // Game Rules, only when its screen is available
        st.gameRules = null;
        if (GameRulesScreen.available()) {
            // Created at 0,0; layout() gives it its position below before anything is drawn.
            st.gameRules = new OptionWidgets.Action(0, 0, 210,
                    I18n.func_135052_a("selectWorld.gameRules", new Object[0]), () -> GameRulesClient.open(gui));
            list.add(st.gameRules);
        }
        // Lays the page out at once, so input that arrives before the first frame sees the final
        // positions.
        layout(gui, st);
    }

    /**
     * Cancelling the Pre event means vanilla does not draw a tabbed screen at all; everything
     * visible comes from draw().
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDraw(final GuiScreenEvent.DrawScreenEvent.Pre event) {
        GuiScreen gui = event.getGui();
        State st = STATES.get(gui);
        if (st == null || !applies(gui)) {
            return;
        }
        event.setCanceled(true);
        try {
            // Layout runs every frame, so positions, widths, enabled flags and visibility follow
            // the current tab and the hardcore and world-type flags even after vanilla has changed
            // them.
            layout((GuiCreateWorld) gui, st);
            draw((GuiCreateWorld) gui, st, event.getMouseX(), event.getMouseY(), event.getRenderPartialTicks());
            frames++;
        } catch (Exception e) {
            // Fall back to 1.12.2's screen for the rest of the session instead of failing every frame
            BackportCore.LOGGER.error("Create World: the tabbed screen failed; 1.12.2's screen is back", e);
            // broken makes reflect() and applies() fail from now on. Removing the State and
            // displaying the same screen again lets it initialise once more without tabs.
            broken = true;
            STATES.remove(gui);
            Minecraft.func_71410_x().func_147108_a(gui);
        }
    }

    /**
     * Runs before vanilla handles the click, so a non-default difficulty is recorded before Create
     * starts the world.
     */
    @SubscribeEvent
    public void onAction(final GuiScreenEvent.ActionPerformedEvent.Pre event) {
        GuiScreen gui = event.getGui();
        State st = STATES.get(gui);
        if (st == null || !applies(gui)) {
            return;
        }
        // Create is recognised by id 0, by being first in the list, and by its enabled flag, so a
        // click on a disabled Create hands nothing over.
        GuiButton b = event.getButton();
        if (b instanceof TabButton) {
            select((GuiCreateWorld) gui, st, ((TabButton) b).index);
        } else if (b == st.difficultyButton) {
            // Shift cycles backward
            st.difficulty = cycle(st.difficulty, GuiScreen.func_146272_n() ? -1 : 1);
        } else if (b.field_146127_k == 0 && b == buttons(gui).get(0) && b.field_146124_l) {
            // Create: a difficulty other than the default is handed over for the new world
            String folder = (String) get(saveDirName, gui);
            // Records the difficulty only when it differs from the options' value, keyed by the
            // save folder; otherwise any pending choice is cleared so an earlier screen's pick
            // cannot reach this world. For example, with options on NORMAL and the button on HARD,
            // HARD is recorded, while NORMAL on both clears it.
            if (folder != null && st.difficulty != Minecraft.func_71410_x().field_71474_y.field_74318_M) {
                NewWorldDifficulty.expect(folder, st.difficulty);
            } else {
                NewWorldDifficulty.clear();
            }
        }
    }

    /**
     * Post runs after vanilla's own action handling, which is when that handling may have moved or
     * shown buttons.
     */
    @SubscribeEvent
    public void onActionDone(final GuiScreenEvent.ActionPerformedEvent.Post event) {
        GuiScreen gui = event.getGui();
        State st = STATES.get(gui);
        if (st == null || !applies(gui)) {
            return;
        }
        // Vanilla's action handling moves and shows buttons; lay the page out again at once
        layout((GuiCreateWorld) gui, st);
    }

    @SubscribeEvent
    public void onKey(final GuiScreenEvent.KeyboardInputEvent.Pre event) {
        GuiScreen gui = event.getGui();
        State st = STATES.get(gui);
        // Reacts to key presses only; releases and other screens pass through to vanilla
        // unchanged.
        if (st == null || !applies(gui) || !Keyboard.getEventKeyState()) {
            return;
        }
        int key = Keyboard.getEventKey();
        if (key == Keyboard.KEY_ESCAPE) {
            // Escape is consumed here and goes straight to the parent screen read through
            // reflection.
            event.setCanceled(true);
            // Back to the parent screen
            Minecraft.func_71410_x().func_147108_a((GuiScreen) get(parent, gui));
        } else if (GuiScreen.func_146271_m() && key == Keyboard.KEY_TAB) {
            // With the func_146271_m modifier held, Tab moves one tab forward, or back when
            // func_146272_n is also true. floorMod keeps the index in 0..2: going back from GAME
            // gives floorMod(-1, 3) = 2, which is MORE.
            event.setCanceled(true);
            select((GuiCreateWorld) gui, st,
                    Math.floorMod(st.tab + (GuiScreen.func_146272_n() ? -1 : 1), TAB_KEYS.length));
        } else if (GuiScreen.func_146271_m() && key >= Keyboard.KEY_1 && key < Keyboard.KEY_1 + TAB_KEYS.length) {
            // The key codes for 1, 2 and 3 are consecutive in LWJGL, so the range check maps them
            // to tabs 0, 1 and 2.
            event.setCanceled(true);
            select((GuiCreateWorld) gui, st, key - Keyboard.KEY_1);
        }
    }

    /**
     * Any tab other than GAME turns vanilla's more-options flag on, and GAME turns it off. The
     * reflective call is made only when the flag disagrees, and a failure is rethrown unchecked.
     */
    private static void select(GuiCreateWorld gui, State st, int tab) {
        st.tab = tab;
        boolean more = tab != GAME;
        if (bool(moreDisplay, gui) != more) {
            try {
                showMoreWorldOptions.invoke(gui, more);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        ((GuiTextField) get(nameField, gui)).func_146195_b(false);
        ((GuiTextField) get(seedField, gui)).func_146195_b(false);
        // Both text boxes lose focus above so keystrokes cannot reach a box that may now sit off
        // the page; then the new page is laid out.
        layout(gui, st);
    }

    /** Places every button for the current tab; the other pages' buttons are hidden. */
    static void layout(GuiCreateWorld gui, State st) {
        // Reads the screen size and every reflected button each time, because vanilla may have
        // recreated them since the last call.
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = mc.field_71466_p;
        int w = gui.field_146294_l;
        int h = gui.field_146295_m;
        // modern chooses the newer footer height and gap whenever MenuBackground is active.
        boolean modern = MenuBackground.active();

        List<GuiButton> list = buttons(gui);
        // Relies on vanilla's button order: Create first and Cancel second.
        GuiButton create = list.get(0);
        GuiButton cancel = list.get(1);
        GuiButton mode = button(btnGameMode, gui);
        GuiButton features = button(btnMapFeatures, gui);
        GuiButton bonus = button(btnBonusItems, gui);
        GuiButton type = button(btnMapType, gui);
        GuiButton cheats = button(btnAllowCommands, gui);
        GuiButton customize = button(btnCustomizeType, gui);
        GuiButton moreOptions = button(btnMoreOptions, gui);

        // Footer height and the gap between Create and Cancel differ between the modern and
        // classic looks.
        int footer = modern ? HeaderFooterLayout.FOOTER : 36;
        int gap = modern ? 8 : 10;

        // Footer: Create and Cancel
        int fx = (int) (0.5f * (w - 300 - gap));
        // Two 150-wide buttons plus the gap are centred. With w = 427 and gap 10, fx = (int)(0.5 *
        // 117) = 58 and Cancel sits at 218. The 20-high buttons are centred in the footer band, so
        // a 36 footer puts fy at h - 36 + 8.
        int fy = h - footer + (int) (0.5f * (footer - 20));
        place(create, fx, fy, 150, true);
        place(cancel, fx + 150 + gap, fy, 150, true);

        // The tabs replace More World Options
        place(moreOptions, 0, 0, moreOptions.field_146120_f, false);

        // Header: the tabs
        int tabsWidth = Math.min(400, w) - 28;
        // The header is at most 400 wide, less 28, and is split evenly with sizes rounded up to
        // even numbers. With w = 427 this gives tabsWidth 372, tabWidth even(124) = 124 and tabsX
        // even(27) = 28.
        int tabWidth = even(tabsWidth / TAB_KEYS.length);
        int tabsX = even((w - tabsWidth) / 2);
        for (TabButton t : st.tabs) {
            t.field_146128_h = tabsX + t.index * tabWidth;
            t.field_146129_i = 0;
            t.field_146120_f = tabWidth;
            // Tab height is forced to 24, the height of the header strip that draw() paints.
            t.setHeight(24);
            t.field_146125_m = true; // always shown, whatever the page
        }

        // Body
        int top = 24;
        // In the modern look the body ends at the top of the footer band; in the classic look it
        // ends at the top of the footer buttons.
        int bottom = modern ? h - footer : fy;
        int area = bottom - top;
        // The debug world type disables several options below.
        boolean debug = worldType(gui) == WorldType.field_180272_g;
        boolean isHardcore = bool(hardcore, gui);
        boolean game = st.tab == GAME;

        // Game page
        int gx = (int) (0.5f * (w - 210));
        // The Game group is 117 high: a label, a box at +13 and three 20-high buttons at 28-pixel
        // steps from +41. Its top sits one sixth of the spare height down, so area 300 gives gy =
        // 24 + (int)(183 / 6) = 54.
        int gy = top + (int) (TAB_ALIGN_Y * (area - 117));
        // The label and the 208-wide name box share a left edge, centred in the 210 column by
        // whichever is wider, so a label wider than 208 moves both to the left.
        int labelled = Math.max(font.func_78256_a(I18n.func_135052_a("selectWorld.enterName", new Object[0])), 208);
        st.nameLabelX = gx + (int) (0.5f * (210 - labelled));
        st.nameLabelY = gy;
        st.nameBoxX = st.nameLabelX;
        st.nameBoxY = gy + 13;
        box((GuiTextField) get(nameField, gui), game, st.nameBoxX, st.nameBoxY, 208);

        place(mode, gx, gy + 41, 210, game);
        // The game mode button cannot be used in the debug world type.
        mode.field_146124_l = !debug;
        place(st.difficultyButton, gx, gy + 69, 210, game);
        // Hardcore locks the difficulty, and texts() and tooltip() then show Hard whatever was
        // chosen.
        st.difficultyButton.field_146124_l = !isHardcore;
        // Disabled in hardcore and debug worlds
        place(cheats, gx, gy + 97, 210, game);
        cheats.field_146124_l = !isHardcore && !debug;

        // World page
        boolean world = st.tab == WORLD;
        // The World page uses a 310 column: two 150 buttons 10 apart, with the 308-wide seed box
        // below them.
        int wx = (int) (0.5f * (w - 310));
        int wy = top + (int) (TAB_ALIGN_Y * (area - 117));
        place(type, wx, wy, 150, world);
        place(customize, wx + 160, wy, 150, world);
        // Customize is enabled only for a world type that reports it can be customised, and never
        // in debug.
        customize.field_146124_l = !debug && worldType(gui).isCustomizable();
        st.seedX = wx;
        st.seedY = wy + 28;
        box((GuiTextField) get(seedField, gui), world, wx, wy + 41, 308);
        // The toggle row starts 12 pixels below the seed box's bottom edge (wy + 61). The 44-wide
        // toggles are right-aligned in the column, while draw() puts their names at the column's
        // left.
        st.switchY = wy + 69 + 4;
        place(features, wx + 310 - 44, st.switchY, 44, world);
        // Structures cannot be toggled in debug or in the field_180271_f world type.
        features.field_146124_l = !debug && worldType(gui) != WorldType.field_180271_f;
        place(bonus, wx + 310 - 44, st.switchY + 24, 44, world);
        // The bonus chest toggle is disabled in hardcore and debug, matching the Off that texts()
        // shows for hardcore.
        bonus.field_146124_l = !isHardcore && !debug;

        // More: Game Rules and every remaining button
        boolean more = st.tab == MORE;
        // Any button not handled above goes on the More page, stacked in list order under Game
        // Rules.
        List<GuiButton> others = new ArrayList<>();
        for (GuiButton b : list) {
            if (b == create || b == cancel || b == mode || b == features || b == bonus || b == type || b == cheats
                    || b == customize || b == moreOptions || b instanceof TabButton || b == st.difficultyButton
                    || b == st.gameRules) {
                continue;
            }
            others.add(b);
        }
        // Height of the group, anchored like the other pages
        int height = (st.gameRules == null ? -8 : 20);
        for (GuiButton b : others) {
            height += 8 + b.field_146121_g;
        }
        int mx = (int) (0.5f * (w - 210));
        // The More group is anchored one sixth of the spare height down, like the Game and World
        // pages.
        int y = top + (int) (TAB_ALIGN_Y * (area - height));
        if (st.gameRules != null) {
            place(st.gameRules, mx, y, 210, more);
            y += 28;
        }
        for (GuiButton b : others) {
            if (more) {
                // Visibility is restored only for buttons this code hid; a button that was already
                // hidden when it left More stays hidden.
                Boolean was = st.hidden.remove(b);
                if (was != null) {
                    b.field_146125_m = was; // restore what was hidden off this page
                }
                // Each button keeps its own width and is centred in the 210 column.
                b.field_146128_h = mx + (int) (0.5f * (210 - b.field_146120_f));
                b.field_146129_i = y;
            } else if (b.field_146125_m) {
                // Hidden, not removed, and shown again on More
                st.hidden.put(b, Boolean.TRUE);
                b.field_146125_m = false;
            }
            // y advances for every button, visible or not, so each keeps a fixed slot on the More
            // page.
            y += 8 + b.field_146121_g;
        }
    }

    /**
     * Sets position, width and visibility; the button keeps its own height.
     */
    private static void place(GuiButton b, int x, int y, int width, boolean visible) {
        b.field_146128_h = x;
        b.field_146129_i = y;
        b.field_146120_f = width;
        b.field_146125_m = visible;
    }

    /**
     * A hidden box is moved to x = -10000, which drawBox treats as off screen, and it loses focus
     * so it cannot take typing. Its height is always set to 20.
     */
    private static void box(GuiTextField field, boolean shown, int x, int y, int width) {
        field.field_146209_f = shown ? x : -10_000;
        field.field_146210_g = y;
        field.field_146218_h = width;
        field.field_146219_i = 20;
        field.func_146189_e(shown);
        if (!shown) {
            field.func_146195_b(false);
        }
    }

    /**
     * Rounds up to an even number: 97 gives 98 and 124 stays 124. Negative odd values round toward
     * zero, so -3 gives -2.
     */
    private static int even(int value) {
        return (value + 1) / 2 * 2;
    }

    /**
     * Relies on layout() having run in this frame, both for button positions and for the label
     * coordinates kept in State. Painting order matters: background, page labels, buttons, screen
     * labels, text boxes, footer separator, and tooltip last.
     */
    private static void draw(GuiCreateWorld gui, State st, int mouseX, int mouseY, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = mc.field_71466_p;
        int w = gui.field_146294_l;
        int h = gui.field_146295_m;
        boolean modern = MenuBackground.active();
        int footer = modern ? HeaderFooterLayout.FOOTER : 36;

        // Background and header
        if (modern) {
            // Body background first, with the header texture then laid over the top 24 pixels.
            MenuBackground.drawScreen(gui, 24);
            // The header texture tiles at 16x16
            net.minecraft.util.ResourceLocation header = MenuBackground.texture(mc, "tab_header_background");
            if (header != null) {
                blit(mc, header, 0, 0, 0, 0, w, 24, 16, 16);
            }
            // Header separator to either side of the tabs
            TabButton first = st.tabs.get(0);
            TabButton last = st.tabs.get(st.tabs.size() - 1);
            // The header separator is drawn only to the left of the first tab and the right of the
            // last, so it never runs under the tabs.
            MenuBackground.separator(mc, "header_separator", 0, 22, first.field_146128_h, true);
            MenuBackground.separator(mc, "header_separator", last.field_146128_h + last.field_146120_f, 22,
                    w - last.field_146128_h - last.field_146120_f, true);
        } else {
            // Classic look: a dirt background over the whole screen, then a solid black header
            // strip drawn over it.
            lightDirt(mc, w, h);
            Gui.func_73734_a(0, 0, w, 24, 0xFF000000);
            MenuBackground.separator(mc, "header_separator", 0, 22, w, true);
        }

        // Labels of the active page
        int white = 0xFFFFFF;
        if (st.tab == GAME) {
            font.func_175063_a(I18n.func_135052_a("selectWorld.enterName", new Object[0]), st.nameLabelX,
                    st.nameLabelY, white);
        } else if (st.tab == WORLD) {
            font.func_175063_a(I18n.func_135052_a("selectWorld.enterSeed", new Object[0]), st.seedX, st.seedY, white);
            // The toggle names sit at the column's left edge, 5 pixels down, so they line up with
            // the 20-high toggles at the right.
            font.func_175063_a(label("selectWorld.mapFeatures"), st.seedX, st.switchY + 5, white);
            font.func_175063_a(label("selectWorld.bonusItems"), st.seedX, st.switchY + 24 + 5, white);
        }

        // Button texts, then the buttons and the screen's labels
        texts(gui, st);
        // texts() has just refreshed the button labels, so they reflect clicks handled in this
        // frame.
        for (GuiButton b : buttons(gui)) {
            b.func_191745_a(mc, mouseX, mouseY, partialTicks);
        }
        // The screen's label list is drawn after the buttons.
        for (GuiLabel l : labels(gui)) {
            l.func_146159_a(mc, mouseX, mouseY);
        }

        // The text boxes, drawn by hand
        drawBox(font, (GuiTextField) get(nameField, gui), null);
        // Only the seed box gets a hint.
        drawBox(font, (GuiTextField) get(seedField, gui), I18n.func_135052_a("selectWorld.seedInfo", new Object[0]));

        // Footer separator
        if (modern) {
            MenuBackground.separator(mc, "footer_separator", 0, h - footer - 2, w, false);
        } else {
            // The classic separator's y is rounded to an even number.
            MenuBackground.separator(mc, "footer_separator", 0, even(h - footer - 2), w, false);
        }

        // The tooltip last, so nothing draws over it
        String tooltip = tooltip(gui, st, mouseX, mouseY);
        // Each newline-separated part is wrapped to 170 pixels on its own, so line breaks in the
        // translation survive the wrapping.
        if (tooltip != null) {
            List<String> lines = new ArrayList<>();
            for (String part : tooltip.split("\n")) {
                lines.addAll(font.func_78271_c(part, 170));
            }
            gui.func_146283_a(lines, mouseX, mouseY);
            // Recorded only after the tooltip has been handed to the screen to draw.
            lastTooltip = tooltip;
        }
    }

    /** The translated label without its trailing colons, ASCII or full-width. */
    static String label(String key) {
        // Trimming repeats, so "Name : :" and a trailing full-width colon both reduce to "Name"; a
        // string made only of colons ends up empty.
        String s = I18n.func_135052_a(key, new Object[0]).trim();
        while (s.endsWith(":") || s.endsWith("\uff1a")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }

    /**
     * Rewrites the option texts every frame from reflected vanilla fields, replacing vanilla's own
     * wording with the "Label: value" form.
     */
    private static void texts(GuiCreateWorld gui, State st) {
        boolean isHardcore = bool(hardcore, gui);
        // Value buttons read "Label: value"
        button(btnGameMode, gui).field_146126_j = label("selectWorld.gameMode") + ": "
                + I18n.func_135052_a("selectWorld.gameMode." + get(gameMode, gui), new Object[0]);

        // Hardcore always shows Hard
        st.difficultyButton.field_146126_j = label("options.difficulty") + ": "
                + I18n.func_135052_a((isHardcore ? EnumDifficulty.HARD : st.difficulty).func_151526_b(), new Object[0]);

        // Off in hardcore, whatever the player set
        button(btnAllowCommands, gui).field_146126_j = label(VanillaRevisions.allowCommandsWording()
                ? "selectWorld.allowCommands.new" : "selectWorld.allowCommands") + ": "
                + onOff(bool(allowCheats, gui) && !isHardcore);

        // The map type shows the translated name of the world type that worldType() resolves.
        button(btnMapType, gui).field_146126_j =
                label("selectWorld.mapType") + ": " + I18n.func_135052_a(worldType(gui).func_77128_b(), new Object[0]);
        button(btnCustomizeType, gui).field_146126_j =
                I18n.func_135052_a("selectWorld.customizeType", new Object[0]);
        // The toggles show only On or Off, because draw() paints their names beside them.
        button(btnMapFeatures, gui).field_146126_j = onOff(structures(gui));
        button(btnBonusItems, gui).field_146126_j = onOff(bonusChest(gui) && !isHardcore);

        // Tab titles are translated again each frame, so a change of language appears without a
        // re-init.
        for (TabButton t : st.tabs) {
            t.field_146126_j = I18n.func_135052_a(TAB_KEYS[t.index], new Object[0]);
        }
    }

    /** The tooltip of the hovered option on the active page, if it has one. */
    @javax.annotation.Nullable
    private static String tooltip(GuiCreateWorld gui, State st, int mouseX, int mouseY) {
        // The name box's tooltip shows the target save folder in italics. It is checked first, and
        // only on the Game page.
        GuiTextField name = (GuiTextField) get(nameField, gui);
        if (st.tab == GAME && over(mouseX, mouseY, name.field_146209_f, name.field_146210_g, name.field_146218_h,
                name.field_146219_i)) {
            return I18n.func_135052_a("selectWorld.targetFolder",
                    new Object[] { TextFormatting.ITALIC + (String) get(saveDirName, gui) + TextFormatting.RESET });
        }
        // The last visible button under the mouse wins, matching the draw order, in which later
        // buttons paint on top.
        GuiButton hovered = null;
        for (GuiButton b : buttons(gui)) {
            if (b.field_146125_m
                    && over(mouseX, mouseY, b.field_146128_h, b.field_146129_i, b.field_146120_f, b.field_146121_g)) {
                hovered = b;
            }
        }
        if (hovered == null) {
            return null;
        }
        boolean isHardcore = bool(hardcore, gui);
        if (hovered == button(btnGameMode, gui)) {
            return I18n.func_135052_a("selectWorld.gameMode." + get(gameMode, gui) + ".info", new Object[0]);
        }
        if (hovered == st.difficultyButton) {
            // Hardcore shows Hard's info text, matching the button label.
            return I18n.func_135052_a((isHardcore ? EnumDifficulty.HARD : st.difficulty).func_151526_b() + ".info",
                    new Object[0]);
        }
        if (hovered == button(btnAllowCommands, gui)) {
            return I18n.func_135052_a("selectWorld.allowCommands.info", new Object[0]);
        }
        if (hovered == button(btnMapFeatures, gui)) {
            return I18n.func_135052_a("selectWorld.mapFeatures.info", new Object[0]);
        }
        // The map type gets a tooltip only when the world type's func_151357_h is true, and its
        // text comes from func_151359_c.
        if (hovered == button(btnMapType, gui) && worldType(gui).func_151357_h()) {
            return I18n.func_135052_a(worldType(gui).func_151359_c(), new Object[0]);
        }
        return null;
    }

    /**
     * A half-open rectangle: x through x + width - 1 is inside, x + width is not.
     */
    private static boolean over(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Draws a text box with a plain frame and an optional grey hint while it is empty and unfocused.
     *
     * Boxes that {@link #box} moved off screen are skipped.
     */
    private static void drawBox(FontRenderer font, GuiTextField field, @javax.annotation.Nullable String hint) {
        // Skips a box that is not visible or that box() moved to -10000.
        if (!field.func_146176_q() || field.field_146209_f < -1000) {
            return;
        }
        int x = field.field_146209_f;
        int y = field.field_146210_g;
        int width = field.field_146218_h;
        int height = field.field_146219_i;
        // The frame is white while focused and grey otherwise; the black fill inside leaves a
        // 1-pixel border.
        Gui.func_73734_a(x, y, x + width, y + height, field.func_146206_l() ? 0xFFFFFFFF : 0xFFA0A0A0);
        Gui.func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        field.func_146185_a(false); // the frame is drawn above
        // The box is shrunk to an inner text area, 4 pixels in, centred vertically and 8 pixels
        // narrower, so its own draw places the text inside the frame. The finally block restores
        // the real bounds even if drawing throws, because layout() and tooltip() read them.
        field.field_146209_f = x + 4;
        field.field_146210_g = y + (height - 8) / 2;
        field.field_146218_h = width - 8;
        try {
            field.func_146194_f();
        } finally {
            field.func_146185_a(true);
            field.field_146209_f = x;
            field.field_146210_g = y;
            field.field_146218_h = width;
        }
        // The hint shows only while the box is empty and unfocused, in the same inset position as
        // typed text.
        if (hint != null && field.func_146179_b().isEmpty() && !field.func_146206_l()) {
            font.func_175063_a(hint, x + 4, y + (height - 8) / 2, 5592405);
        }
    }

    // The classic mode, drawn over the whole screen
    private static void lightDirt(Minecraft mc, int w, int h) {
        // Prefers the light dirt texture when it exists and otherwise falls back to a darkened
        // options texture.
        net.minecraft.util.ResourceLocation light = MenuBackground.texture(mc, "light_dirt_background");
        if (light != null) {
            // Tiled at 32x32
            blit(mc, light, 0, 0, 0, 0, w, h, 32, 32);
            return;
        }
        // Brightness 76 of 255 tints the fallback texture darker.
        dirt(mc, 0, 0, w, h, 76);
    }

    /**
     * Draws one quad whose texture coordinates are the screen coordinates divided by 32, so the
     * texture repeats every 32 pixels and lines up across separate calls. For example, a width of
     * 64 runs u from 0 to 2, two repeats. brightness tints all four corners equally.
     */
    static void dirt(Minecraft mc, int x, int y, int width, int height, int brightness) {
        GlStateManager.func_179140_f();
        GlStateManager.func_179106_n();
        GlStateManager.func_179098_w();
        mc.func_110434_K().func_110577_a(OPTIONS_BACKGROUND);
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // Mode 7 is GL_QUADS, with vertices given counter-clockwise from the bottom-left corner.
        buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        double u0 = x / 32.0;
        double v0 = y / 32.0;
        double u1 = (x + width) / 32.0;
        double v1 = (y + height) / 32.0;
        buffer.func_181662_b(x, y + height, 0).func_187315_a(u0, v1).func_181669_b(brightness, brightness,
                brightness, 255).func_181675_d();
        buffer.func_181662_b(x + width, y + height, 0).func_187315_a(u1, v1).func_181669_b(brightness, brightness,
                brightness, 255).func_181675_d();
        buffer.func_181662_b(x + width, y, 0).func_187315_a(u1, v0).func_181669_b(brightness, brightness,
                brightness, 255).func_181675_d();
        buffer.func_181662_b(x, y, 0).func_187315_a(u0, v0).func_181669_b(brightness, brightness, brightness,
                255).func_181675_d();
        tessellator.func_78381_a();
    }

    /** Draws a texture region with alpha blending. */
    static void blit(Minecraft mc, net.minecraft.util.ResourceLocation texture, int x, int y, float u, float v,
            int width, int height, float texWidth, float texHeight) {
        // Blending is switched on for this draw and switched off again at the end, so later
        // drawing starts without it.
        GlStateManager.func_179147_l();
        // Standard alpha blending, whatever was left set before
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        mc.func_110434_K().func_110577_a(texture);
        Gui.func_146110_a(x, y, u, v, width, height, texWidth, texHeight);
        GlStateManager.func_179084_k();
    }

    /**
     * Translated On or Off.
     */
    private static String onOff(boolean on) {
        return I18n.func_135052_a(on ? "options.on" : "options.off", new Object[0]);
    }

    /** @param by +1 to the next, -1 to the previous */
    static EnumDifficulty cycle(EnumDifficulty d, int by) {
        // Wraps around the enum in both directions through floorMod: HARD + 1 gives PEACEFUL, and
        // PEACEFUL - 1 gives HARD.
        EnumDifficulty[] all = EnumDifficulty.values();
        return all[Math.floorMod(d.ordinal() + by, all.length)];
    }

    private static WorldType worldType(GuiCreateWorld gui) {
        // The index comes from vanilla's selected-index field; an empty slot in the array falls
        // back to field_77137_b.
        WorldType t = WorldType.field_77139_a[(int) get(selectedIndex, gui)];
        return t == null ? WorldType.field_77137_b : t;
    }

    private static boolean structures(GuiCreateWorld gui) {
        // Looked up on every call rather than cached by reflect(), so a missing field here throws
        // at that point.
        return bool(field("generateStructuresEnabled", "field_146341_s"), gui);
    }

    private static boolean bonusChest(GuiCreateWorld gui) {
        return bool(field("bonusChestEnabled", "field_146338_v"), gui);
    }

    /**
     * synchronized so that concurrent first calls do not interleave. nameField doubles as the
     * marker that the lookups are done, and each field is tried under either of two names.
     */
    private static synchronized boolean reflect() {
        if (broken) {
            return false;
        }
        if (nameField != null) {
            return true;
        }
        try {
            nameField = field("worldNameField", "field_146333_g");
            seedField = field("worldSeedField", "field_146335_h");
            saveDirName = field("saveDirName", "field_146336_i");
            gameMode = field("gameMode", "field_146342_r");
            hardcore = field("hardCoreMode", "field_146337_w");
            allowCheats = field("allowCheats", "field_146340_t");
            selectedIndex = field("selectedIndex", "field_146331_K");
            moreDisplay = field("inMoreWorldOptionsDisplay", "field_146344_y");
            parent = field("parentScreen", "field_146332_f");
            btnGameMode = field("btnGameMode", "field_146343_z");
            btnMoreOptions = field("btnMoreOptions", "field_146324_A");
            btnMapFeatures = field("btnMapFeatures", "field_146325_B");
            btnBonusItems = field("btnBonusItems", "field_146326_C");
            btnMapType = field("btnMapType", "field_146320_D");
            btnAllowCommands = field("btnAllowCommands", "field_146321_E");
            btnCustomizeType = field("btnCustomizeType", "field_146322_F");
            buttonList = ReflectionHelper.findField(GuiScreen.class, "buttonList", "field_146292_n");
            labelList = ReflectionHelper.findField(GuiScreen.class, "labelList", "field_146293_o");
            showMoreWorldOptions = ReflectionHelper.findMethod(GuiCreateWorld.class, "showMoreWorldOptions",
                    "func_146316_a", boolean.class);
            return true;
        } catch (Exception e) {
            BackportCore.LOGGER.error("Create World: 1.12.2's screen is not as expected; it keeps its own look", e);
            broken = true;
            // nameField is the done marker checked above, so it is cleared; broken already makes
            // every later call return false.
            nameField = null;
            return false;
        }
    }

    /**
     * Tries both names on GuiCreateWorld, and Forge's findField throws when neither exists, which
     * reflect() catches.
     */
    private static Field field(String mcp, String srg) {
        return ReflectionHelper.findField(GuiCreateWorld.class, mcp, srg);
    }

    @javax.annotation.Nullable
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null or any non-Boolean value counts as false.
     */
    private static boolean bool(Field f, Object o) {
        return Boolean.TRUE.equals(get(f, o));
    }

    private static GuiButton button(Field f, GuiCreateWorld gui) {
        return (GuiButton) get(f, gui);
    }

    @SuppressWarnings("unchecked")
    public static List<GuiButton> buttons(GuiScreen gui) {
        return (List<GuiButton>) get(buttonList, gui);
    }

    @SuppressWarnings("unchecked")
    private static List<GuiLabel> labels(GuiScreen gui) {
        return (List<GuiLabel>) get(labelList, gui);
    }

    /** The difficulty option; its text is set every frame. */
    static final class DifficultyButton extends GuiButton {
        /**
         * Starts at 0,0 with empty text; layout() positions it and texts() names it.
         */
        DifficultyButton(State st) {
            super(OptionWidgets.nextId(), 0, 0, 210, 20, "");
        }
    }

    /** One tab of the header, drawn by hand; the selected tab is underlined. */
    static final class TabButton extends GuiButton {

        /**
         * Tab index; it is also this tab's slot in TAB_KEYS.
         */
        final int index;
        /**
         * The State shared with its screen, read to know which tab is selected.
         */
        private final State state;

        TabButton(int index, State state) {
            super(OptionWidgets.nextId(), 0, 0, 100, 24, I18n.func_135052_a(TAB_KEYS[index], new Object[0]));
            this.index = index;
            this.state = state;
        }

        /**
         * Exposes the height field so layout() can set the tabs to 24.
         */
        void setHeight(int height) {
            this.field_146121_g = height;
        }

        /**
         * A tab is selected when its index matches the screen's current tab.
         */
        boolean selected() {
            return state.tab == index;
        }

        @Override
        public void func_146113_a(SoundHandler soundHandler) {
            // Tabs play no click sound
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            // An invisible tab draws nothing and does not update its hover state.
            if (!this.field_146125_m) {
                return;
            }
            // Hover is recomputed here for the sprite, from the bounds layout() set.
            this.field_146123_n = over(mouseX, mouseY, field_146128_h, field_146129_i, field_146120_f, field_146121_g);
            boolean selected = selected();
            // Text is grey when the tab is disabled.
            int color = this.field_146124_l ? 0xFFFFFFFF : 0xFFA0A0A0;
            FontRenderer font = mc.field_71466_p;

            if (MenuBackground.active()) {
                TabSprites.modern(mc, field_146128_h, field_146129_i, field_146120_f, field_146121_g, selected,
                        field_146123_n);
                // The label goes under or over the selected tab's panel, depending on the revision
                boolean labelLast = VanillaRevisions.tabLabelOverBackground();
                // VanillaRevisions decides whether the label goes before the selected panel and
                // underline or after them.
                if (!labelLast) {
                    label(font, selected, color);
                }
                if (selected) {
                    // Translucent panel over the selected tab
                    int panel = 0x40000000;
                    // A translucent panel inset 2 pixels on each side and at the top covers the
                    // selected tab.
                    MenuBackground.tile("menu_background", panel, field_146128_h + 2, field_146129_i + 2,
                            field_146120_f - 4, field_146121_g - 2, 0f, 0f);
                    underline(font, color);
                }
                if (labelLast) {
                    label(font, selected, color);
                }
            } else {
                TabSprites.dirt(mc, field_146128_h, field_146129_i, field_146120_f, field_146121_g, selected,
                        field_146123_n);
                label(font, selected, color);
                if (selected) {
                    underline(font, color);
                }
            }
        }

        private void label(FontRenderer font, boolean selected, int color) {
            // Unselected tabs centre their label in the area below their top 3 pixels
            int top = field_146129_i + (selected ? 0 : 3);
            int bottom = field_146129_i + field_146121_g;
            // Text is centred between top and bottom assuming 9-pixel lines, then moved 1 pixel
            // down. A 24-high unselected tab at y 0 gives top 3 and textY (27 - 9) / 2 + 1 = 10; a
            // selected one gives (24 - 9) / 2 + 1 = 8.
            int textY = (top + bottom - 9) / 2 + 1;
            String text = field_146126_j;
            int room = field_146120_f - 2;
            // Text wider than the tab less 2 pixels is trimmed by the font to fit.
            if (font.func_78256_a(text) > room) {
                text = font.func_78269_a(text, room);
            }
            // Centres the text between x + 1 and x + width - 1.
            int center = (field_146128_h + 1 + field_146128_h + field_146120_f - 1) / 2;
            font.func_175063_a(text, center - font.func_78256_a(text) / 2, textY, color);
        }

        private void underline(FontRenderer font, int color) {
            // The line under the selected tab's name
            int width = Math.min(font.func_78256_a(field_146126_j), field_146120_f - 4);
            int left = field_146128_h + (field_146120_f - width) / 2;
            int top = field_146129_i + field_146121_g - 2;
            Gui.func_73734_a(left, top, left + width, top + 1, color);
        }
    }
}
