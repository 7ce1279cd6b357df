package com.midezo.backportcore.settings.client;

import com.midezo.backportcore.settings.BiomeWeightsPage;
import com.midezo.backportcore.settings.Family;
import com.midezo.backportcore.settings.SettingsModel;
import com.midezo.backportcore.worldgen.BiomeWeights;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The palette and drawing helpers the unified settings screen is drawn with.
 */
@SideOnly(Side.CLIENT)
final class SettingsStyle
{
    /**
     * Colours used for fills carry alpha in the top byte. Text colours are plain 24-bit RGB, and
     * badge and swatch OR in 0xFF000000 where they need them opaque.
     */
    static final int PANEL       = 0xC8110E17;
    static final int ROW         = 0x40231E2F;
    static final int ROW_HOVER   = 0x902D2740;
    static final int SELECTED    = 0xB02D2740;
    static final int LINE        = 0xFF3A3350;
    static final int TEXT        = 0xECE8F6;
    static final int MUTED       = 0x9A92B0;
    static final int DIM         = 0x5E5870;

    static final int CORE        = 0xB9A8FF;
    static final int RESTART     = 0xF2B84B;
    // The side pills.
    static final int CLIENT      = 0x7CBCFF;
    static final int SERVER      = 0x86DC96;
    static final int CHUNKS      = 0x62D6C6;
    static final int CHANGED     = 0xFFD34D;
    static final int ERROR       = 0xFF7070;

    private SettingsStyle() { }

    /** An entry's display name: its translation, else its biome or id in words. */
    static String name(SettingsModel.Entry e)
    {
        String key = e.langKey();
        // A null key, or a key with no translation, falls through to words.
        if (key != null && I18n.func_188566_a(key)) return I18n.func_135052_a(key);
        BiomeWeights.Registered biome = BiomeWeightsPage.biome(e);
        // Biome weight entries are named after their biome, not the entry's own name.
        return words(biome != null ? biome.biome : e.name);
    }

    static String name(SettingsModel.Group g)
    {
        if (g.langKey != null && I18n.func_188566_a(g.langKey)) return I18n.func_135052_a(g.langKey);
        // Only the last dotted segment names a group. For example, "world.fastLeaves" gives "Fast
        // leaves".
        int dot = g.path.lastIndexOf('.');
        return words(dot < 0 ? g.path : g.path.substring(dot + 1));
    }

    /**
     * The full explanation, shown in the details pane: the translated tooltip, else the shared
     * biome weight text, else the entry's config comment.
     */
    static String description(SettingsModel.Entry e)
    {
        String key = e.langKey() + ".tooltip";
        if (I18n.func_188566_a(key)) return lines(I18n.func_135052_a(key));
        // Biome weights share one explanation, after the entry's own short line if it has one.
        if (BiomeWeightsPage.biome(e) != null)
        {
            String own = e.langKey() + ".short";
            String all = lines(I18n.func_135052_a("backportcore.settings.biomes.tooltip"));
            // The entry's own short line comes first, then a blank line, then the shared text.
            return I18n.func_188566_a(own) ? I18n.func_135052_a(own) + "\n\n" + all : all;
        }
        return e.comment();
    }

    static String description(SettingsModel.Group g)
    {
        String key = g.langKey + ".tooltip";
        if (g.langKey != null && I18n.func_188566_a(key)) return lines(I18n.func_135052_a(key));
        return g.comment;
    }

    /** Turns the escaped line breaks of lang text into real ones. */
    private static String lines(String text)
    {
        // This replaces the two characters backslash and n, as they appear in lang files.
        return text.replace("\\n", "\n");
    }

    /**
     * The one-line explanation beside a row's name and value: the authored .short verbatim,
     * else the first sentence of the description.
     */
    static String shortLine(SettingsModel.Entry e)
    {
        String key = e.langKey() + ".short";
        return I18n.func_188566_a(key) ? I18n.func_135052_a(key) : firstSentence(description(e));
    }

    static String shortLine(SettingsModel.Group g)
    {
        String key = g.langKey + ".short";
        return g.langKey != null && I18n.func_188566_a(key) ? I18n.func_135052_a(key)
                : firstSentence(description(g));
    }

    /** Through the first ". ": a dot without a following space, as in a decimal, does not end a
     *  sentence. */
    static String firstSentence(String text)
    {
        // Newlines are flattened first, so a break inside a sentence does not hide its ". ". For
        // example, "Scale 1.5 is fine. More" gives "Scale 1.5 is fine."; text with no ". " comes
        // back whole.
        String flat = text.replace('\n', ' ').trim();
        int end = flat.indexOf(". ");
        return end < 0 ? flat : flat.substring(0, end + 1);
    }

