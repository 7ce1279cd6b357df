package com.midezo.backportcore.settings.client;

import com.midezo.backportcore.settings.Setting;
import com.midezo.backportcore.settings.SettingsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.registries.IForgeRegistry;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The list editor: a text field of its own per entry, an id completed against the matching
 * registry as you type, and {@code ✕} per row to remove it.
 *
 * <p>Entries are free text. Lists of block, item, entity or biome ids get their ids suggested and
 * validated against that registry; other lists are left free, their only constraint being the
 * entry's own check.
 */
@SideOnly(Side.CLIENT)
final class ListEditScreen extends GuiScreen {

    private static final int ID_ADD = 1;
    private static final int ID_DONE = 2;
    private static final int ID_CANCEL = 3;

    /**
     * Row pitch in pixels: an 18-pixel field plus spacing. It is also the wheel's scroll step.
     */
    private static final int ROW_H = 22;

    private final SettingsScreen parent;
    private final SettingsModel.Entry entry;
    private final boolean editable;
    private final Setting.Kind kind;

    private final List<GuiTextField> fields = new ArrayList<GuiTextField>();
    private final List<String> start;
    private List<String> suggestions = Collections.<String>emptyList();
    private GuiTextField focused;

    /**
     * Pixel offset into the list, kept between 0 and the overflow by clampScroll().
     */
    private int scroll;
    private int listTop;
    private int listBottom;
    private int fieldX;
    private int fieldW;

    ListEditScreen(SettingsScreen parent, SettingsModel.Entry entry, String[] value,
                   boolean editable) {
        this.parent = parent;
        this.entry = entry;
        this.editable = editable;
        // Worked out once, so suggestions and row checks use one kind for the whole edit.
        this.kind = kindOf(entry);

        // A copy of the incoming value, used to fill the fields the first time the screen is laid
        // out.
        this.start = new ArrayList<String>();
        Collections.addAll(start, value);
    }

