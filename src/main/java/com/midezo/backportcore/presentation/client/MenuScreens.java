/*
 * Adjusts Forge GUI screens after they initialise. It re-lays out the vanilla pause menu into one
 * of two grids, may rename Cancel to Back on the world and server lists, and relabels the death
 * screen's button 1 in hardcore so that it leaves for the title screen. onInit runs at LOW
 * priority to lay out the pause menu and records in laidOut and OURS which screen and buttons
 * belong to that layout. onInitLast then runs at LOWEST and pushes any other overlapping visible
 * buttons below that set. The icon layout fills the shared static ICONS list, which onDraw reads
 * for hover tooltips, and link buttons open the browser only after a confirmation screen.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.versions.look264.client.OtherPlayersScreen;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiConfirmOpenLink;
import net.minecraft.client.gui.GuiGameOver;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiWorldSelection;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Pause menu, death screen and cancel-button tweaks for the backported menus. */
@SideOnly(Side.CLIENT)
public final class MenuScreens {

    /** Default link behind the pause menu's feedback button. */
    static final String FEEDBACK_URL = "https://aka.ms/javafeedback?ref=game";

    /** Bug-report link. */
    static final String BUGS_URL = "https://aka.ms/snapshotbugs?ref=game";

    /**
     * Id of the mods button; when it is present both layouts grow by one row and button 1 moves
     * down 24px.
     */
    private static final int MOD_OPTIONS = 12;

    /** Hardcore deaths that left the world through the title-screen button. */
    public static volatile int hardcoreExits;

    /**
     * The branches are tried in order, so the icon-row layout wins when both pause flags are on.
     * The pause branches match the exact class, so subclasses of GuiIngameMenu are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInit(final GuiScreenEvent.InitGuiEvent.Post event) {
        final GuiScreen gui = event.getGui();
        if (gui.getClass() == GuiIngameMenu.class && VanillaRevisions.pauseIconRow() && iconSprites()) {
            // The list is copied before the layout runs so that remember can tell the buttons it
            // added from those already present.
            final List<GuiButton> before = new ArrayList<>(event.getButtonList());
            pause262(gui, event.getButtonList());
            remember(gui, before, event.getButtonList());
        } else if (gui.getClass() == GuiIngameMenu.class && VanillaRevisions.pauseFeedback()) {
            final List<GuiButton> before = new ArrayList<>(event.getButtonList());
            pause(gui, event.getButtonList());
            remember(gui, before, event.getButtonList());
        } else if (gui instanceof GuiWorldSelection || gui instanceof GuiMultiplayer) {
            backForCancel(gui, event.getButtonList());
        } else if (gui instanceof GuiGameOver && VanillaRevisions.hardcoreTitleButton()) {
            // On a hardcore death the respawn slot becomes the way to the title screen.
            final Minecraft mc = Minecraft.func_71410_x();
            // Only button 1 is relabelled here; its click is intercepted separately in onAction,
            // under the same world and flag checks.
            if (mc.field_71441_e != null && mc.field_71441_e.func_72912_H().func_76093_s()) {
                final GuiButton b = find(event.getButtonList(), 1);
                if (b != null) {
                    b.field_146126_j = I18n.func_135052_a("deathScreen.titleScreen");
                }
            }
        }
    }

    /**
     * Vanilla pause menu ids we reposition; they count as ours even though
     * they were in the list before we laid it out.
     */
    private static final Set<Integer> LAID_OUT_IDS =
            new HashSet<>(Arrays.asList(4, 5, 6, 0, 7, 1, MOD_OPTIONS));

    /** The menu we laid out, so the late pass never touches another screen. */
    private static GuiScreen laidOut;

    /** Buttons we placed or added on the laid-out menu. */
    private static final Set<GuiButton> OURS =
            Collections.newSetFromMap(new IdentityHashMap<>());

