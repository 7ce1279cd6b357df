/*
 * Turns Forge configuration into what the settings screen draws: one Page per mod, one Group per
 * category, and one Entry per property. There are two builders. One walks @Config classes by
 * reflection and treats public fields that are not values as nested categories. The other walks a
 * Configuration's categories directly and reads hint words from a map keyed by category path or
 * "category/property". Each Entry settles its type, side and restart flags once and snapshots its
 * value at construction. Both builders end by turning a lone non-list entry into its group's
 * toggle and then flattening every group into the page's entry list.
 */
package com.midezo.backportcore.settings;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

/** The picture of a mod's settings, as the settings screen sees it. */
public final class SettingsModel {

    private SettingsModel() {
    }

    /**
     * LIST covers every list property, whatever its elements. ENUM is picked only for non-list
     * properties that carry a non-empty set of valid values, whatever their Forge type.
     */
    public enum Type {BOOL, INT, DOUBLE, ENUM, STRING, LIST}

    /** Which side holds the value, decided by {@code @Setting.Client} and the look &amp; feel section. */
    public enum Side {CLIENT, SERVER}

    /** One mod's settings, as its config screen lists them. */
    public static final class Page {

        public final String modid;
        /**
         * Filled in build order. Nested categories follow their parent depth-first, so a parent
         * group always comes before its children.
         */
        public final List<Group> groups = new ArrayList<Group>();
        /**
         * Filled only after every group is complete, group by group, with each group's toggle
         * ahead of its plain entries.
         */
        public final List<Entry> entries = new ArrayList<Entry>();

        Page(String modid) {
            this.modid = modid;
        }
    }

    /** A config category - a section of the settings screen. */
    public static final class Group {

        public final Page page;
        public final String path;                // qualified category name, dot-joined
        public final String langKey;
        public final String comment;
        public final String parentLangKey;       // non-null for nested categories
        public final String icon;                // icon id; "" for none
        /**
         * Left non-final because the builders pick the toggle after the Group exists, either by
         * name or by promoting a lone entry.
         */
        public Entry toggle;                     // bound to the section's header switch
        public final List<Entry> entries = new ArrayList<Entry>();

        Group(Page page, String path, String langKey, String comment, String parentLangKey, String icon) {
            this.page = page;
            this.path = path;
            this.langKey = langKey;
            this.comment = comment == null ? "" : comment;
            this.parentLangKey = parentLangKey;
            this.icon = icon;
        }

        /** Every setting in this section, the toggle first. */
        public List<Entry> all() {
            List<Entry> all = new ArrayList<Entry>();
            if (toggle != null) all.add(toggle);
            all.addAll(entries);
            return all;
        }
    }

    /** One setting, with everything the UI needs already resolved. */
    public static final class Entry {

        public final Group group;
        public final Property property;          // the live Forge value
        public final String name;
        public final String id;                  // "modid/category/name" - the one shared name
        public final Type type;
        public final Type elementType;           // the list's element type, else = type
        public final Side side;
        public final boolean restart;            // changing it needs the Minecraft restarted
        public final boolean worldRestart;       // changing it needs the world rejoined
        public final boolean newChunks;          // applies to chunks generated after - say so
        public final String vanilla;             // matching vanilla slider's stepping, or null
        public final Setting.Kind listKind;      // what a list holds, when the extension knows
        public final String lookSection;         // the look&feel section backing it, or null

        /**
         * An explicit value store, for settings that do not live in a Forge {@link Property}.
         * Null for the usual case.
         */
        @Nullable
        public final Bound bound;

        /**
         * Resolved by the builder, either the property's own key or a fallback derived from the
         * group key, and exposed through langKey().
         */
        private final String langKey;
        /**
         * The value as it was when the Entry was built. waitsForRestart compares against it, which
         * is why the constructor takes it last, after bound has been assigned.
         */
        private final String[] startup;

