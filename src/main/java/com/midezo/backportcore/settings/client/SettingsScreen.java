/*
 * Runs a settings editor screen with a left column of mod tabs, a scrolling list of group and
 * entry rows for the selected page (or for a search across every page), and an info strip for
 * whatever the pointer is over. Every edit goes through stage(), which keeps only values that
 * differ from the saved base. For server entries on a remote client the base is the server's
 * value; otherwise it is the entry's own. finish() hands the staged map to SettingsClient.apply in
 * one call when Done or Escape is used. rebuild() is the one routine that regenerates rows,
 * assigns their offsets, clamps scroll and refreshes button labels; geometry set in the init
 * method is read by every draw and click routine. Controls get their positions while they are
 * drawn, so a click is tested against where they sat in the last frame.
 */
package com.midezo.backportcore.settings.client;

import com.midezo.backportcore.presentation.client.MenuScreens;
import com.midezo.backportcore.presentation.client.PresentationHooks;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.settings.BiomeWeightsPage;
import com.midezo.backportcore.settings.Family;
import com.midezo.backportcore.settings.LookFeelPage;
import com.midezo.backportcore.settings.SettingsModel;
import com.midezo.backportcore.settings.SliderStops;
import com.midezo.backportcore.settings.Updates;
import com.midezo.backportcore.worldgen.BiomeWeights;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.client.config.GuiUnicodeGlyphButton;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * The settings screen: side tabs for every family mod, a page of rows for the
 * selected one, and search across all pages. Changes are staged and applied
 * together when the screen closes.
 */
@SideOnly(Side.CLIENT)
public class SettingsScreen extends GuiScreen {

    /**
     * Ids dispatched by the button handler. ID_VIEW is a base: the three chips take 10, 11 and 12,
     * and the handler tests the range ID_VIEW to ID_VIEW + 2, so the other ids sit outside it.
     */
    private static final int ID_RESET_PAGE = 1;
    private static final int ID_UNDO = 2;
    private static final int ID_DONE = 3;
    private static final int ID_VIEW = 10;
    private static final int ID_GET = 20;

    /** How long to wait for the server's values before giving up. */
    private static final long SERVER_TIMEOUT_MS = 3000L;

    /**
     * Screen shown again by finish(), whether the player leaves with Done or Escape.
     */
    private final GuiScreen parent;

    /**
     * FEATURES shows groups folded unless the player opened them; ALL opens every group; CHANGED
     * lists entries flat. A chip's index equals the ordinal it selects.
     */
    enum View { FEATURES, ALL, CHANGED }

    /** Side tabs: every family mod, installed or not, then installed extras. */
    private final List<String> side = new ArrayList<>();
    /**
     * Modid of the chosen side tab. "backportcore" is mapped by page() to the family page rather
     * than to its own settings page.
     */
    private String selected;
    /** Chosen biome dimension tab; null means the first one. */
    private BiomeWeights.Dimension biomeTab;
    /**
     * Reset to FEATURES whenever a side tab is clicked.
     */
    private View view = View.FEATURES;

    /** Values the player has changed, applied in one go when the screen closes. */
    final Map<SettingsModel.Entry, String[]> staged = new LinkedHashMap<>();
    /** Groups the player opened. */
    private final Set<SettingsModel.Group> expanded = new HashSet<>();

    /** The rows currently on screen, with their y offsets. */
    private final List<Row> rows = new ArrayList<>();
    /**
     * contentHeight is the sum of all row heights; scroll is a pixel offset kept between 0 and
     * contentHeight minus the list height by clampScroll().
     */
    private int contentHeight;
    private int scroll;

    /** Live view of the Look & Feel master switch; true when there is none. */
    boolean newerLookOn() {
        // Reads the first Look & Feel group's toggle through value(), so a staged flip of the
        // master switch takes effect on screen at once, before anything is applied.
        SettingsModel.Page look = LookFeelPage.page();
        if (!look.groups.isEmpty() && look.groups.get(0).toggle != null) {
            return "true".equals(value(look.groups.get(0).toggle)[0]);
        }
        return true;
    }

    /** An editable newer-look entry the master switch is hiding. */
    boolean offByMaster(SettingsModel.Entry e) {
        // The master itself, entries without a section, and the empty and "features" sections are
        // never hidden; every other sectioned entry counts as hidden only while the master reads
        // off.
        return e.lookSection != null && !LookFeelPage.isMaster(e)
                && !"".equals(e.lookSection) && !"features".equals(e.lookSection)
                && !newerLookOn();
    }

    /** True while the scrollbar is being dragged. */
    private boolean draggingBar;

    /**
     * Recreated by each layout pass; the typed text is carried over. query holds its trimmed text
     * and drives search mode.
     */
    private GuiTextField search;
    private String query = "";

    /**
     * dragging is the slider whose drag ends on the next mouse release; focused is the list field
     * that receives typed keys.
     */
    private SliderControl dragging;
    private FieldControl focused;

    /** When the server was asked for its values. */
    private long askedAt;

    /** Scroll to the Biome Weights groups on the next rebuild. */
    private boolean scrollToBiomes;

    // Panel geometry, fixed per layout.
    private int sideX, sideW, mainX, mainW, top, bottom, headerH, listTop, listBottom, infoY;

    // Buttons.
    private GuiButton done, resetPage, getIt;
    /**
     * Three header buttons that act as view chips on normal pages and as dimension tabs on the
     * biomes page.
     */
    private final GuiButton[] chips = new GuiButton[3];

    /** What is hovered, for the info line under the list. */
    private List<String> hoverLines = new ArrayList<>();
    /**
     * Reset at the start of every frame, then filled by whichever row or control is hovered during
     * drawing.
     */
    private int hoverColor = 0x9A92B0;
    /** The full text, clipped into hoverLines; Shift reveals it. */
    private String hoverFull = "";

    /**
     * Example: opening with "backportcore:biomeweights" sets scrollToBiomes and selects
     * "backportcore"; an id not in the side list falls back to "backportcore".
     */
    public SettingsScreen(GuiScreen parent, String modid) {
        this.parent = parent;
        // Family order, then installed extras.
        for (Family.Member m : Family.MEMBERS) side.add(m.modid);
        for (String id : BackportSettings.modids()) {
            // The biome weights id gets no tab of its own, because its groups are shown inside the
            // core's page.
            if (!side.contains(id) && !"backportcore:biomeweights".equals(id)) side.add(id);
        }
        // The biomes address opens the core page, scrolled to its biome groups.
        if ("backportcore:biomeweights".equals(modid)) {
            this.scrollToBiomes = true;
            modid = "backportcore";
        }
        // selected always names an entry of side after this line.
        this.selected = side.contains(modid) ? modid : "backportcore";
    }

    // ===== the values the screen acts on: what the server says, or what the file holds =====

    /** Whether this entry is held by the server and this client is remote. */
    boolean serverControlled(SettingsModel.Entry e) {
        // Server entries count as server-held only on a remote client; offline they read and write
        // the local value.
        return e.side == SettingsModel.Side.SERVER && SettingsClient.remote();
    }

    /** The saved value: the server's in multiplayer, the client's offline. */
    String[] base(SettingsModel.Entry e) {
        // When the server has not answered, or its map lacks this id, the local value is shown
        // instead. lockReason() keeps such entries from being edited in that state.
        if (serverControlled(e)) {
            Map<String, String[]> sv = SettingsClient.serverValues();
            if (sv != null && sv.containsKey(e.id)) return sv.get(e.id);
        }
        return e.get();
    }

    String[] value(SettingsModel.Entry e) {
        // A staged value takes priority over the saved one; the screen reads every entry through
        // this.
        String[] v = staged.get(e);
        return v != null ? v : base(e);
    }

    /** Stage a value, or drop it when it matches the saved one. */
    void stage(SettingsModel.Entry e, String[] v) {
        // Example: a boolean saved as "true" is pressed once and "false" is staged; pressed again,
        // "true" equals the base, so the entry is removed and the Done count falls back.
        if (SettingsModel.same(v, base(e))) staged.remove(e); else staged.put(e, v);
    }

    // ===== locks: when an entry cannot be edited, and why =====

    /** What is blocking this entry, as a lang key, or null when it is editable. */
    String lockReason(SettingsModel.Entry e) {
        // Server checks come first. With no server map the reason reads "waiting" until
        // SERVER_TIMEOUT_MS has passed, then "none"; then come an id the server did not send, and
        // missing edit rights. Other entries are locked only when worldRestart is set and
        // field_71441_e is not null.
        if (serverControlled(e)) {
            Map<String, String[]> sv = SettingsClient.serverValues();
            if (sv == null) return SettingsClient.waitingForServer() && !timedOut()
                    ? "backportcore.settings.server.waiting" : "backportcore.settings.server.none";
            if (!sv.containsKey(e.id)) return "backportcore.settings.server.missing";
            return SettingsClient.serverCanEdit() ? null : "backportcore.settings.server.opsOnly";
        }
        if (e.worldRestart && field_146297_k.field_71441_e != null) return "backportcore.settings.leaveWorld";
        return null;
    }