    /** Other mods' buttons moved below our layout on the last pass. */
    public static volatile int movedForeign;

    /**
     * Id 0 is both the Cancel button looked up on the world and server lists and a fixed slot in
     * the pause layouts.
     */
    static final int CANCEL_BUTTON = 0;
    // Icon sprites; the friends icon is found again by its sprite.
    static final String BUG_SPRITE = "textures/gui/sprites/pause_menu/bug.png";
    static final String FEEDBACK_SPRITE =
            "textures/gui/sprites/pause_menu/social_interactions.png";
    /**
     * The friends, other-players and player-reporting icons are added only when Presentation.asset
     * finds these paths.
     */
    static final String FRIENDS_SPRITE =
            "textures/gui/sprites/friends/friends.png";
    static final String PLAYER_REPORTING_SPRITE =
            "textures/gui/sprites/pause_menu/player_reporting.png";
    static final String OTHER_PLAYERS_SPRITE =
            "textures/gui/sprites/pause_menu/other_players.png";

    /** Toast body for icons with nothing behind them. */
    public static final String UNAVAILABLE_KEY = "backportcore.pauseMenu.unavailable";

    /**
     * Rebuilds OURS by identity: a button counts as ours if it was not in before, or if its id is
     * in LAID_OUT_IDS. Example: before holds ids 4 and 20, and the layout adds a feedback button;
     * OURS gets id 4 and the new button but not 20. The identity set keeps two buttons with equal
     * ids or overridden equals distinct.
     */
    private static void remember(final GuiScreen gui,
                                 final List<GuiButton> before, final List<GuiButton> after) {
        laidOut = gui;
        OURS.clear();
        final Set<GuiButton> old = Collections.newSetFromMap(new IdentityHashMap<>());
        old.addAll(before);
        for (final GuiButton b : after) {
            if (old.contains(b) && !LAID_OUT_IDS.contains(b.field_146127_k)) {
                continue;
            }
            OURS.add(b);
        }
    }

    /**
     * Compares screen instances, so only the menu that was just laid out is processed; every other
     * screen returns before OURS is read.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onInitLast(final GuiScreenEvent.InitGuiEvent.Post event) {
        if (event.getGui() != laidOut) {
            return;
        }
        // Runs after the other mods, so any of their buttons overlapping ours
        // can be moved below our stack.
        movedForeign = moveForeign(event.getButtonList(), OURS);
    }

    /**
     * First finds bottom, the lowest edge (y plus field_146121_g) among the visible buttons in
     * ours. Then it collects every visible foreign button whose rectangle intersects a visible
     * button of ours. All clashing buttons shift by the same dy, which keeps their spacing while
     * the highest lands 4px under bottom. Returns how many moved, or 0 when nothing clashes.
     */
    static int moveForeign(final List<GuiButton> buttons, final Set<GuiButton> ours) {
        final List<GuiButton> clash = new ArrayList<>();
        int bottom = Integer.MIN_VALUE;
        for (final GuiButton b : buttons) {
            if (ours.contains(b) && b.field_146125_m) {
                bottom = Math.max(bottom, b.field_146129_i + b.field_146121_g);
            }
        }
        for (final GuiButton b : buttons) {
            if (ours.contains(b) || !b.field_146125_m) {
                continue;
            }
            for (final GuiButton o : ours) {
                if (!o.field_146125_m) {
                    continue;
                }
                // Strict inequalities, so rectangles that only share an edge do not count as
                // overlapping.
                if (b.field_146128_h < o.field_146128_h + o.field_146120_f
                        && o.field_146128_h < b.field_146128_h + b.field_146120_f
                        && b.field_146129_i < o.field_146129_i + o.field_146121_g
                        && o.field_146129_i < b.field_146129_i + b.field_146121_g) {
                    clash.add(b);
                    break;
                }
            }
        }
        // bottom keeps its MIN_VALUE sentinel when none of ours is visible, and dy must not be
        // computed from it.
        if (clash.isEmpty() || bottom == Integer.MIN_VALUE) {
            return 0;
        }
        int top = Integer.MAX_VALUE;
        for (final GuiButton b : clash) {
            top = Math.min(top, b.field_146129_i);
        }
        // Example: bottom 200, clashing buttons at y 150 and 174, so top is 150 and dy is 54; they
        // move to 204 and 228.
        final int dy = bottom + 4 - top;
        for (final GuiButton b : clash) {
            b.field_146129_i += dy;
        }
        return clash.size();
    }

