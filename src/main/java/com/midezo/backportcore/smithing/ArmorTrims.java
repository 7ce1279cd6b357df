package com.midezo.backportcore.smithing;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

/**
 * Armor trims: a pattern from a smithing template plus a material from the
 * addition, stored in the armor's "Trim" tag.
 *
 * Patterns and materials are registered here; each pattern registers a trim
 * recipe with the smithing table. Armor listed as untrimmable in
 * armor_trim_icons.json, or excluded with {@link #excludeArmor}, can't be
 * trimmed.
 */
public final class ArmorTrims {

    /**
     * Layout: a compound under "Trim" with string keys "pattern" and "material", each holding a
     * full namespace:path id.
     */
    public static final String TAG = "Trim";
    public static final String PATTERN = "pattern";
    public static final String MATERIAL = "material";

    /** HideFlags bit that hides the trim line in the tooltip. */
    public static final int HIDE_UPGRADES = 128;

    // ------------------------------------------------------------- registry

    public static final class Pattern {
        public final ResourceLocation id;
        /** Where the pattern's armor textures live. */
        public final ResourceLocation assetId;
        /**
         * May yield null; template() passes that through.
         */
        private final Supplier<Item> template;
        public final boolean decal;

        Pattern(ResourceLocation id, Supplier<Item> template, ResourceLocation assetId, boolean decal) {
            this.id = id;
            this.template = template;
            this.assetId = assetId;
            this.decal = decal;
        }

        @Nullable
        public Item template() {
            return template.get();
        }

        public String translationKey() {
            // For id "a:b" this gives "trim_pattern.a.b".
            return "trim_pattern." + id.func_110624_b() + "." + id.func_110623_a();
        }

        /** The pattern's armor texture, with its own file for leggings. */
        public ResourceLocation texture(boolean leggings) {
            // For assetId "ns:x" with leggings: "ns:textures/trims/models/armor/x_leggings.png".
            return new ResourceLocation(assetId.func_110624_b(),
                    "textures/trims/models/armor/"
                            + assetId.func_110623_a() + (leggings ? "_leggings" : "") + ".png");
        }
    }

    public static final class Material {
        public final ResourceLocation id;
        private final Predicate<ItemStack> ingredient;
        /** Lazy, so the items may be looked up after registration. */
        private final Supplier<List<ItemStack>> examples;
        public final ResourceLocation palette;
        public final int color;
        /** Alternative palettes per armor; the first matching predicate wins. */
        private final List<Predicate<ItemStack>> darkerOn = new ArrayList<>();
        private final List<ResourceLocation> darkerPalettes = new ArrayList<>();

        Material(ResourceLocation id, Predicate<ItemStack> ingredient, Supplier<List<ItemStack>> examples,
                 ResourceLocation palette, int color) {
            this.id = id;
            this.ingredient = ingredient;
            this.examples = examples;
            this.palette = palette;
            this.color = color;
        }

        /** A darker palette for the armor matching {@code armor}; it is also
         *  added to the palettes. */
        public Material darkerOn(Predicate<ItemStack> armor, ResourceLocation palette) {
            synchronized (ArmorTrims.class) {
                darkerOn.add(armor);
                darkerPalettes.add(palette);
                // Keyed by the id's string form, so registering the same palette twice lists it
                // once.
                PALETTES.put(palette.toString(), palette);
            }
            return this;
        }

        public boolean matches(ItemStack stack) {
            // Empty stacks never reach the ingredient predicate.
            return !stack.func_190926_b() && ingredient.test(stack);
        }

        public List<ItemStack> examples() {
            return examples.get();
        }

        public String translationKey() {
            return "trim_material." + id.func_110624_b() + "." + id.func_110623_a();
        }

        /** The darker palette if the armor matches one, the base otherwise. */
        public ResourceLocation paletteFor(ItemStack armor) {
            for (int i = 0; i < darkerOn.size(); i++) {
                if (darkerOn.get(i).test(armor)) {
                    return darkerPalettes.get(i);
                }
            }
            return palette;
        }
    }

    /** What the tag reads, resolved against the registries. */
    public static final class Trim {
        public final Pattern pattern;
        public final Material material;

        Trim(Pattern pattern, Material material) {
            this.pattern = pattern;
            this.material = material;
        }
    }

    /**
     * Insertion order makes the first registered match win in the lookups by item. Re-registering
     * an id replaces the value but keeps its original position.
     */
    private static final Map<String, Pattern> PATTERNS = new LinkedHashMap<>();
    private static final Map<String, Material> MATERIALS = new LinkedHashMap<>();
    private static final Map<String, ResourceLocation> PALETTES = new LinkedHashMap<>();
    private static final List<Predicate<ItemStack>> UNTRIMMABLE = new ArrayList<>();
    /** Modded armor items whose icon shows the trim. */
    private static final List<Predicate<Item>> ICONS = new ArrayList<>();