    /** Whether the server has had long enough to answer. */
    private boolean timedOut() {
        // Example: asked at t, checked at t + 3001 ms gives true; at t + 3000 ms it is still
        // waiting.
        return System.currentTimeMillis() - askedAt > SERVER_TIMEOUT_MS;
    }

    /** The server's values arrived: repaint what was waiting. */
    void serverAnswered() { rebuild(); }

    // ===== layout =====

    private SettingsModel.Page page() {
        // The core's tab shows the family page built by LookFeelPage.
        return "backportcore".equals(selected) ? LookFeelPage.familyPage() : BackportSettings.page(selected);
    }

    /**
     * Family members use their own colour; the built-in and extra pages share the lilac default.
     */
    private int pageColor(String modid) {
        Family.Member m = Family.get(modid);
        return m != null ? m.color : 0xB9A8FF;
    }

    /**
     * Recomputes every panel size and recreates all buttons, then rebuilds the rows. It registers
     * this screen in SettingsClient.open so a server answer can reach serverAnswered().
     */
    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        SettingsClient.open = this;
        // Example: with field_146294_l at 427, sideW is 120, mainX 130 and mainW 291, so headerH
        // is 26. At 320, sideW is 92, mainX 102 and mainW 212, so the header takes two rows of 48.
        sideW = field_146294_l >= 400 ? 120 : 92;
        sideX = 6;
        mainX = sideX + sideW + 4;
        mainW = field_146294_l - mainX - 6;

        top = 26;
        // Thirty pixels under the panels hold the footer buttons; the two-line info strip sits in
        // the 24 pixels above bottom, and the list ends just over it.
        bottom = field_146295_m - 30;
        infoY = bottom - 24;

        // A wide panel keeps the view chips beside the title; a narrow one
        // puts them on a second header row.
        headerH = mainW >= 290 ? 26 : 48;
        listTop = top + headerH;
        listBottom = infoY - 2;

        // Scale the search with the window.
        int sw = Math.min(160, field_146294_l / 3);
        String text = search == null ? "" : search.func_146179_b();
        search = new GuiTextField(0, field_146289_q, field_146294_l - 6 - sw, 5, sw, 16);
        search.func_146203_f(64);
        search.func_146180_a(text);

        field_146292_n.clear();
        // Done, Undo and Reset page are laid right to left from bx, each bw wide with 4-pixel
        // gaps, so Reset page starts at bx - 2 * (bw + 4).
        int bw = mainW >= 290 ? 90 : 66;
        int by = field_146295_m - 25;
        int bx = mainX + mainW - bw;
        done = new GuiButton(ID_DONE, bx, by, bw, 20, "");
        field_146292_n.add(done);
        field_146292_n.add(new GuiButton(ID_UNDO, bx - bw - 4, by, bw, 20,
                I18n.func_135052_a("backportcore.settings.undo")));
        resetPage = new GuiButton(ID_RESET_PAGE, bx - 2 * (bw + 4), by, bw, 20,
                I18n.func_135052_a("backportcore.settings.resetPage"));
        field_146292_n.add(resetPage);

        // View chips: at the right of the title when the header is one row,
        // on the second row otherwise.
        String[] views = {"backportcore.settings.view.features",
                "backportcore.settings.view.all", "backportcore.settings.view.changed"};
        int cw = 54;
        // On one row the three 54-wide chips with 2-pixel gaps span 166 pixels, ending 6 pixels
        // inside the panel's right edge; on two rows they start at the panel's left.
        int cx = headerH == 26 ? mainX + mainW - 6 - cw * 3 - 4 : mainX + 4;
        int cy = headerH == 26 ? top + 3 : top + 25;
        for (int i = 0; i < 3; i++) {
            chips[i] = new GuiButton(ID_VIEW + i, cx + i * (cw + 2), cy, cw, 20,
                    I18n.func_135052_a(views[i]));
            field_146292_n.add(chips[i]);
        }

        // A first position only; drawNotInstalled moves it under the mod description each frame.
        getIt = new GuiButton(ID_GET, mainX + mainW / 2 - 75, top + 110, 150, 20,
                I18n.func_135052_a("backportcore.settings.getIt"));
        field_146292_n.add(getIt);

