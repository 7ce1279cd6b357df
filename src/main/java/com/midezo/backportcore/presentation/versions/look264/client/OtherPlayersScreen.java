/*
 * Lists the other players from the client's network player list as a scrollable column of row
 * buttons, filtered by a name search and by an optional muted-only tab backed by PlayerMutes.
 * Every rebuild goes through refresh, which recomputes the filtered list, clamps the scroll offset
 * and recreates only the row buttons that fit on screen. It runs after init, tab clicks, search
 * edits, wheel scrolls and every 20 player ticks. Clicking a row opens PlayerOptionsScreen for
 * that profile, and Done returns to the parent.
 */
package com.midezo.backportcore.presentation.versions.look264.client;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EnumPlayerModelParts;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** Scrollable roster of other players with live search and a muted-only tab. */
public class OtherPlayersScreen extends GuiScreen {
    /**
     * A row pitch of 24 leaves 4 pixels between the 20-pixel row buttons; WIDTH is shared by the
     * tabs, search field and rows so they line up.
     */
    static final int WIDTH = 238, ROW = 24;
    @Nullable private final GuiScreen parent;
    private final List<GuiButton> rows = new ArrayList<>();
    /**
     * Filtered, name-sorted players; row button ids are 100 plus an index into this list, and
     * rows[i] draws shown[scroll + i].
     */
    private final List<NetworkPlayerInfo> shown = new ArrayList<>();
    private GuiTextField search;
    private GuiButton all, muted;
    private boolean mutedTab;
    /**
     * Index of the first visible entry in shown; the wheel handler can push it out of range
     * briefly, and refresh clamps it.
     */
    private int scroll;

    public OtherPlayersScreen(@Nullable GuiScreen parent) { this.parent = parent; }