    private ArmorTrims() {
    }

    public static synchronized Pattern registerPattern(ResourceLocation id, Supplier<Item> template,
                                                      ResourceLocation assetId, boolean decal) {
        Pattern pattern = new Pattern(id, template, assetId, decal);
        // Each call adds a trim recipe, even for an id already registered.
        PATTERNS.put(id.toString(), pattern);
        SmithingTemplates.addTrim(
                new TemplateIngredient(pattern),
                ArmorTrims::isTrimmable,
                stack -> material(stack) != null,
                ArmorTrims::applyFromTable,
                id.func_110624_b());
        return pattern;
    }

    public static synchronized Material registerMaterial(ResourceLocation id,
                                                        Predicate<ItemStack> ingredient,
                                                        Supplier<List<ItemStack>> examples,
                                                        ResourceLocation palette,
                                                        int color) {
        Material material = new Material(id, ingredient, examples, palette, color);
        MATERIALS.put(id.toString(), material);
        PALETTES.put(palette.toString(), palette);
        return material;
    }

    /** Armor matching this can't be trimmed. */
    public static synchronized void excludeArmor(Predicate<ItemStack> armor) {
        UNTRIMMABLE.add(armor);
    }

    /** Modded armor items whose icon shows the trim. */
    public static synchronized void drawOnIcon(Predicate<Item> items) {
        ICONS.add(items);
    }