    /**
     * An enum constant's display text: keyed by the entry, with the group's key as shared
     * fallback, else the constant in words.
     */
    static String enumValue(SettingsModel.Entry e, String value)
    {
        // Lowercasing uses the English locale, so the key does not change with the player's
        // locale. For example, FAST looks up key + ".fast".
        String key = e.langKey() + "." + value.toLowerCase(java.util.Locale.ENGLISH);
        if (I18n.func_188566_a(key)) return I18n.func_135052_a(key);
        String shared = e.group.langKey + "." + value.toLowerCase(java.util.Locale.ENGLISH);
        // The concatenation runs even when the group key is null. The null check keeps that
        // "null..." key from being looked up.
        if (e.group.langKey != null && I18n.func_188566_a(shared)) return I18n.func_135052_a(shared);
        // Numbers are what they are in every language.
        return !value.isEmpty() && Character.isDigit(value.charAt(0)) ? value : words(value);
    }

    /** A setting's current value as the player reads it. */
    static String value(SettingsModel.Entry e, String[] v)
    {
        switch (e.type)
        {
            // Anything other than "true" reads as off.
            case BOOL: return I18n.func_135052_a("true".equals(v[0]) ? "options.on" : "options.off");
            case ENUM: return enumValue(e, v[0]);
            // Only lists may be empty. The other types read v[0] and need at least one element.
            case LIST: return v.length == 0 ? I18n.func_135052_a("backportcore.settings.list.empty")
                    : String.join(", ", v);
            default:
                // A bounded biome weight reads as a multiplier.
                if (e.bound != null && BiomeWeightsPage.biome(e) != null) return weight(v[0]);
                return v[0];
        }
    }

    /** A biome weight: 0 reads as "Off", any other number as a multiplier. */
    static String weight(String v)
    {
        // The number is parsed only to spot zero. A nonzero value keeps its trimmed text as typed,
        // so "1.50" stays "1.50", and "-0" reads as Off. Text that does not parse is returned
        // untrimmed.
        try { if (Double.parseDouble(v.trim()) == 0) return I18n.func_135052_a("options.off"); }
        catch (NumberFormatException ignored) { return v; } // keep a user's own spelling
        return I18n.func_135052_a("backportcore.settings.biomes.times", v.trim());
    }

