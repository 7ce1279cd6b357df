package com.midezo.backportcore.gamerules.client;

import com.midezo.backportcore.gamerules.GameRuleNames;
import com.midezo.backportcore.gamerules.GameRuleTable;
import com.midezo.backportcore.gamerules.GameRulesNetwork;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameRules;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/** The client side game rule editor: a categorised list of every rule with a control beside it, an optional
 *  search field, and Done and Cancel. Built from the local rules for the create world screen, or filled from the
 *  server for the pause menu. */
@SideOnly(Side.CLIENT)
public final class GameRulesScreen extends GuiScreen {

    /** Height of one row. */
    static final int ROW = 24;
    /**
     * Ids of the two buttons, checked in func_146284_a.
     */
    private static final int DONE = 0;
    private static final int CANCEL = 1;
    /** How many sets of changed rules the pause screen has sent. */
    public static volatile int sent;

    private final GuiScreen parent;
    /** True for the pause menu screen that talks to a server; false for the create world screen that does not. */
    private final boolean inWorld;
    /** Given the final values when leaving a world creation screen. Null in game, where it sends rules instead. */
    @Nullable
    private final Consumer<Map<String, String>> onDone;
    /** The values this screen opened with, by id. */
    private final Map<String, String> initial = new LinkedHashMap<>();
    /** The same ids, as the user now has them. */
    final Map<String, String> values = new LinkedHashMap<>();
    /** Every rule on the screen, known or unknown. */
    private final List<GameRuleTable.Rule> rules = new ArrayList<>();
    /** Rules whose value does not fit their type, blocking Done. */
    private final Set<String> invalid = new HashSet<>();
    /** False until the server answers, when populating from a network request. */
    private boolean received;
    /**
     * The start time the loading dots are timed from.
     */
    private final long opened = System.currentTimeMillis();

    private RuleList list;
    /** The search field on a look that has one, null otherwise. */
    @Nullable
    private GuiTextField search;
    private String filter = "";
    private GuiButton done;
    /** The list spans the space between the header and the buttons. */
    private int top;
    private int bottom;
    /** Where the list was scrolled to, carried across a rebuild of the screen. */
    private float keepScroll;

    private GameRulesScreen(GuiScreen parent, boolean inWorld, @Nullable Consumer<Map<String, String>> onDone) {
        this.parent = parent;
        this.inWorld = inWorld;
        this.onDone = onDone;
    }

    /** A screen loaded with the running client's rules, for the create world screen. */
    public static GameRulesScreen forNewWorld(GuiScreen parent, Map<String, String> chosen, Consumer<Map<String, String>> onDone) {
        GameRulesScreen screen = new GameRulesScreen(parent, false, onDone);
        GameRules vanilla = new GameRules();
        Map<String, String> start = new LinkedHashMap<>();
        for (String id : vanilla.func_82763_b()) {
            // Rules whose type cannot be told are left out.
            if (GameRuleTable.numeric(vanilla, id) != null) {
                GameRuleTable.Rule known = GameRuleTable.known(id);
                // The table's default is preferred over the value a fresh GameRules holds.
                start.put(id, known != null ? known.defaultValue : vanilla.func_82767_a(id));
            }
        }
        // Mod rules are added after the vanilla ones, so they keep their place in the map. They
        // are added only when one of their owning mods is loaded and the id is not already
        // present.
        for (GameRuleTable.Rule rule : GameRuleTable.all()) {
            if (rule.owners != null && !start.containsKey(rule.id) && anyLoaded(rule.owners)) {
                start.put(rule.id, rule.defaultValue);
            }
        }
        for (Map.Entry<String, String> e : start.entrySet()) {
            GameRuleTable.Rule rule = GameRuleTable.known(e.getKey());
            if (rule == null) {
                rule = GameRuleTable.unknown(e.getKey(), GameRuleTable.numeric(vanilla, e.getKey()), e.getValue());
            }
            screen.rules.add(rule);
            // A value chosen earlier on the create world screen overrides the default, and becomes
            // both the opening and the current value.
            String value = chosen.containsKey(e.getKey()) ? chosen.get(e.getKey()) : e.getValue();
            screen.initial.put(e.getKey(), value);
            screen.values.put(e.getKey(), value);
        }
        // The local rules are complete at once, so this screen never asks a server.
        screen.received = true;
        return screen;
    }

    /** A screen for the running server, filled when its answer arrives. */
    public static GameRulesScreen inWorld(GuiScreen parent) {
        return new GameRulesScreen(parent, true, null);
    }