        Entry(Group group, Property property, Field field) {
            // A null field yields Hints.NONE, so an Entry built this way has server side and no
            // extra flags.
            this(group, property, Hints.of(field), property.getLanguageKey());
        }

        Entry(Group group, Property property, Hints hints, String langKey) {
            this(group, property, hints, langKey, null);
        }

        Entry(Group group, Property property, Hints hints, String langKey, @Nullable Bound bound) {
            this.group = group;
            this.bound = bound;
            this.property = property;
            this.langKey = langKey;
            this.name = property.getName();
            // For example, modid "mymod", group path "general.sub" and property "speed" give
            // "mymod/general.sub/speed". Dots join categories and slashes separate the three
            // parts.
            this.id = group.page.modid + "/" + group.path + "/" + name;

            // The element type is worked out before the list or enum decision so that a list keeps
            // the type of its elements. An enum instead reports STRING elements.
            Type element = elementType(property.getType());
            if (property.isList()) {
                this.type = Type.LIST;
                this.elementType = element;
            } else if (property.getValidValues() != null && property.getValidValues().length > 0) {
                this.type = Type.ENUM;
                this.elementType = Type.STRING;
            } else {
                this.type = element;
                this.elementType = element;
            }

            // A toggle or enum with a look & feel section belongs to the client.
            this.lookSection = (type == Type.BOOL || type == Type.ENUM)
                    ? (hints.look != null ? hints.look : LookFeelPage.knownSection(group.page.modid, group.path, name))
                    : null;
            // SERVER is the default. An INT with the client hint is CLIENT even though its
            // lookSection stays null, because INT is neither BOOL nor ENUM.
            this.side = (lookSection != null || hints.client) ? Side.CLIENT : Side.SERVER;
            this.restart = property.requiresMcRestart();
            this.worldRestart = property.requiresWorldRestart();
            this.newChunks = hints.newChunks;
            this.vanilla = hints.vanilla;
            this.listKind = hints.listKind;
            this.startup = get();
        }

        /**
         * Only boolean, integer and double get their own kinds. Any other Forge type falls to
         * STRING.
         */
        private static Type elementType(Property.Type t) {
            switch (t) {
                case BOOLEAN:
                    return Type.BOOL;
                case INTEGER:
                    return Type.INT;
                case DOUBLE:
                    return Type.DOUBLE;
                default:
                    return Type.STRING;
            }
        }

        /** The live value. */
        public String[] get() {
            // A Bound always wins over the property and always gives a one-element array. The list
            // branch clones, so callers may change the returned array freely.
            if (bound != null) return new String[]{bound.get()};
            return property.isList() ? property.getStringList().clone() : new String[]{property.getString()};
        }

        public String[] defaults() {
            // Defaults always come from the property, even when a Bound supplies the live value.
            return property.isList() ? property.getDefaults().clone() : new String[]{property.getDefault()};
        }

        public boolean isDefault(String[] value) {
            return same(value, defaults());
        }

        /** A restart setting whose pending value still differs from what is running. */
        public boolean waitsForRestart(String[] value) {
            // Only restart, the Minecraft-restart flag, counts here. For example, a value changed
            // from 4 to 8 and back to 4 gives false again, because startup holds 4.
            return restart && !same(value, startup);
        }

        public String langKey() {
            return langKey;
        }

        public String comment() {
            return property.getComment() == null ? "" : property.getComment();
        }

        public String[] validValues() {
            return property.getValidValues();
        }

        public String min() {
            return property.getMinValue();
        }

        public String max() {
            return property.getMaxValue();
        }