    static String words(String id)
    {
        StringBuilder b = new StringBuilder();
        // An all-caps id is read as a constant, so FAST_LEAVES gives "Fast leaves". Otherwise
        // camelCase is split, so fastLeaves also gives "Fast leaves".
        boolean upper = id.equals(id.toUpperCase(java.util.Locale.ENGLISH));
        for (int i = 0; i < id.length(); i++)
        {
            char c = id.charAt(i);
            if (c == '_' || c == '.') b.append(' ');
            else if (!upper && Character.isUpperCase(c) && i > 0) b.append(' ').append(Character.toLowerCase(c));
            else b.append(upper && i > 0 ? Character.toLowerCase(c) : c);
        }
        // Runs of spaces from "__" or "._" are collapsed. If nothing is left, as for "_", the id
        // is returned unchanged.
        String s = b.toString().replaceAll(" +", " ").trim();
        return s.isEmpty() ? id : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Single-line truncation with an ellipsis. */
    static String trim(FontRenderer font, String text, int width)
    {
        if (width <= 0) return "";
        if (font.func_78256_a(text) <= width) return text;
        // Room for the ellipsis is reserved first. When the width is narrower than the ellipsis,
        // only "..." is returned, even though it overflows.
        return font.func_78269_a(text, Math.max(0, width - font.func_78256_a("..."))) + "...";
    }

    /** A one-pixel outline. */
    static void frame(int x0, int y0, int x1, int y1, int color)
    {
        // The edges lie inside the box, with x1 and y1 exclusive.
        Gui.func_73734_a(x0, y0, x1, y0 + 1, color);
        Gui.func_73734_a(x0, y1 - 1, x1, y1, color);
        Gui.func_73734_a(x0, y0, x0 + 1, y1, color);
        Gui.func_73734_a(x1 - 1, y0, x1, y1, color);
    }

    /** A word-sized badge: returns its width so a caller can lay several out. */
    static int badge(FontRenderer font, String text, int x, int y, int color)
    {
        // There are 2 pixels of padding per side. badgeWidth must use the same +4.
        int w = font.func_78256_a(text) + 4;
        // Only the outline is forced opaque. The text is drawn with the colour as given.
        int visible = 0xFF000000 | color;
        frame(x, y, x + w, y + 10, visible);
        font.func_78276_b(text, x + 2, y + 1, color);
        return w;
    }

    static int badgeWidth(FontRenderer font, String text)
    {
        return font.func_78256_a(text) + 4;
    }

    /** A family member's icon, drawn at the given size with the given alpha. */
    static void familyIcon(Minecraft mc, Family.Member m, int x, int y, int size, float alpha)
    {
        ResourceLocation rl = new ResourceLocation("backportcore",
                "textures/gui/family/" + m.icon + ".png");
        mc.func_110434_K().func_110577_a(rl);
        // Smooth filtering, no mipmaps.
        ITextureObject tex = mc.func_110434_K().func_110581_b(rl);
        if (tex != null) tex.func_174936_b(true, false);
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, alpha);
        Gui.func_146110_a(x, y, 0.0f, 0.0f, size, size, size, size);
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private static final java.util.Map<String, net.minecraft.item.ItemStack> ICONS =
            new java.util.HashMap<>();

    /**
     * The item stack for an icon id, or null if nothing resolves. Results, misses included,
     * are cached.
     */
    static net.minecraft.item.ItemStack icon(String id)
    {
        if (id == null || id.isEmpty()) return null;
        // Misses are cached as null values, so containsKey rather than get tells a known miss from
        // an unseen id.
        if (ICONS.containsKey(id)) return ICONS.get(id);
        if (id.indexOf('|') >= 0)
        {
            // Alternatives: the first that resolves wins.
            net.minecraft.item.ItemStack s = null;
            // Each alternative is also cached under its own id through the recursive call.
            for (String one : id.split("\\|"))
                if ((s = icon(one.trim())) != null) break;
            ICONS.put(id, s);
            return s;
        }
        // "modid:item" or just "item", optionally "@meta".
        String name = id;
        int meta = 0;
        int at = id.indexOf('@');
        if (at >= 0)
        {
            name = id.substring(0, at);
            // A meta that does not parse leaves 0, so "stone@x" becomes stone with meta 0.
            try { meta = Integer.parseInt(id.substring(at + 1)); } catch (NumberFormatException ignored) { }
        }
        net.minecraft.item.Item item = item(name);
        // Not found under its own namespace: try each family member's.
        if (item == null)
        {
            int colon = name.indexOf(':');
            String path = colon >= 0 ? name.substring(colon + 1) : name;
            // An id without a colon counts as minecraft's namespace. A member with the namespace
            // already tried is skipped.
            String namespace = colon >= 0 ? name.substring(0, colon) : "minecraft";
            for (Family.Member m : Family.MEMBERS)
            {
                if (m.modid.equals(namespace)) continue;
                // The first member in MEMBERS order that resolves wins.
                if ((item = item(m.modid + ":" + path)) != null) break;
            }
        }
        net.minecraft.item.ItemStack stack = item == null ? null
                : new net.minecraft.item.ItemStack(item, 1, meta);
        ICONS.put(id, stack);
        return stack;
    }

    private static net.minecraft.item.Item item(String name)
    {
        net.minecraft.item.Item item = net.minecraft.item.Item.func_111206_d(name);
        // A result equal to Items.field_190931_a counts as a miss, here and again after the block
        // fallback.
        if (item == null || item == net.minecraft.init.Items.field_190931_a)
        {
            // Fall back to the item of a block by that name.
            net.minecraft.block.Block block = net.minecraft.block.Block.func_149684_b(name);
            item = block == null ? null : net.minecraft.item.Item.func_150898_a(block);
        }
        return item == null || item == net.minecraft.init.Items.field_190931_a ? null : item;
    }

    /** Draws an item in the GUI, leaving the depth test as it was found. */
    static void item(Minecraft mc, net.minecraft.item.ItemStack stack, int x, int y)
    {
        // The state is read from GL directly, because restoring depends on it.
        boolean depth = org.lwjgl.opengl.GL11.glIsEnabled(org.lwjgl.opengl.GL11.GL_DEPTH_TEST);
        GlStateManager.func_179126_j();
        RenderHelper.func_74520_c();
        mc.func_175599_af().func_180450_b(stack, x, y);
        RenderHelper.func_74518_a();
        // Depth written by the item is cleared, so later flat drawing is not hidden behind it.
        GlStateManager.func_179086_m(org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT);
        // Depth is turned off again only if it was off on entry.
        if (!depth) GlStateManager.func_179097_i();
        GlStateManager.func_179140_f();
    }

    /** A low-impact colour-identity swatch for a setting row. */
    static void swatch(int x, int y, int color)
    {
        // The swatch is a 10×10 square inset 3 pixels in a 16-pixel cell, with a light top line
        // and a dark bottom line.
        Gui.func_73734_a(x + 3, y + 3, x + 13, y + 13, 0xFF000000 | color);
        Gui.func_73734_a(x + 3, y + 3, x + 13, y + 4, 0x40FFFFFF);
        Gui.func_73734_a(x + 3, y + 12, x + 13, y + 13, 0x50000000);
    }
}