    /**
     * True when a local player exists and either the game is not hosting its own world or that
     * integrated server is open to others.
     */
    public static boolean available() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g != null && (!mc.func_71387_A() || mc.func_71401_C() != null && mc.func_71401_C().func_71344_c());
    }

    @Override public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        field_146292_n.clear();
        // Centres the panel; for example, a width of 480 gives x = 121.
        int x = (this.field_146294_l - WIDTH) / 2;
        all = new GuiButton(1, x, 44, 74, 20, "");
        muted = new GuiButton(2, x + 78, 44, 74, 20, I18n.func_135052_a("gui.player_interactions.tab_muted"));
        field_146292_n.add(all);
        field_146292_n.add(muted);
        search = new GuiTextField(3, field_146289_q, x + 1, 70, WIDTH - 2, 16);
        search.func_146203_f(16);
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m - 28, 200, 20, I18n.func_135052_a("gui.done")));
        refresh();
    }

    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); }

    /**
     * Sorted case-insensitively by name, with the local player excluded by UUID; empty when there
     * is no player or connection.
     */
    List<NetworkPlayerInfo> players() {
        List<NetworkPlayerInfo> out = new ArrayList<>();
        if (field_146297_k.field_71439_g == null || field_146297_k.field_71439_g.field_71174_a == null) return out;
        UUID self = field_146297_k.field_71439_g.func_110124_au();
        for (NetworkPlayerInfo p : field_146297_k.field_71439_g.field_71174_a.func_175106_d()) if (!self.equals(p.func_178845_a().getId())) out.add(p);
        out.sort((a, b) -> a.func_178845_a().getName().compareToIgnoreCase(b.func_178845_a().getName()));
        return out;
    }

    void refresh() {
        List<NetworkPlayerInfo> source = players();
        all.field_146126_j = I18n.func_135052_a("gui.player_interactions.tab_all", source.size());
        // The active tab's button is disabled, so only the other tab can be clicked.
        all.field_146124_l = this.mutedTab;
        muted.field_146124_l = !this.mutedTab;
        // Old row buttons leave the screen's button list before the rebuild, otherwise stale rows
        // would keep receiving clicks.
        field_146292_n.removeAll(rows);
        rows.clear();
        shown.clear();
        // The null check covers a call before init has created the field; matching is a
        // case-insensitive substring test on the trimmed query.
        String query = search == null ? "" : search.func_146179_b().trim().toLowerCase(Locale.ROOT);
        for (NetworkPlayerInfo p : source) {
            GameProfile profile = p.func_178845_a();
            if (mutedTab && !PlayerMutes.muted(profile.getId())) continue;
            if (!query.isEmpty() && !profile.getName().toLowerCase(Locale.ROOT).contains(query)) continue;
            shown.add(p);
        }
        // visible counts the whole rows between y=92 and 40 pixels above the bottom, at least 1;
        // for example, a height of 300 gives (300-40-92)/24 = 7.
        int x = (field_146294_l - WIDTH) / 2, top = 92, visible = Math.max(1, (field_146295_m - 40 - top) / ROW);
        // Clamps scroll to 0..shown.size()-visible; with 10 entries and 7 visible the maximum is
        // 3, and with 3 entries 3-7 is negative, so it becomes 0.
        scroll = Math.max(0, Math.min(scroll, shown.size() - visible));
        // Ids use the absolute index i, so the click handler maps id-100 straight back into shown.
        for (int i = scroll; i < Math.min(shown.size(), scroll + visible); i++) rows.add(new GuiButton(100 + i, x, top + (i - scroll) * ROW, WIDTH, 20, ""));
        field_146292_n.addAll(rows);
    }

    /**
     * Id 0 returns to the parent, 1 and 2 switch tabs, and ids from 100 upward open options for
     * the clicked player after a bounds check against shown.
     */
    @Override protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(parent);
        else if (button.field_146127_k == 1 || button.field_146127_k == 2) {
            this.mutedTab = button.field_146127_k == 2;
            refresh();
        }
        else if (button.field_146127_k >= 100 && button.field_146127_k - 100 < shown.size()) field_146297_k.func_147108_a(new PlayerOptionsScreen(this, shown.get(button.field_146127_k - 100).func_178845_a()));
    }

    @Override protected void func_73869_a(char c, int key) throws IOException {
        // Keys the search field consumes trigger a re-filter; other keys fall through to the
        // default handling, such as closing on Escape.
        if (search.func_146201_a(c, key)) refresh();
        else super.func_73869_a(c, key);
    }

    @Override protected void func_73864_a(int x, int y, int b) throws IOException {
        super.func_73864_a(x, y, b);
        // Buttons are handled first, then the same click lets the search field take or drop focus.
        search.func_146192_a(x, y, b);
    }

    @Override public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel event moves exactly one row whatever its magnitude, with upward scrolling
            // moving toward the top; refresh clamps the result.
            scroll += wheel > 0 ? -1 : 1;
            refresh();
        }
    }

    @Override public void func_73876_c() {
        search.func_146178_a();
        // Rebuilds every 20 ticks of the local player's age, so joins, leaves and mute changes
        // appear while the screen stays open.
        if (field_146297_k.field_71439_g != null && field_146297_k.field_71439_g.field_70173_aa % 20 == 0) refresh();
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(field_146289_q, title(), field_146294_l / 2, 20, 0xFFFFFF);
        search.func_146194_f();
        // The grey placeholder appears only while the field is empty and unfocused.
        if (search.func_146179_b().isEmpty() && !search.func_146206_l())
            field_146289_q.func_78276_b(I18n.func_135052_a("gui.player_interactions.search"), search.field_146209_f + 4, search.field_146210_g + 4, 0x808080);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Heads and names are drawn after super draws the buttons, so they sit on top of the row
        // buttons.
        for (int i = 0; i < rows.size(); i++) {
            GuiButton button = rows.get(i);
            NetworkPlayerInfo info = shown.get(scroll + i);
            drawHead(info, button.field_146128_h + 4, button.field_146129_i + 2);
            String name = info.func_178845_a().getName();
            if (PlayerMutes.muted(info.func_178845_a().getId())) name = I18n.func_135052_a("gui.player_options.status.muted", name);
            field_146289_q.func_78276_b(name, button.field_146128_h + 26, button.field_146129_i + 6, 0xFFFFFF);
        }
        // The muted tab has its own empty message; otherwise a blank query means there are no
        // other players and a non-blank one means no matches.
        if (shown.isEmpty()) this.func_73732_a(field_146289_q, I18n.func_135052_a(this.mutedTab ? "gui.player_interactions.empty_muted" : (search.func_146179_b().trim().isEmpty() ? "gui.player_interactions.empty" : "gui.player_interactions.search.no_results")), field_146294_l / 2, 110, 0xA0A0A0);
        // Resets the colour so tinting from head drawing does not leak into later rendering.
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }

    /**
     * Prefers the connected server's name, then the integrated server's world name, and falls back
     * to the plain title.
     */
    String title() {
        ServerData server = field_146297_k.func_147104_D();
        if (server != null && server.field_78847_a != null && !server.field_78847_a.isEmpty()) return I18n.func_135052_a("gui.player_interactions.title.full", server.field_78847_a);
        if (field_146297_k.func_71401_C() != null) return I18n.func_135052_a("gui.player_interactions.title.full", field_146297_k.func_71401_C().func_71221_J());
        return I18n.func_135052_a("gui.player_interactions.title", "");
    }

    /**
     * Binds the player's skin and draws the 8x8 face at u=8, v=8 of the 64x64 texture scaled to
     * 16x16; the hat layer at u=40 is added when the local player's own settings show the hat
     * part.
     */
    void drawHead(NetworkPlayerInfo info, int x, int y) {
        field_146297_k.func_110434_K().func_110577_a(info.func_178837_g());
        GlStateManager.func_179131_c(1, 1, 1, 1);
        this.func_152125_a(x, y, 8, 8, 8, 8, 16, 16, 64, 64);
        if (field_146297_k.field_71474_y.func_178876_d().contains(EnumPlayerModelParts.HAT)) { GlStateManager.func_179147_l(); this.func_152125_a(x, y, 40, 8, 8, 8, 16, 16, 64, 64); } }
}