    /** Renames Cancel to Back on the world and server lists with 1.20.2 wording. */
    static void backForCancel(final GuiScreen gui, final List<GuiButton> buttons) {
        // Below that wording revision the lists keep Cancel.
        if (!Presentation.isAtLeast(LookArea.WORDING, "1.20.2")) {
            return;
        }
        final GuiButton cancel = find(buttons, CANCEL_BUTTON);
        // The label is compared with the localised Cancel text, so a button that another mod has
        // relabelled is left as it is.
        if (cancel != null
                && I18n.func_135052_a("gui.cancel").equals(cancel.field_146126_j)) {
            cancel.field_146126_j = I18n.func_135052_a("gui.back");
        }
    }

    /** On a hardcore death, the title-screen button leaves the world for the main menu. */
    @SubscribeEvent
    public void onAction(final GuiScreenEvent.ActionPerformedEvent.Pre event) {
        // Only button 1 on the game-over screen, and only while the hardcore title flag is on, is
        // intercepted.
        if (!(event.getGui() instanceof GuiGameOver)
                || event.getButton().field_146127_k != 1
                || !VanillaRevisions.hardcoreTitleButton()) {
            return;
        }
        final Minecraft mc = Minecraft.func_71410_x();
        // Without a world or outside hardcore, the click falls through to the screen's own
        // handling.
        if (mc.field_71441_e == null || !mc.field_71441_e.func_72912_H().func_76093_s()) {
            return;
        }
        // Cancelling stops the screen's own action for this button, and hardcoreExits counts only
        // clicks that take this path.
        event.setCanceled(true);
        hardcoreExits++;
        mc.field_71441_e.func_72882_A();
        mc.func_71403_a(null);
        mc.func_147108_a(new GuiMainMenu());
    }

    /**
     * Rows are 24px apart from top = height / 4 - 16: id 4 full width at +24; ids 5 and 6 at +48;
     * feedback and bugs at +72; ids 0 and 7 at +96; mods at +120; and id 1 at +120, or +144 with
     * mods. Half buttons are 98px wide at w/2-102 and w/2+4, leaving an 8px gap inside the 204px
     * full width. Example: height 240 gives top 44, so id 4 sits at y 68.
     */
    static void pause(final GuiScreen gui, final List<GuiButton> buttons) {
        final int w = gui.field_146294_l;
        final int top = gui.field_146295_m / 4 - 16;
        for (final GuiButton b : buttons) {
            switch (b.field_146127_k) {
                case CANCEL_BUTTON: place(b, w / 2 - 102, top + 96, 98); break;
                case 1:
                    place(b, w / 2 - 102,
                            find(buttons, MOD_OPTIONS) != null ? top + 144 : top + 120, 204);
                    break;
                case 4: place(b, w / 2 - 102, top + 24, 204); break;
                case 5: place(b, w / 2 - 102, top + 48, 98); break;
                case 6: place(b, w / 2 + 4, top + 48, 98); break;
                case 7: place(b, w / 2 + 4, top + 96, 98); break;
                case MOD_OPTIONS:
                    place(b, w / 2 - 102, top + 120, 204);
                    b.field_146126_j = I18n.func_135052_a("fml.menu.mods");
                    break;
                default: break;
            }
        }
        // Feedback and bug-report buttons fill the row left free at top + 72;
        // both links go through the confirm screen.
        buttons.add(new OptionWidgets.Action(
                w / 2 - 102, top + 72, 98, I18n.func_135052_a("menu.sendFeedback"),
                () -> confirmLink(gui, feedbackLink())));
        // A blank bug link leaves the right half of that row empty, while feedback always gets a
        // button thanks to its fallback link.
        final String bugs = reportBugsLink();
        if (!bugs.isEmpty()) {
            buttons.add(new OptionWidgets.Action(
                    w / 2 + 4, top + 72, 98, I18n.func_135052_a("menu.reportBugs"),
                    () -> confirmLink(gui, bugs)));
        }
    }