    /** Whether the editor is offered, on a menu look of 1.16 or later. */
    public static boolean available() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.16");
    }

    /** True for an in-game player with permission level 2 or higher. */
    public static boolean permitted(Minecraft mc) {
        return mc.field_71439_g != null && mc.field_71439_g.func_184840_I() >= 2;
    }

    private static boolean anyLoaded(String[] mods) {
        for (String mod : mods) {
            if (Loader.isModLoaded(mod)) {
                return true;
            }
        }
        return false;
    }

    /** Whether this look has the search field above the list. */
    static boolean searchLook() {
        return Presentation.isAtLeast(LookArea.MENUS, "26.1");
    }

    /** The 1.20.5 header and footer look. */
    static boolean headerFooterLook() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.20.5");
    }

    @Override
    public void func_73866_w_() {
        // Paired with the reset in func_146281_b, so held keys repeat in the text fields only
        // while this screen is open.
        Keyboard.enableRepeatEvents(true);
        field_146292_n.clear();
        boolean header = headerFooterLook();
        if (searchLook()) {
            top = 36;
            // Keep what was typed when the screen is rebuilt.
            String text = search != null ? search.func_146179_b() : filter;
            // Centred, 200 pixels wide, in the band above the list that starts at 36.
            search = new GuiTextField(2, field_146289_q, field_146294_l / 2 - 100, 17, 200, 15);
            search.func_146203_f(256);
            search.func_146180_a(text);
            search.func_146195_b(true);
            filter = text;
        } else {
            search = null;
            filter = ""; // without the field there is no filter
            top = header ? 33 : 43;
        }
        bottom = header ? field_146295_m - 33 : field_146295_m - 32;
        if (header) {
            done = new GuiButton(DONE, field_146294_l / 2 - 154, field_146295_m - 27, 150, 20, I18n.func_135052_a("gui.done", new Object[0]));
            field_146292_n.add(done);
            field_146292_n.add(new GuiButton(CANCEL, field_146294_l / 2 + 4, field_146295_m - 27, 150, 20, I18n.func_135052_a("gui.cancel", new Object[0])));
        } else {
            done = new GuiButton(DONE, field_146294_l / 2 - 155, field_146295_m - 29, 150, 20, I18n.func_135052_a("gui.done", new Object[0]));
            field_146292_n.add(done);
            field_146292_n.add(new GuiButton(CANCEL, field_146294_l / 2 + 5, field_146295_m - 29, 150, 20, I18n.func_135052_a("gui.cancel", new Object[0])));
        }
        // A rebuild replaces the list; keep its scroll position.
        if (list != null) {
            keepScroll = list.scrolled();
        }
        list = new RuleList(field_146297_k, field_146294_l, field_146295_m, top, bottom);
        populate();
        list.scrollTo(keepScroll);
        if (inWorld && !received) {
            // The answer may come in on the network thread, so it is handed to the client thread
            // before received() touches the screen. A rebuild while still waiting calls this
            // again, and the received guard drops any later answer.
            GameRulesNetwork.ask(answer -> Minecraft.func_71410_x().func_152344_a(() -> received(answer)));
        }
        updateDone();
    }

    /** Fills the list once the server's answer is here. */
    void received(GameRulesNetwork.Values answer) {
        // An answer that comes while another screen is showing, such as the discard dialog, is
        // dropped. Nothing is filled then, so the next rebuild asks the server again.
        if (received || field_146297_k.field_71462_r != this) {
            return; // an answer that arrived after the screen was closed
        }
        // Forgotten before the permission check, so a refusal also ends the pending request.
        GameRulesNetwork.forget();
        if (!answer.allowed) {
            // A refused request leaves without filling anything, so Done never becomes usable
            // here.
            field_146297_k.func_147108_a(parent);
            return;
        }
        received = true;
        for (int i = 0; i < answer.ids.size(); i++) {
            String id = answer.ids.get(i);
            rules.add(GameRuleTable.unknown(id, answer.numeric.get(i).booleanValue(), answer.values.get(i)));
            initial.put(id, answer.values.get(i));
            values.put(id, answer.values.get(i));
        }
        populate();
        updateDone();
    }

    /** Builds the visible rows from the rules, filtered and grouped in category order. */
    void populate() {
        // Rows are recreated from values each time. Number rows add themselves back to invalid as
        // they are built, so both lists start empty.
        list.entries.clear();
        invalid.clear();
        // Until the rules arrive the list stays empty, and only the loading text is drawn.
        if (!received) {
            return;
        }
        String lower = filter.toLowerCase(Locale.ROOT);
        // An EnumMap iterates in the Category declaration order, which is what sets the heading
        // order. Categories with no matching rule get no heading.
        Map<GameRuleTable.Category, List<GameRuleTable.Rule>> byCategory = new EnumMap<>(GameRuleTable.Category.class);
        for (GameRuleTable.Rule rule : rules) {
            if (matches(rule, lower)) {
                List<GameRuleTable.Rule> in = byCategory.get(rule.category);
                if (in == null) {
                    byCategory.put(rule.category, in = new ArrayList<>());
                }
                in.add(rule);
            }
        }
        for (Map.Entry<GameRuleTable.Category, List<GameRuleTable.Rule>> e : byCategory.entrySet()) {
            list.entries.add(new CategoryEntry(e.getKey()));
            // Known rules before unknown ones, then by sort id.
            List<GameRuleTable.Rule> sorted = new ArrayList<>(e.getValue());
            // Booleans sort false first, so known rules come first. Ties are broken by sort id,
            // not by the translated name.
            Collections.sort(sorted, Comparator.comparing((GameRuleTable.Rule r) -> GameRuleTable.known(r.id) == null).thenComparing(r -> r.sortId));
            for (GameRuleTable.Rule rule : sorted) {
                list.entries.add(rule.numeric ? new NumberEntry(rule) : new BooleanEntry(rule));
            }
        }
    }

    /** Whether a rule stays on screen for the typed text, given already lowercased. Substring matching across
     *  the id, the sort id, the translated name, the category and the description. */
    static boolean matches(GameRuleTable.Rule rule, String lower) {
        if (lower.isEmpty()) {
            return true;
        }
        return rule.id.toLowerCase(Locale.ROOT).contains(lower)
                || rule.sortId.contains(lower)
                || name(rule).toLowerCase(Locale.ROOT).contains(lower)
                || I18n.func_135052_a(rule.category.langKey(), new Object[0]).toLowerCase(Locale.ROOT).contains(lower)
                || (I18n.func_188566_a(rule.descriptionKey()) && I18n.func_135052_a(rule.descriptionKey(), new Object[0]).toLowerCase(Locale.ROOT).contains(lower));
    }

    /** The id shown in a rule's tooltip: its current name where one exists and is to be shown, else its id. */
    static String shownId(GameRuleTable.Rule rule) {
        String current = GameRuleNames.currentOf(rule.id);
        // This one current name is never shown, and the rule's own id is used in its place.
        if (current != null && !"fire_spread_radius_around_player".equals(current) && GameRuleNames.showCurrent()) {
            return current;
        }
        return rule.id;
    }

    /** The translated name of a rule, or its id when there is no translation. */
    static String name(GameRuleTable.Rule rule) {
        return I18n.func_188566_a(rule.nameKey) ? I18n.func_135052_a(rule.nameKey, new Object[0]) : rule.id;
    }

    private void updateDone() {
        // Done stays off until the rules are loaded and every number field holds a valid value.
        done.field_146124_l = invalid.isEmpty() && received;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Disabled buttons are ignored, so pressDone cannot get past a disabled Done.
        if (!button.field_146124_l) {
            return;
        }
        if (button.field_146127_k == DONE) {
            done();
        } else if (button.field_146127_k == CANCEL) {
            close();
        }
    }

    void done() {
        // Checked again for callers that reach this without the button.
        if (!invalid.isEmpty()) {
            return;
        }
        if (inWorld) {
            // Only the rules that differ from the opening values are sent. No packet is sent and
            // sent is not counted when nothing changed.
            Map<String, String> changed = changed();
            if (!changed.isEmpty()) {
                GameRulesNetwork.send(changed);
                sent++;
            }
        } else if (onDone != null) {
            // A copy, so later edits to values do not reach the create world screen.
            onDone.accept(new LinkedHashMap<>(values));
        }
        field_146297_k.func_147108_a(parent);
    }

    /** Leaving the screen, by Cancel or by Escape, confirming first when something was typed and would be lost. */
    void close() {
        // Only the in-game screen confirms. Cancel on the create world screen drops the edits
        // without asking.
        if (inWorld && !changed().isEmpty()) {
            // Yes goes back to the parent. No reopens this screen, which rebuilds it with its
            // loaded rules and the scroll position kept.
            field_146297_k.func_147108_a(new GuiYesNo((result, id) -> field_146297_k.func_147108_a(result ? parent : this),
                    I18n.func_135052_a("editGamerule.inGame.discardChanges.title", new Object[0]),
                    I18n.func_135052_a("editGamerule.inGame.discardChanges.message", new Object[0]), 0));
        } else {
            field_146297_k.func_147108_a(parent);
        }
    }

    /** The rules whose value is not the one the screen opened with. */
    public Map<String, String> changed() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // values and initial are filled with the same ids together, so every id has an opening
            // value here.
            if (!e.getValue().equals(initial.get(e.getKey()))) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape goes through close so that the discard confirmation applies to it as well.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            close();
            return;
        }
        // A focused search field takes every key, even those it does not use, so none reach a
        // number field.
        if (search != null && search.func_146206_l()) {
            if (search.func_146201_a(typedChar, keyCode)) {
                setFilter(search.func_146179_b());
            }
            return;
        }
        // Focus is cleared on every click, so at most one number field is focused.
        for (IEntry entry : list.entries) {
            if (entry instanceof NumberEntry && ((NumberEntry) entry).field.func_146206_l()) {
                ((NumberEntry) entry).typed(typedChar, keyCode);
                return;
            }
        }
    }

    /** Applies a filter, updating the search field to match. */
    public void setFilter(String text) {
        if (search != null && !search.func_146179_b().equals(text)) {
            search.func_146180_a(text);
        }
        filter = text;
        populate();
        // A new filter changes the rows, so the list goes back to the top.
        list.scrollTo(0.0F);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Focus belongs with the clicked field alone, or a stale one keeps its cursor and takes the keys.
        for (IEntry entry : list.entries) {
            if (entry instanceof NumberEntry) {
                ((NumberEntry) entry).field.func_146195_b(false);
            }
        }
        if (search != null) {
            search.func_146192_a(mouseX, mouseY, mouseButton);
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // The list gets the click after the fields lose focus, so a number field that was clicked
        // focuses itself again.
        list.func_148179_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        list.func_148181_b(mouseX, mouseY, state);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        list.func_178039_p();
    }

    @Override
    public void func_73876_c() {
        if (search != null) {
            search.func_146178_a();
        }
        for (IEntry entry : list.entries) {
            if (entry instanceof NumberEntry) {
                ((NumberEntry) entry).field.func_146178_a();
            }
        }
        // Checked every tick, so the editor does not outlive the world it edits.
        if (inWorld && field_146297_k.field_71441_e == null) {
            field_146297_k.func_147108_a(parent); // the world underneath went away
        }
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return true;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        list.func_148128_a(mouseX, mouseY, partialTicks);
        String title = I18n.func_135052_a("editGamerule.title", new Object[0]);
        // The title moves up on the newer looks, making room for the search field or the tighter
        // header.
        int titleY = searchLook() ? 4 : (headerFooterLook() ? 12 : 20);
        func_73732_a(field_146289_q, title, field_146294_l / 2, titleY, 0xFFFFFF);
        if (search != null) {
            search.func_146194_f();
            if (search.func_146179_b().isEmpty()) {
                field_146289_q.func_175063_a(TextFormatting.GRAY.toString() + TextFormatting.ITALIC + I18n.func_135052_a("gui.game_rule.search", new Object[0]),
                        search.field_146209_f + 4, search.field_146210_g + 3, 0xFFFFFF);
            }
        }
        if (!received) {
            int mid = (top + bottom) / 2;
            func_73732_a(field_146289_q, I18n.func_135052_a("editGamerule.inGame.downloadingGamerules", new Object[0]), field_146294_l / 2, mid - 9 - 1, 0xFFFFFF);
            func_73732_a(field_146289_q, dots(System.currentTimeMillis() - opened), field_146294_l / 2, mid + 2, 0x808080);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
        List<String> tooltip = tooltipAt(mouseX, mouseY);
        if (tooltip != null) {
            func_146283_a(tooltip, mouseX, mouseY);
        }
    }

    /** "O o o" to "o o O", the busy indicator of the loading overlay. */
    static String dots(long millis) {
        String[] frames = {"O o o", "o O o", "o o O", "o O o"};
        // A frame lasts 300 ms and the cycle 1.2 s. For example, 700 ms gives 700 / 300 = 2, which
        // is "o o O", and 1200 ms gives 4 % 4 = 0, back to "O o o".
        return frames[(int) ((millis / 300L) % frames.length)];
    }

    /** The hover text for the mouse position, null off a row, away from the list, or on a category. The whole
     *  row hovers, name and control both. */
    @Nullable
    List<String> tooltipAt(int mouseX, int mouseY) {
        // Outside the list's band the mouse is over the header or the buttons, never over a row.
        if (mouseY < top || mouseY >= bottom) {
            return null;
        }
        int index = list.func_148124_c(mouseX, mouseY);
        if (index < 0 || index >= list.entries.size()) {
            return null;
        }
        IEntry entry = list.entries.get(index);
        return entry instanceof RuleEntry ? ((RuleEntry) entry).tooltip() : null;
    }

    /** Whether the rules have been loaded. */
    public boolean received() {
        return received;
    }

    /** What the list shows right now, one string per row with categories as headings. */
    public List<String> rows() {
        List<String> out = new ArrayList<>();
        for (IEntry entry : list.entries) {
            out.add(entry.toString());
        }
        return out;
    }

    /** Sets a rule's value as though typed or clicked. A boolean toggles only when the given value is
     *  different. */
    public boolean set(String id, String shown) {
        for (IEntry entry : list.entries) {
            if (entry instanceof RuleEntry && ((RuleEntry) entry).rule.id.equals(id)) {
                if (entry instanceof BooleanEntry) {
                    // The displayed forms are compared, so setting the value a toggle already has
                    // leaves it alone.
                    if (!((BooleanEntry) entry).shown().equals(shown)) {
                        ((BooleanEntry) entry).toggle();
                    }
                } else {
                    ((NumberEntry) entry).field.func_146180_a(shown);
                    ((NumberEntry) entry).changed();
                }
                return true;
            }
        }
        return false;
    }

    /** The tooltip a rule's row shows, null if there is no such row. */
    @Nullable
    public List<String> tooltipOf(String id) {
        for (IEntry entry : list.entries) {
            if (entry instanceof RuleEntry && ((RuleEntry) entry).rule.id.equals(id)) {
                return ((RuleEntry) entry).tooltip();
            }
        }
        return null;
    }

    public boolean doneEnabled() {
        return done.field_146124_l;
    }

    /** Presses Done as a click would. */
    public void pressDone() {
        func_146284_a(done);
    }

    public void pressCancel() {
        close();
    }

    /** The line the list starts under, which moves with the search field. */
    public int top() {
        return top;
    }

    /** True when this page has the search field. */
    public boolean hasSearch() {
        return search != null;
    }

    /** One row in the list, a category header or a rule. */
    interface IEntry extends GuiListExtended.IGuiListEntry {
    }

    /** The scrolling list itself, {@link #ROW} pixels per row. */
    final class RuleList extends GuiListExtended {

        final List<IEntry> entries = new ArrayList<>();

        RuleList(Minecraft mc, int width, int height, int top, int bottom) {
            super(mc, width, height, top, bottom, ROW);
            this.field_148163_i = false;
        }

        @Override
        public GuiListExtended.IGuiListEntry func_148180_b(int index) {
            return entries.get(index);
        }

        @Override
        protected int func_148127_b() {
            return entries.size();
        }

        float scrolled() {
            return this.field_148169_q;
        }

        void scrollTo(float amount) {
            this.field_148169_q = amount;
            func_148121_k(); // keeps it inside the now shorter, or longer, list
        }
    }

    /** A category heading row. */
    final class CategoryEntry implements IEntry {

        final GameRuleTable.Category category;

        CategoryEntry(GameRuleTable.Category category) {
            this.category = category;
        }

        String label() {
            String colour = TextFormatting.YELLOW.toString() + TextFormatting.BOLD
                    + (searchLook() ? TextFormatting.UNDERLINE : "");
            return colour + I18n.func_135052_a(category.langKey(), new Object[0]);
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            func_73732_a(field_146289_q, label(), x + (listWidth - 4) / 2, y + (searchLook() ? 6 : 5), 0xFFFFFF);
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            return false; // Headings do not react to clicks.
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
        }

        @Override
        public String toString() {
            return "# " + I18n.func_135052_a(category.langKey(), new Object[0]);
        }
    }

    /** A rule row, with the control and the readable name shared between kinds. */
    abstract class RuleEntry implements IEntry {

        final GameRuleTable.Rule rule;
        final List<String> label;

        /** The rule's name, wrapped to the space left of the control. */
        RuleEntry(GameRuleTable.Rule rule) {
            this.rule = rule;
            // Wrapped at 170 pixels. drawLabel draws only the first two lines, so anything after
            // them is not shown.
            this.label = field_146289_q.func_78271_c(name(rule), 170);
        }

        /** The value as displayed. */
        String shown() {
            return rule.shown(values.get(rule.id));
        }

        /** The rule's id and, beneath it, what it does and its default. */
        List<String> tooltip() {
            List<String> out = new ArrayList<>();
            out.add(net.minecraft.util.text.TextFormatting.YELLOW + shownId(rule));
            if (I18n.func_188566_a(rule.descriptionKey())) {
                out.addAll(field_146289_q.func_78271_c(I18n.func_135052_a(rule.descriptionKey(), new Object[0]), 150));
            }
            if (GameRuleTable.known(rule.id) != null) {
                out.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("editGamerule.default", new Object[]{rule.shown(rule.defaultValue)}));
            }
            return out;
        }

        /**
         * The name in its row, vertically centred when it fits on one line and stacked when it takes two.
         */
        void drawLabel(int x, int y) {
            // One line is pushed down 5 pixels, about centring it in the 24 pixel row. Two lines
            // sit 10 pixels apart from the row's top.
            if (label.size() == 1) {
                field_146289_q.func_78276_b(label.get(0), x, y + 5, 0xFFFFFF);
            } else if (label.size() >= 2) {
                field_146289_q.func_78276_b(label.get(0), x, y, 0xFFFFFF);
                field_146289_q.func_78276_b(label.get(1), x, y + 10, 0xFFFFFF);
            }
        }

        /** Distance of the control column from the right edge of the row, the same on every row. */
        static final int CONTROL_FROM_RIGHT = 45;

        int controlX(int x, int listWidth) {
            // For x = 10 and listWidth = 220 this is 10 + 216 - 45 = 181. The 44 pixel control
            // then ends at 225.
            return x + (listWidth - 4) - CONTROL_FROM_RIGHT;
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
        }

        @Override
        public String toString() {
            return name(rule) + " = " + shown();
        }
    }

    /** A true or false rule, as a toggle. */
    final class BooleanEntry extends RuleEntry {

        final GuiButton button = new GuiButton(100, 0, 0, 44, 20, "");

        BooleanEntry(GameRuleTable.Rule rule) {
            super(rule);
        }

        /** Inverts the value. */
        void toggle() {
            // Any displayed value other than "true", in any letter case, counts as off.
            boolean on = Boolean.parseBoolean(shown());
            // The new value is put back in the rule's stored form, the same form changed() keeps.
            GameRulesScreen.this.values.put(rule.id, rule.stored(String.valueOf(!on)));
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            drawLabel(x, y);
            button.field_146128_h = controlX(x, listWidth);
            button.field_146129_i = y;
            button.field_146126_j = I18n.func_135052_a(Boolean.parseBoolean(shown()) ? "options.on" : "options.off", new Object[0]);
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                button.func_146113_a(field_146297_k.func_147118_V());
                toggle();
                return true;
            }
            return false;
        }
    }

    /** A numeric rule, as a text box. */
    final class NumberEntry extends RuleEntry {

        final GuiTextField field;

        NumberEntry(GameRuleTable.Rule rule) {
            super(rule);
            field = new GuiTextField(101, field_146289_q, 0, 0, 44, 20);
            field.func_146203_f(32);
            field.func_146180_a(shown());
            // Run once at construction, so a value that opens invalid is in invalid from the start
            // and Done opens disabled.
            changed();
        }

        void typed(char c, int key) {
            if (field.func_146201_a(c, key)) {
                changed();
            }
        }

        void changed() {
            String text = field.func_146179_b();
            // Invalid text turns the field red and leaves values at its last valid value.
            if (rule.valid(text)) {
                field.func_146193_g(0xE0E0E0);
                invalid.remove(rule.id);
                // Kept in the rule's stored form.
                values.put(rule.id, rule.stored(text));
            } else {
                field.func_146193_g(0xFF0000);
                invalid.add(rule.id);
            }
            if (done != null) {
                updateDone();
            }
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            drawLabel(x, y);
            // One pixel inside the control column on each side.
            field.field_146209_f = controlX(x, listWidth) + 1;
            field.field_146210_g = y + 1;
            field.field_146218_h = 42;
            field.field_146219_i = 18;
            field.func_146194_f();
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            return field.func_146192_a(mouseX, mouseY, mouseEvent);
        }

        @Override
        public String toString() {
            return name(rule) + " = " + field.func_146179_b();
        }
    }
}