        /**
         * Whether {@code value} may be applied. Null when it is good, otherwise the lang key of
         * why not - and the server runs the exact same test before it believes the client.
         */
        public String check(String[] value) {
            // Returns the first problem found. List elements are checked in order and the first
            // bad one decides the key.
            if (value == null) return "backportcore.settings.invalid";
            if (type == Type.LIST) {
                // A fixed-length list must keep the default's length. For example, three defaults
                // and a two-element value is invalid.
                if (property.isListLengthFixed() && value.length != defaults().length)
                    return "backportcore.settings.invalid";
                // A negative maximum means there is no length limit.
                if (property.getMaxListLength() >= 0 && value.length > property.getMaxListLength())
                    return "backportcore.settings.invalid";
                for (String s : value) {
                    String problem = checkOne(elementType, s);
                    if (problem != null) return problem;
                }
                return null;
            }
            // Every non-list type needs exactly one element. Both an empty array and a two-element
            // array are invalid.
            if (value.length != 1) return "backportcore.settings.invalid";
            if (type == Type.ENUM)
                return Arrays.asList(validValues()).contains(value[0]) ? null : "backportcore.settings.invalid";
            return checkOne(type, value[0]);
        }

        private String checkOne(Type t, String s) {
            // Null elements and line breaks are refused before any type-specific test, for every
            // type.
            if (s == null || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0) return "backportcore.settings.invalid";
            switch (t) {
                case BOOL:
                    return "true".equals(s) || "false".equals(s) ? null : "backportcore.settings.invalid";
                case INT:
                    try {
                        // Surrounding spaces are tolerated, so " 5 " parses as 5. Values outside
                        // int range fail to parse and report notNumber rather than range.
                        int i = Integer.parseInt(s.trim());
                        return inRange(i) ? null : "backportcore.settings.range";
                    } catch (NumberFormatException e) {
                        return "backportcore.settings.notNumber";
                    }
                case DOUBLE:
                    try {
                        double d = Double.parseDouble(s.trim());
                        // NaN always reports range. Other values go through the same bounds test
                        // as integers.
                        return Double.isNaN(d) || !inRange(d) ? "backportcore.settings.range" : null;
                    } catch (NumberFormatException e) {
                        return "backportcore.settings.notNumber";
                    }
                default:
                    // STRING, and anything else that falls here, passes unless the property has a
                    // validation pattern and the whole string fails to match it.
                    if (property.getValidationPattern() != null
                            && !property.getValidationPattern().matcher(s).matches())
                        return "backportcore.settings.invalid";
                    return null;
            }
        }

        private boolean inRange(double d) {
            try {
                // Both bounds are inclusive and are parsed from the property's strings on every
                // call. For example, with min "0" and max "10", the value 10 passes and 10.5
                // fails. A missing or unparsable bound leaves the value accepted.
                return d >= Double.parseDouble(min()) && d <= Double.parseDouble(max());
            } catch (NumberFormatException | NullPointerException e) {
                return true;
            }
        }
    }

    /** The parsed form of whatever hints a setting carried. */
    static final class Hints {

        /**
         * Shared by every setting without hints: server side, no new-chunk note, list kind ANY, no
         * icon, and an empty toggle name.
         */
        static final Hints NONE = new Hints();

        boolean client;
        boolean newChunks;
        String vanilla;
        Setting.Kind listKind = Setting.Kind.ANY;
        String icon = "";
        /**
         * An empty name makes the builders fall back to a toggle property called "enabled".
         */
        String toggle = "";
        String look;

        /**
         * Only per-setting annotations are read here. Icon and toggle for classes come from
         * Setting.Feature in category().
         */
        static Hints of(Field field) {
            if (field == null) return NONE;
            Hints h = new Hints();
            h.client = field.isAnnotationPresent(Setting.Client.class);
            h.newChunks = field.isAnnotationPresent(Setting.NewChunks.class);
            Setting.Vanilla v = field.getAnnotation(Setting.Vanilla.class);
            h.vanilla = v == null ? null : v.value();
            Setting.ListOf l = field.getAnnotation(Setting.ListOf.class);
            h.listKind = l == null ? Setting.Kind.ANY : l.value();
            Setting.Look look = field.getAnnotation(Setting.Look.class);
            h.look = look == null ? null : look.value();
            return h;
        }