    /** The bug and feedback icon sprites are installed. */
    static boolean iconSprites() {
        // Both sprites must resolve; if either is missing onInit falls back to the text-button
        // layout.
        return Presentation.asset(BUG_SPRITE) != null
                && Presentation.asset(FEEDBACK_SPRITE) != null;
    }

    /**
     * Pause menu with a row of icon buttons (bug report, feedback, friends,
     * other players or player reporting) below the options row.
     */
    static void pause262(final GuiScreen gui, final List<GuiButton> buttons) {
        // Same grid as pause but packed tighter: id 4 at top, ids 5 and 6 at +24, the icon row at
        // +48, ids 0 and 7 at +72, mods at +96, and id 1 at +96, or +120 with mods. The row count
        // passed to pauseGridTop is 6 with mods and 5 without, and 50 is added to its result.
        final int w = gui.field_146294_l;
        final boolean mods = find(buttons, MOD_OPTIONS) != null;
        final int rows = mods ? 6 : 5;
        final int top = VanillaRevisions.pauseGridTop(gui.field_146295_m, rows) + 50;
        final String bugs = reportBugsLink();
        // ICONS is shared static state; it is cleared on each layout so that reopening the menu
        // doesn't stack icons from the previous screen.
        ICONS.clear();
        for (final GuiButton b : buttons) {
            switch (b.field_146127_k) {
                case CANCEL_BUTTON: place(b, w / 2 - 102, top + 72, 98); break;
                case 1:
                    place(b, w / 2 - 102, top + (mods ? 120 : 96), 204);
                    break;
                case 4: place(b, w / 2 - 102, top, 204); break;
                case 5: place(b, w / 2 - 102, top + 24, 98); break;
                case 6: place(b, w / 2 + 4, top + 24, 98); break;
                case 7: place(b, w / 2 + 4, top + 72, 98); break;
                case MOD_OPTIONS:
                    place(b, w / 2 - 102, top + 96, 204);
                    b.field_146126_j = I18n.func_135052_a("fml.menu.mods");
                    break;
                default: break;
            }
        }
        final Minecraft mc = Minecraft.func_71410_x();
        // Optional icons are only added when their art is installed.
        if (!bugs.isEmpty()) {
            ICONS.add(new IconAction(I18n.func_135052_a("menu.reportBugs"), BUG_SPRITE,
                    () -> confirmLink(gui, bugs)));
        }
        ICONS.add(new IconAction(I18n.func_135052_a("menu.sendFeedback"), FEEDBACK_SPRITE,
                () -> confirmLink(gui, feedbackLink())));
        if (Presentation.asset(FRIENDS_SPRITE) != null) {
            // When func_71355_q() is true the friends icon has no tooltip and field_146124_l is
            // false; in every case its action only shows the unavailable toast.
            final boolean available = !mc.func_71355_q();
            final IconAction friends = new IconAction(available
                    ? I18n.func_135052_a("gui.friends.open.tooltip")
                    : null,
                    FRIENDS_SPRITE,
                    () -> unavailable(I18n.func_135052_a("gui.friends.open.tooltip")));
            friends.field_146124_l = available;
            ICONS.add(friends);
        }
        // Example: with bugs, feedback and friends already listed, the result is friends, other
        // players, bugs, feedback. The player-reporting icon is considered only when this branch
        // is not taken.
        if (VanillaRevisions.otherPlayersIcon()
                && Presentation.asset(OTHER_PLAYERS_SPRITE) != null) {
            // Friends first, then other players, then the rest in their order.
            IconAction friends = null;
            for (final IconAction a : ICONS) {
                if (FRIENDS_SPRITE.equals(a.sprite)) {
                    friends = a;
                }
            }
            final List<IconAction> reordered = new ArrayList<>();
            if (friends != null) {
                reordered.add(friends);
            }
            final IconAction others = new IconAction(
                    I18n.func_135052_a("menu.other_players"),
                    OTHER_PLAYERS_SPRITE,
                    () -> mc.func_147108_a(new OtherPlayersScreen(gui)));
            // Without other players the icon stays visible but has field_146124_l cleared, and a
            // tooltip says why.
            if (!OtherPlayersScreen.available()) {
                others.field_146124_l = false;
                others.tooltip = I18n.func_135052_a("menu.other_players.no_players");
            }
            reordered.add(others);
            for (final IconAction a : ICONS) {
                if (a != friends) {
                    reordered.add(a);
                }
            }
            ICONS.clear();
            ICONS.addAll(reordered);
        } else if (Presentation.asset(PLAYER_REPORTING_SPRITE) != null) {
            // On an integrated server with nobody else connected, reporting is disabled.
            final IconAction reporting = new IconAction(
                    I18n.func_135052_a("menu.playerReporting"),
                    PLAYER_REPORTING_SPRITE,
                    () -> unavailable(I18n.func_135052_a("menu.playerReporting")));
            // Reporting is disabled only when func_71387_A() is true, a player exists and
            // otherPlayers finds nobody else; otherwise it keeps the plain tooltip.
            if (mc.func_71387_A() && mc.field_71439_g != null && !otherPlayers(mc)) {
                reporting.field_146124_l = false;
                reporting.tooltip = I18n.func_135052_a("menu.playerReporting.no_players");
            }
            ICONS.add(reporting);
        }
        // n icons of 20px with 4px gaps span n*24-4 px; example: 4 icons span 92px, so x starts at
        // w/2-46 and steps by 24.
        int x = w / 2 - (ICONS.size() * 24 - 4) / 2;
        for (final IconAction b : ICONS) {
            b.field_146128_h = x;
            b.field_146129_i = top + 48;
            x += 24;
        }
        // Icons are new to the list, so remember puts them in OURS and onInitLast will move
        // foreign buttons off them.
        buttons.addAll(ICONS);
    }