        // Asks the server only when nothing has arrived and no request is pending, so a re-layout
        // does not send a second request.
        if (SettingsClient.remote() && SettingsClient.serverValues() == null
                && !SettingsClient.waitingForServer()) { askedAt = System.currentTimeMillis();
            SettingsClient.askServer();
        }
        // When no request was made here, the timeout still counts from the first layout, so
        // timedOut() has a start time.
        if (askedAt == 0L) askedAt = System.currentTimeMillis();
        rebuild();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        // Clears the shared reference only if another settings screen has not already replaced it.
        if (SettingsClient.open == this) SettingsClient.open = null;
    }

    /** Labels, visibility and enabled state of the header and footer buttons. */
    private void updateButtons() {
        // Runs after every rebuild and after each control press, because chip states and the Done
        // count depend on the page, query, view and staged map.
        boolean installed = page() != null;
        boolean searching = !query.isEmpty();
        String[] views = {"backportcore.settings.view.features",
                "backportcore.settings.view.all", "backportcore.settings.view.changed"};
        List<BiomeWeights.Dimension> tabs = biomeTabs();
        // On the biomes page the view chips act as dimension tabs.
        for (int i = 0; i < 3; i++) {
            // On the biomes page, chips past the number of dimensions are hidden with blank
            // labels, and the chip of the current dimension is disabled to mark it as chosen.
            if (tabs != null) {
                chips[i].field_146125_m = !searching && i < tabs.size();
                chips[i].field_146124_l = i < tabs.size() && tabs.get(i) != biomeTab();
                chips[i].field_146126_j = i < tabs.size()
                        ? I18n.func_135052_a(tabs.get(i).langKey()) : "";
            } else {
                chips[i].field_146126_j = I18n.func_135052_a(views[i]);
                chips[i].field_146125_m = installed && !searching;
                // The chip of the current view is disabled, which marks it as selected.
                chips[i].field_146124_l = view.ordinal() != i;
            }
        }
        // The download button appears only for a family member with no page while not searching.
        getIt.field_146125_m = !installed && !searching && Family.get(selected) != null;
        resetPage.field_146125_m = installed || searching;
        // Example: three staged changes label the button with the doneCount text and 3; an empty
        // map shows the plain done label.
        done.field_146126_j = staged.isEmpty() ? I18n.func_135052_a("gui.done")
                : I18n.func_135052_a("backportcore.settings.doneCount", staged.size());
    }

    /** The sub-tabs, while the biomes page is the one showing. */
    private List<BiomeWeights.Dimension> biomeTabs() {
        // Returns the dimension list only while the shown page is the biome weights page and no
        // search is active; null otherwise, which callers use as the "not on biomes" test.
        SettingsModel.Page page = page();
        return page != null && "backportcore:biomeweights".equals(page.modid) && query.isEmpty()
                ? BiomeWeightsPage.dimensions(page) : null;
    }

    BiomeWeights.Dimension biomeTab() {
        // Falls back to the first dimension when none was picked or the stored one is no longer
        // listed; with no tabs at all the stored value is returned unchanged.
        List<BiomeWeights.Dimension> tabs = biomeTabs();
        if (tabs == null || tabs.isEmpty()) return biomeTab;
        return biomeTab != null && tabs.contains(biomeTab) ? biomeTab : tabs.get(0);
    }

    /** Move to a dimension's biomes. */
    public void showBiomeTab(BiomeWeights.Dimension d) {
        // Scroll goes back to the top, because the new dimension's rows differ entirely.
        biomeTab = d;
        scroll = 0;
        rebuild();
    }

    // ===== rows =====

    void rebuild() {
        // Rows and their controls are replaced, so the focused field would point at a discarded
        // control and is cleared.
        rows.clear();
        focused = null;
        if (!query.isEmpty()) buildSearch();
        else {
            SettingsModel.Page page = page();
            if (page != null) buildPage(page);
        }
        int y = 0;
        // Each row's offset is the total height of the rows above it; example: rows of 16, 24 and
        // 22 get 0, 16 and 40, and contentHeight becomes 62.
        for (Row r : rows) { r.y = y; y += r.h; }
        contentHeight = y;
        // One-shot: the flag is cleared on first use so later rebuilds keep the player's scroll.
        // Example: a biome group at offset 200 gives scroll 168, leaving 32 pixels of what
        // precedes it in view.
        if (scrollToBiomes) {
            scrollToBiomes = false;
            // Settle where the first Biome Weights group starts.
            for (Row r : rows) {
                if (r instanceof GroupRow
                        && "backportcore:biomeweights".equals(((GroupRow) r).g.page.modid)) {
                    scroll = Math.max(0, r.y - 32);
                    break;
                }
            }
        }
        // Clamped after the height is known, since a shorter list can leave the old scroll past
        // the end.
        clampScroll();
        updateButtons();
    }

    /**
     * Fills rows for one page in order: update notices, server notice, biomes note, then either
     * the flat CHANGED list or the groups.
     */
    private void buildPage(SettingsModel.Page page) {
        // Update notices: each mod's on its own page, all of them on the core's.
        for (Family.Member m : Updates.outdated()) {
            // The core's page collects every outdated member; any other page shows only its own.
            if ("backportcore".equals(page.modid) || m.modid.equals(page.modid))
                rows.add(new UpdateRow(m));
        }
        // In multiplayer, say who holds the server-side entries.
        if (SettingsClient.remote() && hasServerEntries(page)) {
            if (SettingsClient.serverValues() == null)
                rows.add(new MessageRow(I18n.func_135052_a(SettingsClient.waitingForServer()
                        && !timedOut() ? "backportcore.settings.server.waiting"
                        : "backportcore.settings.server.none"), 0xF2B84B));
            else if (!SettingsClient.serverCanEdit())
                rows.add(new MessageRow(I18n.func_135052_a("backportcore.settings.server.opsOnly"), 0x9A92B0));
            else
                rows.add(new MessageRow(I18n.func_135052_a("backportcore.settings.server.op"), 0x86DC96));
        }
        // The biomes page opens with its note.
        boolean biomes = "backportcore:biomeweights".equals(page.modid);
        if (biomes)
            rows.add(new MessageRow(I18n.func_135052_a("backportcore.settings.biomes.note"), 0x9A92B0));
        // The CHANGED view lists each entry that differs from its default or has a staged value,
        // tagged with its group's name. The biomes page ignores this view and keeps its tab
        // layout.
        if (view == View.CHANGED && !biomes) {
            int before = rows.size();
            for (SettingsModel.Entry e : page.entries) {
                if (!e.isDefault(value(e)) || staged.containsKey(e))
                    rows.add(new EntryRow(e, 0, SettingsStyle.name(e.group)));
            }
            // No row was added by the loop, so the page is entirely at defaults.
            if (rows.size() == before)
                rows.add(new MessageRow(I18n.func_135052_a("backportcore.settings.allDefault"), 0x9A92B0));
            return;
        }
        BiomeWeights.Dimension biomeHeading = null;
        for (SettingsModel.Group g : page.groups) {
            // A group with neither a toggle nor entries would be an empty heading.
            if (g.toggle == null && g.entries.isEmpty()) continue;
            // The biomes page shows only the groups of the current dimension tab.
            if (biomes && BiomeWeightsPage.dimension(g) != biomeTab()) continue;
            boolean biomeGroup = "backportcore:biomeweights".equals(g.page.modid);
            // Biome groups shown on another page get a heading per dimension.
            if (biomeGroup && !biomes && BiomeWeightsPage.dimension(g) != biomeHeading) {
                boolean first = biomeHeading == null;
                if (first) rows.add(new MessageRow("", 0x9A92B0));
                biomeHeading = BiomeWeightsPage.dimension(g);
                rows.add(new MessageRow(I18n.func_135052_a("backportcore.settings.biomes.heading",
                        I18n.func_135052_a(biomeHeading.langKey())), 0xB9A8FF));
                // The note rides under the first heading, then nowhere again.
                if (first) rows.add(new MessageRow(
                        I18n.func_135052_a("backportcore.settings.biomes.note"), 0x9A92B0));
            }
            rows.add(new GroupRow(g, null));
            // Entries are listed in the ALL view, on the biomes page, for biome groups, and for
            // groups the player opened; otherwise only the heading row is kept.
            if (view != View.ALL && !biomes && !biomeGroup && !expanded.contains(g)) continue;
            for (SettingsModel.Entry e : g.entries) rows.add(new EntryRow(e, 14, null));
        }
    }

    /**
     * True as soon as one server entry is found; used to decide whether the server notice belongs
     * on a page.
     */
    private static boolean hasServerEntries(SettingsModel.Page page) {
        for (SettingsModel.Entry e : page.entries) if (e.side == SettingsModel.Side.SERVER) return true;
        return false;
    }

    /** Search matches names, descriptions and ids across every page. */
    private void buildSearch() {
        // Case-insensitive with the root locale. The count is checked only after a whole group, so
        // the list can pass 300 by the rest of that group before stopping.
        String q = query.toLowerCase(Locale.ROOT);
        int found = 0;
        for (SettingsModel.Page page : SettingsModel.pages()) {
            String mod = SettingsClient.modName(page.modid);
            for (SettingsModel.Group g : page.groups) {
                String gName = SettingsStyle.name(g);
                // A group matches only when it has a toggle, since only then does its row edit
                // something.
                if (g.toggle != null && matches(q, gName, SettingsStyle.description(g), g.path)) {
                    rows.add(new GroupRow(g, mod));
                    found++;
                }
                for (SettingsModel.Entry e : g.entries) {
                    if (matches(q, SettingsStyle.name(e), SettingsStyle.description(e), e.id)) {
                        // The crumb reads "mod › group" so results from different pages can be
                        // told apart.
                        rows.add(new EntryRow(e, 0, mod + " \u203a " + gName));
                        found++;
                    }
                }
                if (found >= 300) return;
            }
        }
        // Shown only when nothing matched; the raw query is put into the message.
        if (found == 0) rows.add(new MessageRow(I18n.func_135052_a("backportcore.settings.noMatch", query), 0x9A92B0));
    }

    /**
     * Null texts are skipped. An empty q would match every text, but this is only reached with a
     * non-empty query.
     */
    private static boolean matches(String q, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    private void clampScroll() {
        // Example: content 500 tall in a 180-pixel list allows scroll 0 to 320; content shorter
        // than the list allows only 0.
        int max = Math.max(0, contentHeight - (listBottom - listTop));
        scroll = MathHelper.func_76125_a(scroll, 0, max);
    }

    // ===== drawing =====

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Drawing order matters: the side and list passes fill hoverLines through hover() and
        // info(), and drawInfo reads them afterwards in the same frame.
        func_146276_q_();

        hoverLines = new ArrayList<>();
        hoverFull = "";
        hoverColor = 0x9A92B0;

        SettingsStyle.familyIcon(field_146297_k, Family.get("backportcore"),
                6, 5, 16, 1f);
        field_146289_q.func_175063_a(I18n.func_135052_a("backportcore.settings.title"),
                26, 9, 0xB9A8FF);
        search.func_146194_f();
        // The placeholder is drawn only while the box is empty and unfocused.
        if (search.func_146179_b().isEmpty() && !search.func_146206_l())
            field_146289_q.func_78276_b(I18n.func_135052_a("backportcore.settings.search"),
                    search.field_146209_f + 4, search.field_146210_g + 4, 0x5E5870);

        // Translucent panel backgrounds behind the side tabs and the main column.
        Gui.func_73734_a(sideX, top, sideX + sideW, bottom, 0xC8110E17);
        Gui.func_73734_a(mainX, top, mainX + mainW, bottom, 0xC8110E17);

        drawSide(mouseX, mouseY);
        drawHeader();
        drawList(mouseX, mouseY, partialTicks);
        drawInfo();
        drawFooter();

        // Holding Shift shows the whole hovered text as a tooltip.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Buttons are drawn by the superclass first, so the Shift tooltip with the full hovered
        // text lies over them, wrapped to 320 pixels or the screen less 40.
        if (func_146272_n() && !hoverFull.isEmpty())
            func_146283_a(field_146289_q.func_78271_c(hoverFull, Math.min(320, field_146294_l - 40)),
                    mouseX, mouseY);
    }

    /** Side items shrink to fit the panel. */
    private int sideItemHeight() {
        // Example: with bottom - top = 184, avail is 176; eight tabs give 22 each, twenty tabs
        // give 8, which is raised to 12. Clicks divide by the same value, so hit tests match what
        // is drawn.
        int avail = bottom - top - 8;
        return MathHelper.func_76125_a(avail / Math.max(1, side.size()), 12, 22);
    }

    private void drawSide(int mouseX, int mouseY) {
        int ih = sideItemHeight();
        int y = top + 4;
        for (String id : side) {
            Family.Member m = Family.get(id);
            boolean installed = BackportSettings.page(id) != null;
            // While searching no tab is highlighted, since the list is not any single page.
            boolean sel = id.equals(selected) && query.isEmpty();
            boolean hover = mouseX >= sideX && mouseX < sideX + sideW
                    && mouseY >= y && mouseY < y + ih;
            if (sel) {
                Gui.func_73734_a(sideX + 2, y, sideX + sideW - 2, y + ih, 0xB02D2740);
                Gui.func_73734_a(sideX + 2, y, sideX + 4, y + ih, 0xFF000000 | pageColor(id));
            } else if (hover) {
                Gui.func_73734_a(sideX + 2, y, sideX + sideW - 2, y + ih, 0x902D2740);
            }
            // Family mods show their icon; the two built-in pages an item.
            int iconSize = ih >= 20 ? 16 : ih - 2;
            // Icons are 16 pixels when a tab is at least 20 tall, else two less than its height;
            // uninstalled members are drawn faded. The two built-in pages show an item icon only
            // when their tab is tall enough.
            if (m != null) SettingsStyle.familyIcon(field_146297_k, m, sideX + 6, y + (ih - iconSize) / 2,
                    iconSize, installed ? 1f : 0.35f);
            else if ("backportcore:lookandfeel".equals(id) && ih >= 18) {
                SettingsStyle.item(field_146297_k, SettingsStyle.icon("minecraft:item_frame"),
                        sideX + 6, y + (ih - 16) / 2);
            } else if ("backportcore:biomeweights".equals(id) && ih >= 16) {
                SettingsStyle.item(field_146297_k, SettingsStyle.icon("minecraft:sapling"),
                        sideX + 6, y + (ih - 16) / 2);
            }
            // The text gets every pixel between icon and edge.
            int tx = sideX + 8 + iconSize;
            // The text width runs from just right of the icon to 4 pixels short of the panel edge.
            int tw = sideX + sideW - 4 - tx;
            String name = SettingsClient.modName(id);
            // Tabs at least 20 tall fit a name line and a subtitle; shorter ones fit the name
            // alone.
            if (ih >= 20) {
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q,
                        name, tw), tx, y + 2, installed ? 0xECE8F6 : 0x5E5870);
                // Second line: page subtitle, update notice, version, or not installed.
                String newer = installed ? Updates.newer(id) : null;
                // Subtitle order: the built-in pages' own lines, then an update notice, then the
                // member's version and the loaded mod version, then not installed.
                String sub = "backportcore:lookandfeel".equals(id)
                        ? I18n.func_135052_a("backportcore.settings.look.sub")
                        : "backportcore:biomeweights".equals(id) ? I18n.func_135052_a("backportcore.settings.biomes.sub")
                        : newer != null ? I18n.func_135052_a("backportcore.settings.update.short", newer)
                        : installed ? (m != null && !m.version.isEmpty() ? m.version + "  " : "")
                        + modVersion(id) : I18n.func_135052_a("backportcore.settings.notInstalled");
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q,
                        sub, tw), tx, y + 11, newer != null ? 0xFFD34D : 0x5E5870);
            } else {
                // Too short for two lines: the name alone, centred.
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q,
                        name, tw), tx, y + (ih - 8) / 2, installed ? 0xECE8F6 : 0x5E5870);
            }
            // Only uninstalled tabs put text in the info strip.
            if (hover && !installed) hoverLines.add(I18n.func_135052_a("backportcore.settings.notInstalled"));
            y += ih;
        }
    }

    /**
     * Empty when no loaded mod has this id.
     */
    private static String modVersion(String modid) {
        ModContainer mc = Loader.instance().getIndexedModList().get(modid);
        return mc != null ? mc.getVersion() : "";
    }

    private void drawHeader() {
        // Search mode replaces the page title with the search heading and a neutral underline.
        if (!query.isEmpty()) {
            field_146289_q.func_78276_b(I18n.func_135052_a("backportcore.settings.searchTitle"),
                    mainX + 8, top + 5, 0xECE8F6);
            field_146289_q.func_78276_b(I18n.func_135052_a("backportcore.settings.searchSub"),
                    mainX + 8, top + 15, 0x9A92B0);
            Gui.func_73734_a(mainX, listTop - 1, mainX + mainW, listTop, 0xFF3A3350);
            return;
        }
        Family.Member m = Family.get(selected);
        int tx = mainX + 6;
        if (m != null) {
            SettingsStyle.familyIcon(field_146297_k, m, mainX + 4, top + 3, 20,
                    page() != null ? 1f : 0.5f);
            tx = mainX + 28;
        }
        // Never overlap the view chips; clip before they do.
        int nameW = (headerH == 26 ? chips[0].field_146128_h - 4 : mainX + mainW - 4) - tx;
        // With a one-row header the name stops 4 pixels before the first chip; with two rows it
        // may use the full width.
        field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q,
                SettingsClient.modName(selected), nameW), tx, top + 4, 0xECE8F6);
        // Same subtitle choice as the side tabs, without the update and not-installed cases.
        String sub = "backportcore:lookandfeel".equals(selected)
                ? I18n.func_135052_a("backportcore.settings.look.sub")
                : "backportcore:biomeweights".equals(selected) ? I18n.func_135052_a("backportcore.settings.biomes.sub")
                : (m != null && !m.version.isEmpty() ? m.version + "  " : "") + modVersion(selected);
        field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q,
                sub, nameW), tx, top + 14, 0x9A92B0);
        // Underline the header in the page's colour.
        Gui.func_73734_a(mainX, listTop - 1, mainX + mainW, listTop, 0xFF000000 | pageColor(selected));
    }

    private void drawList(int mouseX, int mouseY, float partialTicks) {
        // An uninstalled page draws its placeholder and no rows.
        if (query.isEmpty() && page() == null) {
            drawNotInstalled();
            return;
        }
        int x = mainX + 2;
        int w = mainW - 10;
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        int f = sr.func_78325_e();
        // glScissor takes window pixels measured from the bottom edge, so GUI coordinates are
        // multiplied by the scale factor f and the list's bottom is flipped against field_71440_d.
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(mainX * f, field_146297_k.field_71440_d - listBottom * f,
                mainW * f, (listBottom - listTop) * f);
        boolean inList = mouseX >= mainX && mouseX < mainX + mainW && mouseY >= listTop && mouseY < listBottom;
        for (Row r : rows) {
            // A row's screen y is its content offset shifted by the list top, a 2-pixel margin and
            // the scroll.
            int ry = listTop + 2 + r.y - scroll;
            // Rows wholly above or below the list are skipped; partial ones are cut by the
            // scissor.
            if (ry + r.h < listTop || ry > listBottom) continue;
            // Hover stops at x + w, 8 pixels short of the panel edge, so the scrollbar strip does
            // not highlight rows.
            boolean hover = inList && mouseY >= ry && mouseY < ry + r.h && mouseX < x + w;
            if (hover) r.hover();
            r.draw(x, ry, w, mouseX, mouseY, hover, partialTicks);
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GlStateManager.func_179086_m(256);

        // Example: a 180-pixel list over 540 of content gives a 60-pixel thumb; with scroll at 180
        // of a possible 360 it sits 60 pixels down.
        int view = listBottom - listTop;
        if (contentHeight > view) {
            int bx = mainX + mainW - 6;
            Gui.func_73734_a(bx, listTop, bx + 4, listBottom, 0x60000000);
            int th = Math.max(16, view * view / contentHeight);
            int ty = listTop + (view - th) * scroll / (contentHeight - view);
            Gui.func_73734_a(bx, ty, bx + 4, ty + th, 0xFF9A92B0);
        }
    }

    /** A page keeps its place even when nothing of it is installed. */
    private void drawNotInstalled() {
        // Only family members have a description and icon to show; other ids leave the area empty.
        Family.Member m = Family.get(selected);
        if (m == null) return;
        int cx = mainX + mainW / 2;
        SettingsStyle.familyIcon(field_146297_k, m, cx - 24, listTop + 10, 48, 1f);
        func_73732_a(field_146289_q, I18n.func_135052_a("backportcore.settings.notInstalled"),
                cx, listTop + 64, 0x9A92B0);
        // Wrap the mod's description to the panel.
        List<String> about = field_146289_q.func_78271_c(
                I18n.func_135052_a(m.aboutKey()), mainW - 24);
        int y = listTop + 78;
        for (String line : about) {
            func_73732_a(field_146289_q, line, cx, y, 0xECE8F6);
            y += 10;
        }
        // Keep the button inside the list area.
        getIt.field_146129_i = Math.min(y + 6, listBottom - 22);
    }

    /**
     * The hint appears when nothing is hovered and there is a list to use it on; over an
     * uninstalled page with nothing hovered the strip stays empty.
     */
    private void drawInfo() {
        Gui.func_73734_a(mainX, infoY - 2, mainX + mainW, infoY - 1, 0xFF3A3350);
        int y = infoY + 1;
        if (hoverLines.isEmpty() && (page() != null || !query.isEmpty())) {
            List<String> hint = field_146289_q.func_78271_c(
                    I18n.func_135052_a("backportcore.settings.hint"), mainW - 12);
            for (int i = 0; i < Math.min(2, hint.size()); i++) {
                field_146289_q.func_78276_b(hint.get(i), mainX + 6, y + i * 10, 0x5E5870);
            }
        } else {
            for (int i = 0; i < Math.min(2, hoverLines.size()); i++) {
                String line = hoverLines.get(i);
                // With more than two wrapped lines, the second is cut to leave room for the
                // Shift-for-more text, telling the player the tooltip holds the rest.
                if (i == 1 && hoverLines.size() > 2) {
                    line = SettingsStyle.trim(field_146289_q, line + " ...",
                            mainW - 12 - field_146289_q.func_78256_a(I18n.func_135052_a("backportcore.settings.shiftMore")))
                            + " " + I18n.func_135052_a("backportcore.settings.shiftMore");
                }
                field_146289_q.func_78276_b(line, mainX + 6, y, i == 0 ? hoverColor : 0x9A92B0);
                y += 10;
            }
        }
    }

    /** The restart notice at the bottom left, wrapped to stay clear of the buttons. */
    private void drawFooter() {
        // Nothing is drawn unless at least one change is waiting for a restart; one uses the
        // singular text.
        int n = SettingsClient.waitingForRestart();
        if (n <= 0) return;
        String text = I18n.func_135052_a(n == 1 ? "backportcore.settings.restart.one"
                : "backportcore.settings.restart.many", n);
        // The text may use the width from the left panel edge to the Reset page button, but at
        // least 40 pixels.
        int w = resetPage.field_146128_h - sideX - 6;
        List<String> lines = field_146289_q.func_78271_c(text, Math.max(40, w));
        // Two lines start higher so both stay above the window's bottom.
        int y = lines.size() > 1 ? field_146295_m - 25 : field_146295_m - 19;
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            field_146289_q.func_78276_b(lines.get(i), sideX, y + i * 10, 0xF2B84B);
        }
    }

    /**
     * Each call replaces the previous hover text, so the last row or control to report in a frame
     * wins.
     */
    void info(String text, int color) {
        hoverFull = text;
        hoverColor = color;
        hoverLines = field_146289_q.func_78271_c(text, mainW - 12);
    }

    // ===== interaction =====

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Every branch that changes rows calls rebuild(), which also refreshes the buttons.
        if (button.field_146127_k == ID_DONE) {
            finish();
        } else if (button.field_146127_k == ID_UNDO) {
            // Undo discards all staged values without touching saved ones.
            staged.clear();
            rebuild();
        } else if (button.field_146127_k == ID_RESET_PAGE) {
            // The whole page, or only the rows shown while searching or on a biome tab.
            List<SettingsModel.Entry> entries = new ArrayList<>();
            // Outside search and biome tabs, the whole page is reset; otherwise only entries whose
            // rows are shown, so a search result or one dimension can be reset alone.
            if (query.isEmpty() && page() != null && biomeTabs() == null) entries.addAll(page().entries);
            else for (Row r : rows) if (r instanceof EntryRow) entries.add(((EntryRow) r).e);
            for (SettingsModel.Entry e : entries) {
                // Locked entries and entries already at default are left as they are.
                if (lockReason(e) == null && !e.isDefault(value(e))) stage(e, e.defaults());
            }
            rebuild();
        } else if (button.field_146127_k >= ID_VIEW && button.field_146127_k < ID_VIEW + 3
                && biomeTabs() != null) {
            // On the biomes page a chip selects the dimension at its index, id minus ID_VIEW.
            biomeTab = biomeTabs().get(button.field_146127_k - ID_VIEW);
            scroll = 0;
            rebuild();
        } else if (button.field_146127_k >= ID_VIEW && button.field_146127_k < ID_VIEW + 3) {
            // Otherwise the chip index selects the view with the same ordinal.
            view = View.values()[button.field_146127_k - ID_VIEW];
            scroll = 0;
            rebuild();
        } else if (button.field_146127_k == ID_GET) {
            // Opens the member's download page through a confirmation screen.
            Family.Member m = Family.get(selected);
            if (m != null) MenuScreens.confirmLink(this, m.curseForgeUrl());
        }
    }

    /** Leave and apply everything that passed its check in one write. */
    private void finish() {
        // Each staged value is checked once more: entries locked in the meantime or failing
        // check() are dropped, and the rest go in one apply call, which is skipped when nothing is
        // left.
        Map<SettingsModel.Entry, String[]> changes = new LinkedHashMap<>();
        for (Map.Entry<SettingsModel.Entry, String[]> c : staged.entrySet()) {
            if (lockReason(c.getKey()) == null && c.getKey().check(c.getValue()) == null)
                changes.put(c.getKey(), c.getValue());
        }
        staged.clear();
        if (!changes.isEmpty()) SettingsClient.apply(changes);
        // The staged map is already cleared, so this screen holds no changes after leaving.
        field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The search box sees every click first; gaining focus there takes focus away from a list
        // field.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        search.func_146192_a(mouseX, mouseY, mouseButton);
        if (search.func_146206_l()) {
            if (focused != null) { focused.field.func_146195_b(false); focused = null; }
        }
        // Only the left button selects tabs, drags the scrollbar or acts on rows.
        if (mouseButton != 0) return;

        // Example: with 22-pixel tabs, a click 50 pixels under the tab start gives index 2; a
        // click below the last tab matches nothing and is ignored.
        if (mouseX >= sideX && mouseX < sideX + sideW && mouseY >= top + 4) {
            int i = (mouseY - top - 4) / sideItemHeight();
            if (i >= 0 && i < side.size()) {
                selected = side.get(i);
                search.func_146180_a("");
                query = "";
                view = View.FEATURES;
                scroll = 0;
                rebuild();
                playClick();
            }
            return;
        }
        // The scrollbar has the list's full height: grab anywhere to set it.
        int bx = mainX + mainW - 6;
        // The scrollbar strip is 6 pixels wide at the list's right edge and is active only when
        // the content overflows.
        if (mouseX >= bx && mouseX < bx + 6 && mouseY >= listTop && mouseY < listBottom
                && contentHeight > listBottom - listTop) {
            draggingBar = true;
            dragBar(mouseY);
            return;
        }
        // Clicks outside the list area, or in the scrollbar strip of a short list, go no further.
        if (mouseY < listTop || mouseY >= listBottom || mouseX < mainX || mouseX >= bx) return;

        // Every field sees the click so the one under the pointer gains focus and the search box
        // loses it. The rows are copied because a row click can rebuild and replace them.
        FieldControl before = focused;
        focused = null;
        for (Row r : new ArrayList<>(rows)) {
            int ry = listTop + 2 + r.y - scroll;
            for (Control c : r.controls) {
                if (c instanceof FieldControl) {
                    FieldControl fc = (FieldControl) c;
                    fc.field.func_146192_a(mouseX, mouseY, mouseButton);
                    if (fc.field.func_146206_l()) { focused = fc; search.func_146195_b(false); }
                }
            }
            // The first row under the pointer that handles the click ends the search.
            if (mouseY >= ry && mouseY < ry + r.h) {
                if (r.click(mouseX, mouseY)) return;
            }
        }
        // The previously focused field is blurred only when focus moved elsewhere.
        if (before != null && before != focused) before.field.func_146195_b(false);
    }

    /**
     * Maps the pointer linearly over the list height. Example: list 180 tall, content 540, pointer
     * 90 below the top gives scroll 180.
     */
    private void dragBar(int mouseY) {
        int view = listBottom - listTop;
        scroll = (mouseY - listTop) * (contentHeight - view) / Math.max(1, view);
        clampScroll();
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        // Only scrollbar drags are handled here; sliders follow the pointer in their own draw
        // hook.
        if (draggingBar) dragBar(mouseY);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Any release ends both a scrollbar drag and a slider drag; the slider's release hook
        // clears its own drag flag.
        super.func_146286_b(mouseX, mouseY, state);
        draggingBar = false;
        if (dragging != null) {
            dragging.button.func_146118_a(mouseX, mouseY);
            dragging = null;
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        // Each wheel event moves 22 pixels, the height of a plain entry row, whatever the wheel
        // delta's size.
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) { scroll -= Integer.signum(wheel) * 22; clampScroll(); }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape leaves through finish(), so staged changes are applied just as with Done.
        if (keyCode == Keyboard.KEY_ESCAPE) { finish(); return; }
        // While the search box has focus every key goes to it; rows are rebuilt only when the
        // trimmed text changes, and scroll returns to the top.
        if (search.func_146206_l()) {
            search.func_146201_a(typedChar, keyCode);
            String q = search.func_146179_b().trim();
            if (!q.equals(query)) { query = q; scroll = 0; rebuild(); search.func_146195_b(true); }
            return;
        }
        // A focused list field takes the key next; Ctrl+F comes only when neither box has focus.
        if (focused != null) { focused.key(typedChar, keyCode); return; }
        // Ctrl+F focuses the search.
        if (keyCode == Keyboard.KEY_F && func_146271_m()) search.func_146195_b(true);
    }

    /**
     * Rebuilds once the server wait times out while the first row is still the waiting notice, so
     * it switches to the no-values text. Afterwards that row is no longer waiting, so this does
     * not repeat.
     */
    @Override
    public void func_73876_c() {
        search.func_146178_a();
        if (focused != null) focused.field.func_146178_a();
        // Once the wait for the server times out, replace the waiting note.
        if (SettingsClient.remote() && SettingsClient.serverValues() == null && timedOut()
                && !rows.isEmpty() && rows.get(0) instanceof MessageRow
                && ((MessageRow) rows.get(0)).waiting)
            rebuild();
    }

    @Override
    public boolean func_73868_f() {
        return true;
    }

    /**
     * Played on tab selection and group folding, which have no button of their own to make the
     * sound.
     */
    void playClick() {
        field_146297_k.func_147118_V().func_147682_a(
                PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1f));
    }

    /** Back from the list editor: stage its result, if any, and reopen this screen. */
    void listEdited(SettingsModel.Entry e, String[] value) {
        // A null value means the editor was left without a result, so nothing is staged.
        if (value != null) stage(e, value);
        field_146297_k.func_147108_a(this);
    }

    // ===== rows and controls =====

    abstract class Row {
        /**
         * y is the offset inside the content and h the row height; controls are laid out from the
         * right in list order.
         */
        int y;
        int h;
        final List<Control> controls = new ArrayList<>();

        abstract void draw(int x, int y, int w, int mouseX, int mouseY, boolean hover, float partialTicks);

        /** Returns true when the click was handled. */
        boolean click(int mouseX, int mouseY) {
            for (Control c : controls) {
                // Only the first visible control under the pointer receives the click.
                if (c.visible && c.inside(mouseX, mouseY)) { c.click(mouseX, mouseY); return true; }
            }
            return false;
        }

        /**
         * Rows without hover text leave the info strip to the hint.
         */
        void hover() {}

        /** Lay controls out from the right and draw them. Returns the left edge free for text. */
        int placeControls(int x, int y, int w, int rowH, int mouseX, int mouseY, float partialTicks) {
            // Example: x 0, w 280, a 44-wide toggle then a 20-wide reset give toggle x 234, reset
            // x 212, and 210 is returned as the text limit. Controls are centred vertically: a
            // 22-tall row puts them 1 pixel down.
            int cx = x + w - 2;
            for (Control c : controls) {
                if (!c.visible) continue;
                cx -= c.w;
                c.x = cx;
                c.y = y + (rowH - 20) / 2;
                c.draw(mouseX, mouseY, partialTicks);
                cx -= 2;
            }
            return cx;
        }
    }

    /** A notice that a newer version is out; clicking opens its download page. */
    final class UpdateRow extends Row {
        /**
         * Text is built once here; the row is recreated by each rebuild, so it does not go stale
         * between rebuilds.
         */
        final Family.Member member;
        final String text;

        UpdateRow(Family.Member member) {
            this.member = member;
            h = 16;
            String newer = Updates.newer(member.modid);
            text = I18n.func_135052_a("backportcore.settings.update.row",
                    SettingsClient.modName(member.modid), newer, modVersion(member.modid));
        }

        @Override
        void draw(int x, int y, int w, int mouseX, int mouseY, boolean hover, float partialTicks) {
            String t = SettingsStyle.trim(field_146289_q, text, w - 12);
            // The section-sign prefix underlines the text on hover, like a link.
            field_146289_q.func_78276_b(hover ? "\u00a7n" + t : t, x + 6, y + 4, 0xFFD34D);
        }

        @Override
        void hover() {
            hoverLines.add(I18n.func_135052_a("backportcore.settings.getIt"));
        }

        @Override
        boolean click(int mouseX, int mouseY) {
            // The whole row is the click target, so the click is always reported as handled.
            MenuScreens.confirmLink(SettingsScreen.this, member.curseForgeUrl());
            return true;
        }
    }

    /** A one-line note in the list, for server state and search results. */
    final class MessageRow extends Row {
        /**
         * waiting compares the text with the translated waiting notice; the tick handler uses it
         * to find the notice to replace.
         */
        final String text;
        final int color;
        final boolean waiting;
        MessageRow(String text, int color) {
            this.text = text;
            this.color = color;
            h = 16;
            waiting = text.equals(I18n.func_135052_a("backportcore.settings.server.waiting"));
        }
        @Override
        void draw(int x, int y, int w, int mouseX, int mouseY, boolean hover, float partialTicks) {
            field_146289_q.func_78276_b(
                    SettingsStyle.trim(field_146289_q, text, w - 12), x + 6, y + 4, color);
        }
        /**
         * Hovering shows the full message, which the row itself may trim.
         */
        @Override
        void hover() { info(text, color); }
    }

    /** Draws an entry's badges from x while they fit before limit; returns where they end. */
    private int badges(SettingsModel.Entry e, int x, int y, int limit) {
        // Badges are added in order: restart, rejoin, new chunks, versions, then side. Drawing
        // stops at the first one that does not fit, so the later ones drop first on narrow rows.
        List<String> texts = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (e.restart) { texts.add(I18n.func_135052_a("backportcore.settings.badge.restart")); colors.add(0xF2B84B); }
        if (e.worldRestart) { texts.add(I18n.func_135052_a("backportcore.settings.badge.rejoin")); colors.add(0xF2B84B); }
        if (e.newChunks) { texts.add(I18n.func_135052_a("backportcore.settings.badge.newChunks")); colors.add(0x62D6C6); }
        String versions = LookFeelPage.versions(e);
        if (versions != null) {
            texts.add(versions);
            colors.add(0xB9A8FF);
        }
        // Client entries say so; everything else is marked as server.
        if (e.side == SettingsModel.Side.CLIENT) {
            texts.add(I18n.func_135052_a("backportcore.settings.badge.client"));
            colors.add(0x7CBCFF);
        } else {
            texts.add(I18n.func_135052_a("backportcore.settings.badge.server"));
            colors.add(0x86DC96);
        }
        int bx = x;
        for (int i = 0; i < texts.size(); i++) {
            int bw = SettingsStyle.badgeWidth(field_146289_q, texts.get(i));
            if (bx + bw > limit) break;
            SettingsStyle.badge(field_146289_q, texts.get(i), bx, y - 1, colors.get(i));
            bx += bw + 3;
        }
        // The returned x is 3 pixels past the last badge drawn, or x itself when none fit.
        return bx;
    }

    /**
     * Builds the info text: the lock reason, or else the master-off note; the flattened
     * description; the versions it changed in; default and vanilla values for non-list entries;
     * and a restart note for staged values that wait for one.
     */
    private void infoFor(SettingsModel.Entry e, String description) {
        String why = lockReason(e);
        StringBuilder b = new StringBuilder();
        if (why != null) b.append(I18n.func_135052_a(why)).append(' ');
        else if (offByMaster(e)) b.append(I18n.func_135052_a("backportcore.settings.look.offByMaster")).append(' ');
        b.append(description.replace('\n', ' ').trim());
        String changedIn = LookFeelPage.versionList(e);
        if (!changedIn.isEmpty())
            b.append(' ').append(I18n.func_135052_a("backportcore.settings.look.changedIn", changedIn));
        if (e.type != SettingsModel.Type.LIST) {
            b.append(' ').append(I18n.func_135052_a("backportcore.settings.default",
                    SettingsStyle.value(e, e.defaults())));
            if (e.vanilla != null)
                b.append(' ').append(I18n.func_135052_a("backportcore.settings.vanilla",
                        e.type == SettingsModel.Type.ENUM ? SettingsStyle.enumValue(e, e.vanilla) : e.vanilla));
        }
        // The note names a server restart for server-held entries and a plain restart otherwise.
        if (staged.containsKey(e) && e.waitsForRestart(value(e)))
            b.append(' ').append(I18n.func_135052_a(serverControlled(e)
                    ? "backportcore.settings.afterServerRestart" : "backportcore.settings.afterRestart"));
        // The warning colour is reserved for an entry that is actually locked.
        info(b.toString(), why != null ? 0xF2B84B : 0xECE8F6);
    }

    /** A group heading, with its toggle when it has one. */
    final class GroupRow extends Row {
        /**
         * crumb is set only for search results; it adds a context line and turns off folding.
         */
        final SettingsModel.Group g;
        final String crumb;

        GroupRow(SettingsModel.Group g, String crumb) {
            this.g = g;
            this.crumb = crumb;
            // Toggle controls are added only for groups that have a toggle; otherwise the row is a
            // plain heading.
            h = 24;
            if (g.toggle != null) {
                controls.add(control(g.toggle));
                controls.add(new ResetControl(g.toggle));
            }
        }

        /**
         * Folding applies only in the FEATURES view, outside search, for groups with entries that
         * are not biome groups.
         */
        private boolean openable() {
            return !g.entries.isEmpty() && crumb == null && view == View.FEATURES && !alwaysOpen();
        }

        /** Biome groups never fold. */
        private boolean alwaysOpen() {
            return "backportcore:biomeweights".equals(g.page.modid);
        }

        @Override
        void draw(int x, int y, int w, int mouseX, int mouseY, boolean hover, float partialTicks) {
            Gui.func_73734_a(x, y + 1, x + w, y + h - 1, hover ? 0x902D2740 : 0x40231E2F);
            int left = placeControls(x, y, w, h, mouseX, mouseY, partialTicks);
            // A caret for groups that open; a dim open one in the full view.
            if (openable()) {
                // A right caret means folded, a down caret open; in the ALL view a dimmed down
                // caret shows the group is forced open.
                boolean open = expanded.contains(g);
                field_146289_q.func_78276_b(open ? "\u25BE" : "\u25B8", x + 3, y + 8, 0x9A92B0);
            } else if (!g.entries.isEmpty() && view == View.ALL) {
                field_146289_q.func_78276_b("\u25BE", x + 3, y + 8, 0x5E5870);
            }
            // Groups without a usable icon show a swatch in their page's colour.
            ItemStack icon = SettingsStyle.icon(g.icon);
            if (icon != null) SettingsStyle.item(field_146297_k, icon, x + 12, y + 4);
            else SettingsStyle.swatch(x + 12, y + 4, pageColor(g.page.modid));
            int tx = x + 32;
            String name = SettingsStyle.name(g);
            // The star marks a group if any of g.all() has a staged value.
            boolean dirty = false;
            for (SettingsModel.Entry e : g.all()) dirty |= staged.containsKey(e);
            // Search results put the crumb on the first line and the name below it, and show no
            // description.
            if (crumb != null) {
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q, crumb, left - tx - 4),
                        tx, y + 2, 0x5E5870);
                drawName(name, dirty, tx, y + 12, left);
                return;
            }
            drawName(name, dirty, tx, y + 3, left);
            // A collapsed group says how much is inside.
            String desc = SettingsStyle.shortLine(g);
            // Folded groups trim the short line to leave room for the "more" count at the right.
            if (!g.entries.isEmpty() && view != View.ALL && !alwaysOpen() && !expanded.contains(g)) {
                String more = g.entries.size() == 1
                        ? I18n.func_135052_a("backportcore.settings.more.one")
                        : I18n.func_135052_a("backportcore.settings.more", g.entries.size());
                int mw = field_146289_q.func_78256_a(more);
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q, desc, left - tx - 10 - mw),
                        tx, y + 13, 0x9A92B0);
                field_146289_q.func_78276_b(more, left - 4 - mw, y + 13, 0x5E5870);
            } else {
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q, desc, left - tx - 4),
                        tx, y + 13, 0x9A92B0);
            }
        }

        /**
         * The name is trimmed 8 pixels short of the controls so the star and badges have some
         * room.
         */
        private void drawName(String name, boolean dirty, int tx, int ty, int left) {
            String shown = SettingsStyle.trim(field_146289_q, name, left - tx - 8);
            field_146289_q.func_78276_b(shown, tx, ty, 0xECE8F6);
            int end = tx + field_146289_q.func_78256_a(shown);
            // The star takes 6 pixels, moving the badges right by that much.
            if (dirty) { field_146289_q.func_78276_b("*", end + 1, ty, 0xFFD34D); end += 6; }
            // Badges belong to the toggle entry; a group without a toggle shows none.
            if (g.toggle != null) badges(g.toggle, end + 4, ty, left - 4);
        }

        @Override
        boolean click(int mouseX, int mouseY) {
            // Controls get the click first; only a miss on them toggles the fold. remove()
            // returning false means the group was closed, so it is opened.
            if (super.click(mouseX, mouseY)) return true;
            if (openable()) {
                if (!expanded.remove(g)) expanded.add(g);
                rebuild();
                playClick();
                return true;
            }
            return false;
        }

        @Override
        void hover() {
            // A toggle named just "enabled", or without its own description,
            // explains itself with the group's description.
            if (g.toggle != null) {
                String own = SettingsStyle.description(g.toggle);
                // A toggle named "enabled", or one with an empty description, borrows the group's
                // description.
                infoFor(g.toggle, g.toggle.name.equals("enabled") || own.isEmpty()
                        ? SettingsStyle.description(g) : own);
            } else {
                info(SettingsStyle.description(g), 0xECE8F6);
            }
        }
    }

    /**
     * indent is 14 under a group heading and 0 in flat lists; rows with a crumb are 24 tall rather
     * than 22.
     */
    final class EntryRow extends Row {
        final SettingsModel.Entry e;
        final int indent;
        final String crumb;

        EntryRow(SettingsModel.Entry e, int indent, String crumb) {
            this.e = e;
            this.indent = indent;
            this.crumb = crumb;
            h = crumb != null ? 24 : 22;
            controls.add(control(e));
            controls.add(new ResetControl(e));
        }

        @Override
        void draw(int x, int y, int w, int mouseX, int mouseY, boolean hover, float partialTicks) {
            if (hover) Gui.func_73734_a(x + indent, y + 1, x + w, y + h - 1, 0x902D2740);
            // Entries inside a group hang off a guide line.
            if (indent > 0) Gui.func_73734_a(x + 8, y, x + 9, y + h, 0xFF3A3350);
            // Controls are placed first so the text knows its right limit.
            int left = placeControls(x, y, w, h, mouseX, mouseY, partialTicks);
            int tx = x + 6 + indent;
            String name = SettingsStyle.name(e);
            int nameY = y + 2;
            if (crumb != null) {
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q, crumb, left - tx - 4),
                        tx, y + 2, 0x5E5870);
                nameY = y + 12;
            }
            String shown = SettingsStyle.trim(field_146289_q, name, left - tx - 8);
            // The name is greyed when the entry is locked or hidden by the master switch.
            boolean locked = lockReason(e) != null || offByMaster(e);
            field_146289_q.func_78276_b(shown, tx, nameY, locked ? 0x9A92B0 : 0xECE8F6);
            int end = tx + field_146289_q.func_78256_a(shown);
            if (staged.containsKey(e)) { field_146289_q.func_78276_b("*", end + 1, nameY, 0xFFD34D); end += 6; }
            badges(e, end + 4, nameY, left - 4);
            // Without a crumb the second line holds the short description; with one it holds the
            // name.
            if (crumb == null) {
                String desc = SettingsStyle.shortLine(e);
                field_146289_q.func_78276_b(SettingsStyle.trim(field_146289_q, desc, left - tx - 4),
                        tx, y + 12, 0x9A92B0);
            }
        }

        @Override
        void hover() {
            // Hover text comes from infoFor, so locks and defaults are explained there.
            infoFor(e, SettingsStyle.description(e));
        }
    }

    // ===== controls =====

    /** The control that edits an entry, picked by its bound and type. */
    Control control(SettingsModel.Entry e) {
        // A bound with a positive slider maximum gets a stop slider. Integers with a range of 1000
        // or less get a step-1 slider; other numbers get a 70-wide field, and any other type a
        // 110-wide one.
        if (e.bound != null && e.bound.sliderMax() > 0.0) return new SliderControl(e, e.bound.sliderStops());
        switch (e.type) {
            case BOOL:
                return new ToggleControl(e);
            case ENUM:
                return new CycleControl(e);
            case LIST:
                return new ListControl(e);
            case INT:
                // Example: min 0 and max 64 fit, so a 0 to 64 slider; min 0 and max 5000 get a
                // text field.
                if (sliderFits(e)) return new SliderControl(e, Integer.parseInt(e.min()), Integer.parseInt(e.max()), 1.0);
                return new FieldControl(e, 70);
            case DOUBLE:
                return new FieldControl(e, 70);
            default:
                return new FieldControl(e, 110);
        }
    }

    abstract class Control {
        final SettingsModel.Entry e;
        int x, y;
        final int w;
        boolean visible = true;

        Control(SettingsModel.Entry e, int w) { this.e = e; this.w = w; }

        /**
         * Controls are 20 pixels tall; the hit box uses the position from the last draw.
         */
        boolean inside(int mouseX, int mouseY) { return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 20; }

        /**
         * Only lockReason decides; the master switch greys names but does not disable controls.
         */
        boolean enabled() { return lockReason(e) == null; }

        abstract void draw(int mouseX, int mouseY, float partialTicks);

        abstract void click(int mouseX, int mouseY);
    }

    abstract class ButtonControl extends Control {
        final GuiButton button;
        /**
         * Id -1 keeps these buttons out of the screen's own button dispatch; they are drawn and
         * clicked by their row.
         */
        ButtonControl(SettingsModel.Entry e, int w) { this(e, w, new GuiButton(-1, 0, 0, w, 20, "")); }
        ButtonControl(SettingsModel.Entry e, int w, GuiButton button) { super(e, w); this.button = button; }

        abstract String label();

        abstract void press();

        @Override
        void draw(int mouseX, int mouseY, float partialTicks) {
            // Position, enabled state and label are refreshed each frame, since controls move with
            // scroll and values change.
            button.field_146128_h = x;
            button.field_146129_i = y;
            button.field_146124_l = enabled();
            button.field_146126_j = label();
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        }

        @Override
        void click(int mouseX, int mouseY) {
            // Locked controls neither click nor act.
            if (enabled()) { button.func_146113_a(field_146297_k.func_147118_V()); press(); }
        }
    }

    final class ToggleControl extends ButtonControl {
        ToggleControl(SettingsModel.Entry e) { super(e, 44); }

        @Override
        String label() { return SettingsStyle.value(e, value(e)); }

        /**
         * Any value other than "true" flips to "true", so a malformed value becomes on.
         */
        @Override
        void press() { stage(e, new String[] { Boolean.toString(!"true".equals(value(e)[0])) }); updateButtons(); }
    }

    final class CycleControl extends ButtonControl {
        CycleControl(SettingsModel.Entry e) { super(e, 100); }

        @Override
        String label() { return SettingsStyle.trim(field_146289_q, SettingsStyle.value(e, value(e)), w - 8); }

        @Override
        void press() {
            String[] values = e.validValues();
            // Example: values a, b, c with b current give c forward and a with Shift; a value not
            // in the list (index -1) gives a forward and b with Shift.
            int i = Arrays.asList(values).indexOf(value(e)[0]);
            i = (i + (GuiScreen.func_146272_n() ? values.length - 1 : 1)) % values.length;
            stage(e, new String[] { values[i] });
            updateButtons();
        }
    }

    final class ListControl extends ButtonControl {
        ListControl(SettingsModel.Entry e) { super(e, 70); }

        @Override
        String label() { return I18n.func_135052_a("backportcore.settings.list.edit", value(e).length); }

        /**
         * The editor is told whether editing is allowed; it calls listEdited to come back.
         */
        @Override
        void press() { field_146297_k.func_147108_a(new ListEditScreen(SettingsScreen.this, e, value(e), enabled())); }

        /**
         * The click skips the enabled check so locked lists can still be viewed.
         */
        @Override
        void click(int mouseX, int mouseY) { button.func_146113_a(field_146297_k.func_147118_V()); press(); }

        @Override
        void draw(int mouseX, int mouseY, float partialTicks) {
            super.draw(mouseX, mouseY, partialTicks);
            // Set after the superclass draw, so the button looks enabled even when the entry is
            // locked.
            button.field_146124_l = true;   // the viewer always opens; editing is inside
        }
    }

    final class ResetControl extends ButtonControl {
        /**
         * A 20-wide glyph button that stages the entry's default.
         */
        ResetControl(SettingsModel.Entry e) { super(e, 20, new GuiUnicodeGlyphButton(-1, 0, 0, 20, 20, "", "\u21b6", 2.0f)); }

        @Override
        String label() { return ""; }

        @Override
        void draw(int mouseX, int mouseY, float partialTicks) {
            // Hidden at the default or while locked; inside() is false in that state too, so
            // clicks pass through to the row.
            if (e.isDefault(value(e)) || !enabled()) return;
            super.draw(mouseX, mouseY, partialTicks);
            if (inside(mouseX, mouseY))
                info(I18n.func_135052_a("backportcore.settings.resetOne",
                        SettingsStyle.value(e, e.defaults())), 0xECE8F6);
        }

        @Override
        boolean inside(int mouseX, int mouseY) { return !e.isDefault(value(e)) && enabled() && super.inside(mouseX, mouseY); }

        /**
         * Pushes the default into any visible field at once, even a focused one, which the field's
         * own draw sync would skip.
         */
        @Override
        void press() { stage(e, e.defaults()); rebuildFieldsOf(e); updateButtons(); }
    }

    /** Refresh any on-screen field showing this entry, after an outside change. */
    void rebuildFieldsOf(SettingsModel.Entry e) {
        // Matches by entry identity across all rows, so a field shown twice gets both copies
        // updated.
        for (Row r : rows) for (Control c : r.controls)
            if (c instanceof FieldControl && c.e == e) ((FieldControl) c).field.func_146180_a(value(e)[0]);
    }

    /**
     * A missing or non-numeric min or max gives false. Example: 0 to 1000 fits; 0 to 1001 or equal
     * bounds do not.
     */
    static boolean sliderFits(SettingsModel.Entry e) {
        try {
            long min = Long.parseLong(e.min());
            long max = Long.parseLong(e.max());
            return max > min && max - min <= 1000;
        } catch (NumberFormatException | NullPointerException ex) {
            return false;
        }
    }

    final class SliderControl extends Control {
        /**
         * step is used only for linear sliders; stop sliders take their values from stops.
         */
        final double min, max, step;
        /** Weight scale stops, or null for a plain linear slider. */
        final double[] stops;
        final GuiButton button;
        /**
         * Set on click and cleared by the button's release hook; while set, the drawing hook
         * follows the pointer.
         */
        boolean drag;

        /**
         * The range runs from the first stop to the last; step 0 is never used on this path.
         */
        SliderControl(SettingsModel.Entry e, double[] stops) {
            this(e, stops[0], stops[stops.length - 1], 0, stops);
        }

        SliderControl(SettingsModel.Entry e, double min, double max, double step) {
            this(e, min, max, step, null);
        }

        private SliderControl(SettingsModel.Entry e, double min, double max, double step,
                              double[] stops) {
            super(e, 100);
            this.min = min;
            this.max = max;
            this.step = step;
            this.stops = stops;
            // The button always draws its plain face; the handle is drawn in the drawing hook,
            // which also applies drag movement each frame.
            this.button = new GuiButton(-1, 0, 0, w, 20, "") {
                /** Always the plain button face; the handle is drawn on top. */
                @Override
                protected int func_146114_a(boolean mouseOver) { return 0; }

                @Override
                protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
                    if (!field_146125_m) return;
                    // Moving the value during drawing lets the slider follow the pointer without
                    // the screen's own drag handler.
                    if (drag) setFrom(mouseX);
                    mc.func_110434_K().func_110577_a(field_146122_a);
                    GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
                    // The handle, drawn in two halves from the button texture.
                    int rx = field_146128_h + (int) (fraction() * (field_146120_f - 8));
                    func_73729_b(rx, field_146129_i,
                            0, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
                    func_73729_b(rx + 4, field_146129_i,
                            196, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
                }

                @Override
                public void func_146118_a(int mouseX, int mouseY) { drag = false; }
            };
        }

        double current() {
            // Unparsable text is shown at min rather than failing the draw.
            try { return Double.parseDouble(value(e)[0].trim()); }
            catch (NumberFormatException ex) {
                // A hand-edited file may hold anything; show the floor.
                return min;
            }
        }

        double fraction() { return fractionOf(current()); }

        /** Where a value sits on the track, from 0 to 1. */
        double fractionOf(double v) {
            // Linear sliders clamp to 0..1, so values outside min..max pin the handle to an end.
            return stops != null ? SliderStops.fraction(stops, v)
                    : MathHelper.func_151237_a((v - min) / (max - min), 0, 1);
        }

        /** How a dragged value is written back into the entry. */
        String text(double v) {
            // Bounded weights use the biome weight formatting; plain integers are rounded.
            return e.bound != null ? BiomeWeights.format(v) : Long.toString(Math.round(v));
        }

        void setFrom(int mouseX) {
            // Example: track 100 wide at x 0, pointer at 54 gives f = 50 / 92 ≈ 0.543; with min 0,
            // max 64 and step 1 that is round(34.8) = 35.
            double f = MathHelper.func_151237_a((mouseX - (button.field_146128_h + 4))
                    / (double) (button.field_146120_f - 8), 0, 1);
            // Weight scales follow their stops; plain numbers snap to the step.
            double v = stops != null ? SliderStops.value(stops, f)
                    : min + Math.round(f * (max - min) / step) * step;
            // Staging only on a changed value avoids staging again every frame while the handle is
            // held still.
            if (v != current()) { stage(e, new String[] { text(v) }); updateButtons(); }
        }

        @Override
        void draw(int mouseX, int mouseY, float partialTicks) {
            button.field_146128_h = x;
            button.field_146129_i = y;
            button.field_146124_l = enabled();
            button.field_146126_j = SettingsStyle.value(e, value(e));
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
            // Mark the vanilla value, or the default, on the track.
            String mark = e.vanilla != null ? e.vanilla : e.defaults()[0];
            try {
                double v = Double.parseDouble(mark.trim());
                double f = fractionOf(v);
                // Ticks use the same 4-pixel inset and width less 8 as the handle, so a value's
                // tick and handle line up.
                int tx = x + 4 + (int) (f * (w - 8));
                Gui.func_73734_a(tx - 1, y + 17, tx + 1, y + 20, 0xFFFFD34D);
            } catch (NumberFormatException ex) {
            }
        }

        @Override
        void click(int mouseX, int mouseY) {
            // A click starts the drag and registers this slider so the mouse release can end it.
            if (!enabled()) return;
            drag = true;
            dragging = this;
            setFrom(mouseX);
        }
    }

    /**
     * Values are staged while typing; focus is given by the screen's click loop, not by click().
     */
    final class FieldControl extends Control {
        final GuiTextField field;
        /**
         * False while the typed text fails the entry's check; the text then turns red and is not
         * overwritten.
         */
        private boolean valid = true;

        FieldControl(SettingsModel.Entry e, int w) {
            super(e, w);
            field = new GuiTextField(-1, field_146289_q, 0, 0, w - 2, 18);
            // Strings allow 512 characters, numbers 32.
            field.func_146203_f(e.type == SettingsModel.Type.STRING ? 512 : 32);
            field.func_146180_a(value(e)[0]);
            field.func_146196_d();
        }

        @Override
        void draw(int mouseX, int mouseY, float partialTicks) {
            field.field_146209_f = x + 1;
            field.field_146210_g = y + 1;
            field.func_146184_c(enabled());
            // Red for invalid text, light for editable, grey for locked.
            field.func_146193_g(!valid ? 0xFF7070 : enabled() ? 0xE0E0E0 : 0x707070);
            // When unfocused and valid, the field follows value(), so Undo, reset and rebuilds
            // show through; invalid text is kept for the player to correct.
            if (!field.func_146206_l() && !field.func_146179_b().equals(value(e)[0]) && valid)
                field.func_146180_a(value(e)[0]);
            field.func_146194_f();
        }

        /**
         * Intentionally empty; the screen's click loop passes the click to the text field itself.
         */
        @Override
        void click(int mouseX, int mouseY) { /* the list's own click passes focus */ }

        void key(char typedChar, int keyCode) {
            if (!enabled()) return;
            // Enter and Tab only drop focus; the value was already staged on each valid keystroke.
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_TAB) {
                field.func_146195_b(false);
                focused = null;
                return;
            }
            field.func_146201_a(typedChar, keyCode);
            String[] v = { field.func_146179_b() };
            // Only valid text is staged; while invalid, the last valid staged value stays in
            // effect and is what finish() applies.
            valid = e.check(v) == null;
            if (valid) { stage(e, v); updateButtons(); }
        }
    }
}