        /**
         * Each word is "key" or "key=value". The key is case-insensitive and the value is trimmed.
         * For example, " Vanilla = fov" sets vanilla to "fov". Later words overwrite earlier ones,
         * so "client" followed by "server" ends up server side.
         */
        static Hints of(String[] words) {
            Hints h = new Hints();
            for (String w : words) {
                String k = w, v = "";
                int eq = w.indexOf('=');
                if (eq >= 0) {
                    k = w.substring(0, eq);
                    v = w.substring(eq + 1).trim();
                }
                k = k.trim().toLowerCase(Locale.ENGLISH);
                // "hidden" is skipped here because rawCategory drops a hidden property before its
                // hints are parsed. That check there matches the exact word "hidden" only.
                if (k.equals("client")) h.client = true;
                else if (k.equals("server")) h.client = false;
                else if (k.equals("hidden")) continue;
                else if (k.equals("newchunks")) h.newChunks = true;
                else if (k.equals("vanilla")) h.vanilla = v;
                else if (k.equals("icon")) h.icon = v;
                else if (k.equals("toggle")) h.toggle = v;
                else if (k.equals("list")) {
                    try {
                        // An unknown kind is logged and the list kind stays ANY. Unknown keys are
                        // also only logged, never fatal.
                        h.listKind = Setting.Kind.valueOf(v.toUpperCase(Locale.ENGLISH));
                    } catch (IllegalArgumentException e) {
                        BackportCore.LOGGER.warn("Settings: unknown list kind {}", v);
                    }
                } else BackportCore.LOGGER.warn("Settings: unknown hint {}", w);
            }
            return h;
        }
    }