    /** Is anybody visible on this connection besides you? */
    private static boolean otherPlayers(final Minecraft mc) {
        // With no connection object there is no player list, so the answer is no.
        if (mc.field_71439_g.field_71174_a == null) {
            return false;
        }
        // Returns true at the first list entry whose profile id differs from your own UUID; an
        // empty list or a list holding only you gives false.
        final UUID self = mc.field_71439_g.func_110124_au();
        for (final NetworkPlayerInfo info
                : mc.field_71439_g.field_71174_a.func_175106_d()) {
            if (!self.equals(info.func_178845_a().getId())) {
                return true;
            }
        }
        return false;
    }

    /** A toast saying the feature isn't available, instead of a silent click. */
    static void unavailable(final String name) {
        SystemToasts.addOrUpdate(name, I18n.func_135052_a(UNAVAILABLE_KEY));
    }

    /** The icon row, centred and 24px apart. */
    public static final List<IconAction> ICONS = new ArrayList<>();

    /**
     * A 20px button drawing a 15px sprite, with an optional tooltip.
     */
    public static final class IconAction extends OptionWidgets.Action {
        /** Texture path of the icon. */
        public final String sprite;

        /** Tooltip shown on hover; disabled icons say why. */
        public String tooltip;

        /**
         * Position stays 0,0 until pause262 places it; the empty label leaves only the sprite, and
         * a null tooltip means none is drawn.
         */
        IconAction(final String tooltip, final String sprite, final Runnable action) {
            super(0, 0, 20, "", action);
            this.sprite = sprite;
            this.tooltip = tooltip;
        }