    /** Whether the item's icon shows its trim. */
    public static synchronized boolean drawsOnIcon(Item item) {
        if (!(item instanceof ItemArmor) || item.getRegistryName() == null) {
            return false;
        }
        ResourceLocation name = item.getRegistryName();

        // Vanilla armor and any netherite armor always do.
        if ("minecraft".equals(name.func_110624_b()) || name.func_110623_a().contains("netherite")) {
            return true;
        }
        for (Predicate<Item> candidate : ICONS) {
            if (candidate.test(item)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized Collection<Pattern> patterns() {
        // A snapshot, so callers may iterate without the lock while registration goes on.
        return Collections.unmodifiableCollection(new ArrayList<>(PATTERNS.values()));
    }

    public static synchronized Collection<Material> materials() {
        return Collections.unmodifiableCollection(new ArrayList<>(MATERIALS.values()));
    }

    public static synchronized Collection<ResourceLocation> palettes() {
        return Collections.unmodifiableCollection(new ArrayList<>(PALETTES.values()));
    }

    @Nullable
    public static synchronized Pattern pattern(ResourceLocation id) {
        return PATTERNS.get(id.toString());
    }

    @Nullable
    public static synchronized Material material(ResourceLocation id) {
        return MATERIALS.get(id.toString());
    }

    @Nullable
    public static synchronized Pattern patternForTemplate(ItemStack template) {
        if (template.func_190926_b()) {
            return null;
        }
        for (Pattern pattern : PATTERNS.values()) {
            if (pattern.template() == template.func_77973_b()) {
                return pattern;
            }
        }
        return null;
    }

    @Nullable
    public static synchronized Material material(ItemStack addition) {
        // With overlapping ingredients the earlier registered material wins.
        for (Material material : MATERIALS.values()) {
            if (material.matches(addition)) {
                return material;
            }
        }
        return null;
    }

    /** How modded armor is treated. */
    public enum ModdedArmor {
        OFF,
        /** The default. */
        CHECKED,
        ALL
    }

    /** Set from the config; may be absent. */
    @Nullable
    private static Supplier<ModdedArmor> moddedArmorSetting;

    public static synchronized void moddedArmorSetting(Supplier<ModdedArmor> setting) {
        moddedArmorSetting = setting;
    }

    public static ModdedArmor moddedArmor() {
        // Read without the lock. Absent, null or throwing, it yields CHECKED.
        Supplier<ModdedArmor> s = moddedArmorSetting;
        ModdedArmor m = null;
        if (s != null) {
            try {
                m = s.get();
            } catch (RuntimeException ignored) {
                // An unreadable setting falls back to the default.
            }
        }
        return m == null ? ModdedArmor.CHECKED : m;
    }

    private static Set<String> untrimmable;

    /** Registry names marked "untrimmable" in armor_trim_icons.json, read once. */
    private static synchronized Set<String> untrimmable() {
        // Read once. A missing file or a parse error leaves an empty set, which is cached too, so
        // a failure is never retried.
        if (untrimmable == null) {
            Set<String> out = new HashSet<>();
            try (InputStream in = ArmorTrims.class.getResourceAsStream(
                    "/assets/backportcore/armor_trim_icons.json")) {
                if (in != null) {
                    JsonObject root = new JsonParser().parse(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                        // Only primitive values count. A number reads as its text and so never
                        // equals "untrimmable".
                        if (e.getValue().isJsonPrimitive()
                                && "untrimmable".equals(e.getValue().getAsString())) {
                            out.add(e.getKey());
                        }
                    }
                }
            } catch (Exception e) {
                BackportCore.LOGGER.warn("Armor trims: cannot read the untrimmable list", e);
            }
            untrimmable = out;
        }
        return untrimmable;
    }

    /** Armor is trimmable unless it is listed untrimmable, has neither
     *  protection nor toughness, or is excluded. */
    public static synchronized boolean isTrimmable(ItemStack stack) {
        if (stack.func_190926_b() || !(stack.func_77973_b() instanceof ItemArmor)) {
            return false;
        }
        ItemArmor armor = (ItemArmor) stack.func_77973_b();

        if (armor.getRegistryName() != null
                && untrimmable().contains(armor.getRegistryName().toString())) {
            return false;
        }
        // Armor with field_77879_b and field_189415_e both not positive is refused.
        if (armor.field_77879_b <= 0 && armor.field_189415_e <= 0.0f) {
            return false;
        }
        for (Predicate<ItemStack> refusal : UNTRIMMABLE) {
            if (refusal.test(stack)) {
                return false;
            }
        }
        return true;
    }

    // ----------------------------------------------------------- the data

    /** The trim the tag describes, or null when there is none (or the
     *  registry doesn't know what the tag asks for). */
    @Nullable
    public static Trim get(ItemStack stack) {
        NBTTagCompound tag = stack.func_190926_b() ? null : stack.func_77978_p();
        // 10 is the NBT compound type. An untrimmable stack reports no trim even when the tag is
        // there.
        if (tag == null || !tag.func_150297_b(TAG, 10) || !isTrimmable(stack)) {
            return null;
        }
        NBTTagCompound trim = tag.func_74775_l(TAG);
        final Pattern pattern;
        final Material material;

        synchronized (ArmorTrims.class) {
            // Ids that are unknown to the registries give null and so no trim; the tag itself is
            // left as it is.
            pattern = PATTERNS.get(trim.func_74779_i(PATTERN));
            material = MATERIALS.get(trim.func_74779_i(MATERIAL));
        }
        return pattern != null && material != null ? new Trim(pattern, material) : null;
    }

    /**
     * A single copy of the item with the trim written into the tag. Doesn't
     * check whether the item is trimmable.
     */
    public static ItemStack apply(ItemStack armor, Pattern pattern, Material material) {
        // The base stack is untouched: a stack of 3 gives one trimmed copy.
        ItemStack out = armor.func_77946_l();
        out.func_190920_e(1);
        NBTTagCompound trim = new NBTTagCompound();
        trim.func_74778_a(PATTERN, pattern.id.toString());
        trim.func_74778_a(MATERIAL, material.id.toString());

        // Creates the tag when absent, and replaces any Trim compound already there.
        if (!out.func_77942_o()) {
            out.func_77982_d(new NBTTagCompound());
        }
        out.func_77978_p().func_74782_a(TAG, trim);
        return out;
    }

    /**
     * The smithing table's result: empty unless the template, addition and
     * base fit, or when the base already carries this very trim.
     */
    static ItemStack applyFromTable(ItemStack template, ItemStack base, ItemStack addition) {
        Pattern pattern = patternForTemplate(template);
        Material material = material(addition);
        if (pattern == null || material == null || !isTrimmable(base)) {
            return ItemStack.field_190927_a;
        }
        Trim now = get(base);
        // The same pattern and material objects give no result, so the table never offers an
        // unchanged item.
        if (now != null && now.pattern == pattern && now.material == material) {
            return ItemStack.field_190927_a;
        }
        return apply(base, pattern, material);
    }

    /** Whether the tooltip shows the trim: not when HideFlags has the
     *  {@link #HIDE_UPGRADES} bit. */
    public static boolean showsInTooltip(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        // 99 matches any numeric NBT type. HideFlags 130 (128 + 2) hides the trim; 127 shows it.
        return tag == null || !tag.func_150297_b("HideFlags", 99)
                || (tag.func_74762_e("HideFlags") & HIDE_UPGRADES) == 0;
    }

    // ------------------------------------------------------ the templates

    /**
     * Matches the template item of one pattern. Not simple, so it is tested
     * with {@link #apply} rather than by item.
     */
    private static final class TemplateIngredient extends Ingredient {
        private final Pattern pattern;

        TemplateIngredient(Pattern pattern) {
            super(0);
            this.pattern = pattern;
        }

        @Override
        public boolean apply(@Nullable ItemStack stack) {
            return stack != null && !stack.func_190926_b() && pattern.template() == stack.func_77973_b();
        }

        @Override
        public ItemStack[] func_193365_a() {
            Item item = pattern.template();
            // With the template item missing, the ingredient lists no stacks.
            return item == null ? new ItemStack[0] : new ItemStack[] {new ItemStack(item)};
        }

        public boolean isSimple() {
            return false;
        }
    }
}