    /**
     * Compares element by element, and two nulls count as equal.
     */
    public static boolean same(String[] a, String[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * Looked up on first use and then reused for every later class.
     */
    private static Method getConfiguration;

    /** The {@link Configuration} a @Config class is bound to, or null when Forge has none. */
    static Configuration configurationOf(String modid, Class<?> cls) {
        // A class without @Config is skipped without a warning. Reflection failures are logged,
        // and build then skips the class.
        Config c = cls.getAnnotation(Config.class);
        if (c == null) return null;
        try {
            if (getConfiguration == null) {
                // Looked up as a declared method of ConfigManager and made accessible, then called
                // statically with the modid and the @Config name.
                getConfiguration = ConfigManager.class.getDeclaredMethod("getConfiguration",
                        String.class, String.class);
                getConfiguration.setAccessible(true);
            }
            return (Configuration) getConfiguration.invoke(null, modid, c.name());
        } catch (ReflectiveOperationException | RuntimeException e) {
            BackportCore.LOGGER.warn("Settings: no Forge config for {} ({})", modid, cls.getName(), e);
            return null;
        }
    }

    /** Builds a {@link Page} from Forge's config classes, through the classes' own Configuration. */
    static Page build(String modid, Class<?>[] classes) {
        Page page = new Page(modid);
        for (Class<?> cls : classes) {
            Configuration cfg = configurationOf(modid, cls);
            if (cfg == null) continue;
            Config c = cls.getAnnotation(Config.class);

            // The root category is the first part of every category path the builder derives from
            // this class's fields.
            String root = c.category();          // "" when the fields are the sections
            Group general = null;
            for (Field f : cls.getDeclaredFields()) {
                if (!Modifier.isPublic(f.getModifiers()) || !Modifier.isStatic(f.getModifiers())) continue;
                if (f.isAnnotationPresent(Config.Ignore.class)) continue;

                // Plain static values all share one group named after the root. They are dropped
                // when the class has no root category or the Configuration lacks it.
                if (isValue(f.getType())) {
                    if (root.isEmpty() || !cfg.hasCategory(root)) continue;
                    if (general == null) {
                        ConfigCategory cat = cfg.getCategory(root);
                        String key = cat.getLanguagekey();
                        // For example, modid "mymod" and root "general" with a missing key, or one
                        // equal to "general", give "mymod.general".
                        if (key == null || key.isEmpty() || key.equals(root)) key = modid + "." + root;
                        general = new Group(page, root, key, cat.getComment(), null, "");
                        page.groups.add(general);
                    }
                    addEntry(general, cfg.getCategory(root), f);
                } else {
                    // For example, root "general" and a field named "Visuals" with no @Config.Name
                    // give the path "general.visuals".
                    String path = (root.isEmpty() ? "" : root + ".") + name(f);
                    try {
                        // The field is static, so it is read with a null target. Its value is the
                        // object whose instance fields form the category.
                        category(page, cfg, f, path, f.get(null), null);
                    } catch (IllegalAccessException e) {
                        BackportCore.LOGGER.warn("Settings: cannot read {}.{}", cls.getName(), f.getName(), e);
                    }
                }
            }
        }
        for (Group g : page.groups) {      // a lone non-list setting becomes that section's own toggle
            // Any single non-list type qualifies, not only booleans. A section holding just one
            // INT setting gets that INT as its toggle and no plain entries.
            if (g.toggle == null && g.entries.size() == 1 && g.entries.get(0).type != Type.LIST)
                g.toggle = g.entries.remove(0);
            page.entries.addAll(g.all());
        }
        return page;
    }

    /** Builds a {@link Page} straight off a mod's own Configuration. */
    static Page build(String modid, Configuration cfg, String[] categories, Map<String, String[]> hints) {
        Page page = new Page(modid);
        List<String> top = new ArrayList<String>();
        // Explicit names are used exactly as given, dotted ones included. Otherwise only top-level
        // names are taken, and children are reached through recursion.
        if (categories != null && categories.length > 0) top.addAll(Arrays.asList(categories));
        else for (String name : cfg.getCategoryNames())
            if (name.indexOf('.') < 0) top.add(name);   // top-level categories only
        // Listed names the Configuration does not have are skipped.
        for (String name : top) if (cfg.hasCategory(name)) rawCategory(page, cfg.getCategory(name), null, hints);
        for (Group g : page.groups) {
            if (g.toggle == null && g.entries.size() == 1 && g.entries.get(0).type != Type.LIST)
                g.toggle = g.entries.remove(0);
            page.entries.addAll(g.all());
        }
        return page;
    }

    private static void rawCategory(Page page, ConfigCategory cat, String parentLangKey,
                                    Map<String, String[]> hints) {
        // For example, the property "speed" in category "general.sub" is looked up in hints under
        // "general.sub/speed".
        String path = cat.getQualifiedName();
        String[] words = hints.get(path);
        Hints h = words == null ? Hints.NONE : Hints.of(words);
        String key = cat.getLanguagekey();
        // For example, modid "mymod", path "general.sub" and no usable key give
        // "mymod.general.sub".
        if (key == null || key.isEmpty() || key.equals(path)) key = page.modid + "." + path;
        Group group = new Group(page, path, key, cat.getComment(), parentLangKey, h.icon);
        page.groups.add(group);
        String toggle = h.toggle.isEmpty() ? "enabled" : h.toggle;
        for (Property p : cat.getOrderedValues()) {
            String propertyPath = path + "/" + p.getName();
            String[] pw = hints.get(propertyPath);
            if (pw != null && Arrays.asList(pw).contains("hidden")) continue;
            String pk = p.getLanguageKey();
            // For example, group key "mymod.general" and property "speed" give
            // "mymod.general.speed".
            if (pk == null || pk.isEmpty() || pk.equals(p.getName())) pk = key + "." + p.getName();
            Entry e = new Entry(group, p, pw == null ? Hints.NONE : Hints.of(pw), pk);
            // Only the first BOOL matching the toggle name, ignoring case, becomes the toggle. A
            // later match stays a plain entry.
            if (e.type == Type.BOOL && p.getName().equalsIgnoreCase(toggle) && group.toggle == null)
                group.toggle = e;
            else group.entries.add(e);
        }
        // Children come after this category's own properties and receive this group's key as their
        // parent key.
        for (ConfigCategory child : cat.getChildren()) rawCategory(page, child, key, hints);
    }

    private static void category(Page page, Configuration cfg, Field field, String path,
                                 Object instance, String parentLangKey) throws IllegalAccessException {
        // Returning here also drops every category nested beneath this field.
        if (instance == null || !cfg.hasCategory(path)) return;
        ConfigCategory cat = cfg.getCategory(path);
        Setting.Feature feature = field.getAnnotation(Setting.Feature.class);

        // Unlike the raw builder, this uses the category's lang key as it stands, with no
        // fallback.
        Group group = new Group(page, path, cat.getLanguagekey(), cat.getComment(), parentLangKey,
                feature == null ? "" : feature.icon());
        page.groups.add(group);

        // The name is compared to field names exactly, case included.
        String toggle = feature == null || feature.toggle().isEmpty() ? "enabled" : feature.toggle();
        List<Field> nested = new ArrayList<Field>();
        // Nested objects hold public instance fields, unlike the public static fields of the
        // top-level class.
        for (Field f : instance.getClass().getDeclaredFields()) {
            if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
            if (f.isAnnotationPresent(Config.Ignore.class)) continue;
            if (isValue(f.getType())) {
                // Null comes back for Map fields or fields with no matching property, and these
                // are never made the toggle.
                Entry e = addEntry(group, cat, f);
                if (e != null && e.type == Type.BOOL && f.getName().equals(toggle) && group.toggle == null) {
                    // addEntry has already added it to entries, so it is taken back out before
                    // becoming the toggle.
                    group.entries.remove(e);     // it is the section's toggle, not a plain entry
                    group.toggle = e;
                }
            } else nested.add(f);
        }
        // For example, path "general.visuals" and a field "Colors" give "general.visuals.colors".
        for (Field f : nested)
            category(page, cfg, f, path + "." + name(f), f.get(instance), group.langKey);
    }

    private static Entry addEntry(Group group, ConfigCategory cat, Field f) {
        if (Map.class.isAssignableFrom(f.getType())) return null;
        Property p = cat.get(f.getName());
        if (p == null) return null;
        Entry e = new Entry(group, p, f);
        group.entries.add(e);
        return e;
    }

    /** Forge file-names the field like this when nobody overrode it. */
    private static String name(Field f) {
        // For example, @Config.Name("Visuals") gives "visuals", and an unnamed field "Speed" gives
        // "speed".
        Config.Name n = f.getAnnotation(Config.Name.class);
        return (n != null ? n.value() : f.getName()).toLowerCase(Locale.ENGLISH);
    }

    private static boolean isValue(Class<?> t) {
        // Primitives, arrays, enums, strings, boxed numbers, Boolean and Character all count as
        // single settings, not as categories.
        return t.isPrimitive() || t.isArray() || t.isEnum() || t == String.class
                || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Character.class
                // Maps count as values so they are never recursed into as categories.
                || Map.class.isAssignableFrom(t);
    }

    /** Every page the registry will show. */
    public static List<Page> pages() {
        // Callers get a read-only view and cannot add or remove pages through it.
        return Collections.unmodifiableList(BackportSettings.pages());
    }

    /**
     * An explicit value store for a setting, for when there is no Forge {@link Property} to read.
     * The model reads it, shows it, and writes through it exactly as it does with a property.
     */
    public interface Bound {

        /**
         * Entry.get wraps this value in a one-element array, so a bound setting is never treated
         * as a list.
         */
        String get();

        void set(String value);

        String owner();

        double sliderMax();

        /** Step values for the slider; empty for any. */
        double[] sliderStops();
    }

}