        /**
         * Hidden icons draw nothing; otherwise the base button is drawn first and the sprite on
         * top of it.
         */
        @Override
        public void func_191745_a(final Minecraft mc, final int mouseX, final int mouseY,
                                  final float partialTicks) {
            if (!field_146125_m) {
                return;
            }
            super.func_191745_a(mc, mouseX, mouseY, partialTicks);
            // Centre the 15px sprite on the button.
            mc.func_110434_K().func_110577_a(new ResourceLocation(sprite));
            GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
            GlStateManager.func_179147_l();
            // With the 20px button, 20 / 2 - 7 puts the sprite 3px from the left and top, leaving
            // 2px on the other sides.
            Gui.func_146110_a(field_146128_h + field_146120_f / 2 - 7,
                    field_146129_i + field_146121_g / 2 - 7,
                    0f, 0f, 15, 15, 15f, 15f);
            GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        }
    }

    /**
     * Tooltips are drawn after the whole screen so they sit above the buttons; only the exact
     * GuiIngameMenu class is handled.
     */
    @SubscribeEvent
    public void onDraw(final GuiScreenEvent.DrawScreenEvent.Post event) {
        if (event.getGui().getClass() != GuiIngameMenu.class) {
            return;
        }
        for (final IconAction b : ICONS) {
            // Needs field_146125_m, func_146115_a() and a non-null tooltip, so a friends icon
            // built without a tooltip never shows one.
            if (b.field_146125_m && b.func_146115_a() && b.tooltip != null) {
                event.getGui().func_146279_a(b.tooltip,
                        event.getMouseX(), event.getMouseY());
            }
        }
    }

    /**
     * A null or blank config value falls back to FEEDBACK_URL; otherwise the trimmed value is
     * used. Example: "  " gives FEEDBACK_URL.
     */
    static String feedbackLink() {
        final String link = CoreConfig.presentation.giveFeedbackLink;
        return link != null && !link.trim().isEmpty() ? link.trim() : FEEDBACK_URL;
    }

    /**
     * There is no fallback here: null or blank gives "", which callers treat as having no
     * bug-report button or icon.
     */
    static String reportBugsLink() {
        final String link = CoreConfig.presentation.reportBugsLink;
        return link == null ? "" : link.trim();
    }

    /**
     * Only x, y and width change; each button keeps its own height.
     */
    private static void place(final GuiButton b, final int x, final int y, final int width) {
        b.field_146128_h = x;
        b.field_146129_i = y;
        b.field_146120_f = width;
    }

    /** Asks before opening a link, then returns to {@code back}. */
    public static void confirmLink(final GuiScreen back, final String url) {
        final Minecraft mc = Minecraft.func_71410_x();
        // The callback returns to back whether the link was accepted or declined, so the pause
        // menu is always restored.
        mc.func_147108_a(new GuiConfirmOpenLink((result, id) -> {
            if (result) {
                openLink(url);
            }
            mc.func_147108_a(back);
        }, url, 0, true));
    }

    /**
     * Any Throwable is caught, so a missing desktop or a malformed URI is logged instead of
     * escaping from the GUI callback.
     */
    static void openLink(final String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (final Throwable t) {
            BackportCore.LOGGER.error("Couldn't open link {}", url, t);
        }
    }

    /**
     * Returns the first button whose field_146127_k equals id, or null when there is none.
     */
    private static GuiButton find(final List<GuiButton> buttons, final int id) {
        for (final GuiButton b : buttons) {
            if (b.field_146127_k == id) {
                return b;
            }
        }
        return null;
    }
}