    /**
     * The kind of id the list holds: the declared one, or for an undeclared string list, the first
     * registry that every default names. Ids of mods that are not loaded count as matching.
     */
    private static Setting.Kind kindOf(SettingsModel.Entry e) {
        // A declared kind, or any non-string list, is taken as declared without looking at
        // defaults.
        if (e.listKind != Setting.Kind.ANY || e.elementType != SettingsModel.Type.STRING) {
            return e.listKind;
        }
        String[] defaults = e.defaults();
        // With no defaults there is nothing to infer from.
        if (defaults.length == 0) {
            return Setting.Kind.ANY;
        }
        // The first kind that fits all defaults wins, so ids that are both blocks and items make a
        // block list.
        for (Setting.Kind k : new Setting.Kind[]{ Setting.Kind.BLOCK, Setting.Kind.ITEM,
                Setting.Kind.ENTITY, Setting.Kind.BIOME }) {
            boolean all = true;
            for (String d : defaults) {
                ResourceLocation id = id(d);
                // A default that is no id at all rules the kind out.
                if (id == null) {
                    all = false;
                    break;
                }
                // A loaded namespace must actually hold the id; an unloaded one proves nothing.
                if ((Loader.isModLoaded(id.func_110624_b()) || "minecraft".equals(id.func_110624_b()))
                        && !registry(k).containsKey(id)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return k;
            }
        }
        return Setting.Kind.ANY;
    }

    private static IForgeRegistry<?> registry(Setting.Kind k) {
        switch (k) {
            case BLOCK:
                return ForgeRegistries.BLOCKS;
            case ITEM:
                return ForgeRegistries.ITEMS;
            case ENTITY:
                return ForgeRegistries.ENTITIES;
            case BIOME:
                return ForgeRegistries.BIOMES;
            default:
                return null;
        }
    }

    /**
     * The id at the start of a list entry, without what follows it ({@code =}, a space, {@code @},
     * {@code ;} or {@code ,}) or a third colon-separated part; {@code null} if there is no
     * namespaced id.
     */
    static ResourceLocation id(String entry) {
        // For example, "minecraft:wool:3=5" is cut at '=' to "minecraft:wool:3", then at the
        // second colon to "minecraft:wool".
        String s = entry.trim();
        int cut = s.length();
        for (char c : new char[]{'=', ' ', '@', ';', ','}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        s = s.substring(0, cut);
        int first = s.indexOf(':');
        // No colon, or a leading one, means no namespace, so a bare "stone" is not an id.
        if (first <= 0) {
            return null;
        }
        int second = s.indexOf(':', first + 1);
        if (second > 0) {
            s = s.substring(0, second);
        }
        // Any runtime failure while building the id is treated as no id.
        try {
            return new ResourceLocation(s.toLowerCase(Locale.ROOT));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);

        listTop = 44;
        listBottom = field_146295_m - 32;
        fieldW = Math.min(260, field_146294_l - 150);
        // At most 260 wide, and shifted 40 left of centre. This leaves room on the right for the
        // remove mark and the row's state text.
        fieldX = field_146294_l / 2 - fieldW / 2 - 40;

        // resize() re-runs this with what is on screen - keep it.
        List<String> keep = new ArrayList<String>();
        // Empty only on the first layout. After that the current field text is carried over, so a
        // resize loses no edits.
        if (fields.isEmpty()) {
            keep.addAll(start);
        } else {
            for (GuiTextField f : fields) keep.add(f.func_146179_b());
        }
        int focusedIndex = fields.indexOf(focused);
        fields.clear();
        for (String s : keep) addField(s);
        focus(focusedIndex >= 0 ? fields.get(focusedIndex) : null);

        field_146292_n.clear();
        int by = field_146295_m - 26;
        // A read-only list gets only Back, which uses ID_CANCEL and so hands nothing back.
        if (editable) {
            field_146292_n.add(new GuiButton(ID_ADD, field_146294_l / 2 - 154, by, 100, 20,
                    I18n.func_135052_a("backportcore.settings.list.add")));
            field_146292_n.add(new GuiButton(ID_DONE, field_146294_l / 2 - 50, by, 100, 20,
                    I18n.func_135052_a("gui.done")));
            field_146292_n.add(new GuiButton(ID_CANCEL, field_146294_l / 2 + 54, by, 100, 20,
                    I18n.func_135052_a("gui.cancel")));
        } else {
            field_146292_n.add(new GuiButton(ID_CANCEL, field_146294_l / 2 - 50, by, 100, 20,
                    I18n.func_135052_a("gui.back")));
        }
    }

    private GuiTextField addField(String text) {
        GuiTextField f = new GuiTextField(fields.size(), field_146289_q, 0, 0, fieldW, 18);
        // Entries are capped at 512 characters.
        f.func_146203_f(512);
        f.func_146180_a(text);
        f.func_146196_d();
        f.func_146184_c(editable);
        fields.add(f);
        return f;
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    /** The non-blank entries, trimmed. */
    private String[] values() {
        // Blank rows never reach the entry's check or the saved value.
        List<String> out = new ArrayList<String>();
        for (GuiTextField f : fields) {
            String s = f.func_146179_b().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[out.size()]);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == ID_ADD) {
            GuiTextField f = addField("");
            focus(f);
            // Scrolls to the bottom, after clamping, so the new row is on screen.
            scroll = Integer.MAX_VALUE;
            clampScroll();
        } else if (button.field_146127_k == ID_DONE) {
            String[] v = values();
            // A list that fails the entry's check is handed back as null, the same as Cancel.
            parent.listEdited(entry, entry.check(v) == null ? v : null);
        } else if (button.field_146127_k == ID_CANCEL) {
            parent.listEdited(entry, null);
        }
    }

    private void focus(GuiTextField f) {
        // Passing null unfocuses every field and clears the suggestions.
        for (GuiTextField o : fields) o.func_146195_b(o == f);
        focused = f;
        updateSuggestions();
    }


    private void clampScroll() {
        // For example, 10 rows (220 pixels) in a 180-pixel list allow scrolling 0 to 40.
        int max = Math.max(0, fields.size() * ROW_H - (listBottom - listTop));
        scroll = MathHelper.func_76125_a(scroll, 0, max);
    }

    /** The lang key of a row's problem, or {@code null} if there is nothing to say about it. */
    private String state(String text) {
        String s = text.trim();
        if (s.isEmpty()) return null;
        // The entry's own check comes first and marks any row it rejects as invalid, whatever the
        // kind.
        if (entry.check(new String[]{ s }) != null) return "backportcore.settings.list.invalid";

        IForgeRegistry<?> reg = registry(kind);
        // Lists with no registry kind have no further checks.
        if (reg == null) return null;
        ResourceLocation id = id(s);
        if (id == null) return "backportcore.settings.list.invalid";
        // Ore dictionary names are not registry ids.
        if ("oredict".equals(id.func_110624_b())) return null;
        // Checked before the wildcard, so "somemod:*" for a mod that is not loaded still gets the
        // not-installed note.
        if (!"minecraft".equals(id.func_110624_b()) && !Loader.isModLoaded(id.func_110624_b()))
            return "backportcore.settings.list.notInstalled";
        // A wildcard path matches a whole namespace and cannot be looked up.
        if ("*".equals(id.func_110623_a())) return null;
        return reg.containsKey(id) ? null : "backportcore.settings.list.unknown";
    }

    // ---------------------------------------------------------------------------------------------
    // Completion. Offered once at least two characters of an id are typed.
    // ---------------------------------------------------------------------------------------------

    private void updateSuggestions() {
        suggestions = Collections.emptyList();
        IForgeRegistry<?> reg = registry(kind);
        if (reg == null || focused == null) {
            return;
        }
        String text = focused.func_146179_b().trim().toLowerCase(Locale.ROOT);

        // The id only — never the metadata after it.
        int cut = text.length();
        // Only these three end the id while completing.
        for (char c : new char[]{'=', ' ', '@'}) {
            int i = text.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        // Nothing is suggested when the id is already terminated, or fewer than two characters are
        // typed.
        if (cut < text.length() || text.length() < 2) {
            return; // already terminated (the player is past the id) or nothing typed yet
        }

        List<String> out = new ArrayList<String>();
        for (ResourceLocation rl : reg.getKeys()) {
            String id = rl.toString();
            if (id.equals(text)) continue; // an exact match needs no suggestion
            // Match the full id or just its path.
            if (id.startsWith(text) || rl.func_110623_a().startsWith(text)) {
                out.add(id);
            }
        }
        Collections.sort(out);
        // At most 6 suggestions: the first 6 in alphabetical order.
        suggestions = out.size() > 6 ? out.subList(0, 6) : out;
    }

    private void pick(String id) {
        if (focused == null) return;
        // Keep whatever followed the id: accepting a suggestion only replaces the id.
        String text = focused.func_146179_b();
        int cut = text.length();
        for (char c : new char[]{'=', ' ', '@'}) {
            int i = text.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        // For example, "mine@2" with "minecraft:stone" picked becomes "minecraft:stone@2".
        focused.func_146180_a(id + text.substring(cut));
        focused.func_146202_e();
        updateSuggestions();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        // Where this list lives, and what it is for.
        String title = SettingsClient.modName(entry.group.page.modid) + " \u203a " + SettingsStyle.name(entry.group) + " \u203a " + SettingsStyle.name(entry);
        func_73732_a(field_146289_q, SettingsStyle.trim(field_146289_q, title, field_146294_l - 20), field_146294_l / 2, 8, 0xFFFFFF);
        String desc = SettingsStyle.shortLine(entry);
        func_73732_a(field_146289_q, SettingsStyle.trim(field_146289_q, desc, field_146294_l - 20), field_146294_l / 2, 20, 0x9A92B0);

        func_73732_a(field_146289_q, I18n.func_135052_a(editable ? "backportcore.settings.list.count" : "backportcore.settings.list.readOnly", values().length), field_146294_l / 2, 31, 0x5E5870);

        // The panel.
        Gui.func_73734_a(fieldX - 6, listTop - 2, fieldX + fieldW + 150, listBottom + 2, 0xC8110E17);

        for (int i = 0; i < fields.size(); i++) {
            int y = listTop + i * ROW_H - scroll;
            GuiTextField f = fields.get(i);
            // A row draws only if it lies wholly within the list area, give or take a pixel. Rows
            // outside are hidden, and the click handling skips them.
            boolean visible = y >= listTop - 1 && y + 20 <= listBottom + 1;
            f.func_146189_e(visible);
            if (!visible) continue;
            f.field_146209_f = fieldX;
            f.field_146210_g = y + 1;

            // Worked out afresh every frame, so it follows typing and mod state without extra
            // bookkeeping.
            String state = state(f.func_146179_b());
            // A missing mod is only a note; every other problem colours the text.
            f.func_146193_g(state != null && !state.endsWith("notInstalled") ? 0xFF7070 : 0xE0E0E0);
            f.func_146194_f();

            if (editable) {
                int rx = fieldX + fieldW + 4;
                // Same hit box as the remove test in func_73864_a: 14 wide, from y + 1 to y + 19.
                boolean hover = mouseX >= rx && mouseX < rx + 14 && mouseY >= y + 1 && mouseY < y + 19;
                field_146289_q.func_78276_b("\u2715", rx + 3, y + 6, hover ? 0xFF7070 : 0x9A92B0);
            }
            // The state trails the field rather than overlapping its end, so it never hides the id.
            if (state != null) {
                field_146289_q.func_78276_b(I18n.func_135052_a(state), fieldX + fieldW + 22, y + 6,
                        state.endsWith("notInstalled") ? 0x5E5870 : 0xFF7070);
            }
        }

        if (fields.isEmpty()) {
            func_73732_a(field_146289_q, I18n.func_135052_a("backportcore.settings.list.empty"),
                    field_146294_l / 2, listTop + 6, 0x9A92B0);
        }

        // Draws the buttons.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Suggestions draw last, over the list and the buttons.
        if (focused != null && !suggestions.isEmpty() && focused.func_146176_q()) {
            int sx = focused.field_146209_f;
            int sy = focused.field_146210_g + 19;
            int sw = fieldW;
            // Each suggestion row is 11 pixels tall, plus 2 pixels of padding in the box.
            Gui.func_73734_a(sx, sy, sx + sw, sy + suggestions.size() * 11 + 2, 0xF0000000);
            for (int i = 0; i < suggestions.size(); i++) {
                int y = sy + 1 + i * 11;
                boolean hover = mouseX >= sx && mouseX < sx + sw && mouseY >= y && mouseY < y + 11;
                field_146289_q.func_78276_b(suggestions.get(i), sx + 3, y + 2,
                        hover ? 0xFFD34D : (i == 0 ? 0xFFFFFF : 0x9A92B0));
            }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The suggestions paint over everything below them, so they must win a click too - a click
        // on one is not a click on the field it sits under.
        if (focused != null && !suggestions.isEmpty()) {
            int sx = focused.field_146209_f;
            // Starts at the top of the first drawn suggestion (field y + 19 + 1), so (mouseY - sy)
            // / 11 picks the row under the cursor.
            int sy = focused.field_146210_g + 20;
            if (mouseX >= sx && mouseX < sx + fieldW && mouseY >= sy && mouseY < sy + suggestions.size() * 11) {
                pick(suggestions.get((mouseY - sy) / 11));
                return;
            }
        }

        // Buttons get the click before any row is tested.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (!editable) {
            return;
        }

        // Remove first, hit-testing the geometry the field was last painted at. Hidden rows are skipped.
        for (int i = 0; i < fields.size(); i++) {
            GuiTextField f = fields.get(i);
            if (!f.func_146176_q()) {
                continue;
            }
            int rx = fieldX + fieldW + 4;
            // Returning right after the removal keeps the shifted list indices out of the loop.
            if (mouseX >= rx && mouseX < rx + 14 && mouseY >= f.field_146210_g && mouseY < f.field_146210_g + 18) {
                fields.remove(i);
                if (focused == f) {
                    focused = null;
                    suggestions = Collections.emptyList();
                }
                clampScroll();
                return;
            }
        }

        // A click on a field focuses it; anywhere else clears the focus.
        for (GuiTextField f : fields) {
            if (f.func_146176_q() && mouseX >= f.field_146209_f && mouseX < f.field_146209_f + fieldW
                    && mouseY >= f.field_146210_g && mouseY < f.field_146210_g + 18) {
                focus(f);
                f.func_146192_a(mouseX, mouseY, mouseButton);
                return;
            }
        }

        // A click on nothing clears the focus and the suggestions.
        focus(null);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape discards the edit even on a read-only list.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            parent.listEdited(entry, null);
            return;
        }
        // A read-only list takes no keys other than Escape.
        if (focused == null || !editable) {
            return;
        }
        // Tab takes the top suggestion. With no suggestions it goes to the focused field like any
        // other key.
        if (keyCode == Keyboard.KEY_TAB && !suggestions.isEmpty()) {
            pick(suggestions.get(0));
            return;
        }
        if (keyCode == Keyboard.KEY_RETURN) {
            // Enter on a filled last row adds a new one; anywhere else it ends the editing.
            int i = fields.indexOf(focused);
            // A blank last row is not followed by another blank one.
            if (i == fields.size() - 1 && !focused.func_146179_b().trim().isEmpty()) {
                focus(addField(""));
                scroll = Integer.MAX_VALUE;
                clampScroll();
            } else {
                focus(null);
            }
            return;
        }
        focused.func_146201_a(typedChar, keyCode);
        updateSuggestions();
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();

        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // One row per wheel notch, whatever the wheel's magnitude.
            scroll -= Integer.signum(wheel) * ROW_H;
            clampScroll();
        }
    }

    @Override
    public void func_73876_c() {
        if (focused != null) {
            focused.func_146178_a();
        }
    }
}
