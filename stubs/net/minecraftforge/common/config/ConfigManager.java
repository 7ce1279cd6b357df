// Stand-in for net.minecraftforge.common.config.ConfigManager (Forge): keeps @Config classes' fields and config/<name>.cfg in step.
package net.minecraftforge.common.config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;

public class ConfigManager {
    private static final Map<String, List<Class<?>>> MOD_CONFIG_CLASSES = new LinkedHashMap<>();
    private static final Map<String, Configuration> CONFIGS = new HashMap<>();
    // Per field and property: the default (first field value seen) and the value last shared between them.
    private static final Map<String, String[]> DEFAULTS = new HashMap<>();
    private static final Map<String, String[]> LAST_SYNCED = new HashMap<>();

    // For the start: a class carrying @Config, found by scanning the mod's classes.
    public static synchronized void register(Class<?> configClass) {
        Config c = configClass.getAnnotation(Config.class);
        if (c == null) throw new IllegalArgumentException(configClass + " has no @Config");
        List<Class<?>> list = MOD_CONFIG_CLASSES.computeIfAbsent(c.modid(), k -> new ArrayList<>());
        if (!list.contains(configClass)) list.add(configClass);
    }

    public static synchronized Class<?>[] getModConfigClasses(String modid) {
        return MOD_CONFIG_CLASSES.getOrDefault(modid, List.of()).toArray(new Class<?>[0]);
    }

    private static File fileFor(String modid, String name) {
        return new File(Loader.instance().getConfigDir(), (name == null || name.isEmpty() ? modid : name) + ".cfg");
    }

    // The Configuration behind a @Config class's file, or null before the first sync (read by the mod through reflection).
    private static synchronized Configuration getConfiguration(String modid, String name) {
        return CONFIGS.get(fileFor(modid, name).getAbsolutePath());
    }

    // For each of the mod's @Config classes: a field changed in code goes to the file; otherwise a value changed
    // in the file (or through its Property) goes to the field. The file is saved when anything changed.
    public static synchronized void sync(String modid, Config.Type type) {
        for (Class<?> cls : MOD_CONFIG_CLASSES.getOrDefault(modid, List.of())) {
            Config c = cls.getAnnotation(Config.class);
            File file = fileFor(modid, c.name());
            Configuration cfg = CONFIGS.computeIfAbsent(file.getAbsolutePath(), k -> new Configuration(file));
            try {
                syncFields(cfg, cls, null, c.category(), cls.getName());
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot sync config " + cls.getName(), e);
            }
            if (cfg.hasChanged()) cfg.save();
        }
    }

    private static void syncFields(Configuration cfg, Class<?> cls, Object instance, String category, String idPrefix)
            throws IllegalAccessException {
        boolean statics = instance == null;
        for (Field f : cls.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) != statics || f.isSynthetic()) continue;
            if (f.isAnnotationPresent(Config.Ignore.class)) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            if (isValue(t)) {
                // A value field in an empty category is skipped here; Forge throws, since an empty
                // category may hold only objects standing for categories.
                if (category.isEmpty()) continue;
                if (Modifier.isFinal(mod)) continue;
                syncValue(cfg, cfg.getCategory(category), f, instance, idPrefix + "#" + f.getName());
            } else {
                Object sub = f.get(instance);
                if (sub == null) continue;
                String name = nameOf(f).toLowerCase(Locale.ENGLISH);
                String path = category.isEmpty() ? name : category + "." + name;
                ConfigCategory cat = cfg.getCategory(path);
                Config.Comment comment = f.getAnnotation(Config.Comment.class);
                if (comment != null) cat.setComment(String.join("\n", comment.value()));
                Config.LangKey lang = f.getAnnotation(Config.LangKey.class);
                // Without @Config.LangKey no key is set, so the category falls back to its dotted
                // path; Forge defaults it to the mod id, the path and the lower-cased field name.
                if (lang != null) cat.setLanguageKey(lang.value());
                cat.setRequiresMcRestart(f.isAnnotationPresent(Config.RequiresMcRestart.class));
                cat.setRequiresWorldRestart(f.isAnnotationPresent(Config.RequiresWorldRestart.class));
                syncFields(cfg, sub.getClass(), sub, path, idPrefix + "#" + f.getName());
            }
        }
    }

    private static String nameOf(Field f) {
        Config.Name n = f.getAnnotation(Config.Name.class);
        return n != null ? n.value() : f.getName();
    }

    private static boolean isValue(Class<?> t) {
        if (t.isArray()) return isValue(t.getComponentType());
        return t.isPrimitive() || t.isEnum() || t == String.class || t == Boolean.class || t == Integer.class
                || t == Double.class || t == Float.class || t == Long.class;
    }

    private static Property.Type typeOf(Class<?> t) {
        if (t.isArray()) t = t.getComponentType();
        if (t == boolean.class || t == Boolean.class) return Property.Type.BOOLEAN;
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == byte.class) return Property.Type.INTEGER;
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return Property.Type.DOUBLE;
        return Property.Type.STRING;
    }

    private static void syncValue(Configuration cfg, ConfigCategory cat, Field f, Object instance, String id)
            throws IllegalAccessException {
        Class<?> t = f.getType();
        String[] fieldValue = toStrings(f.get(instance), t);
        String[] def = DEFAULTS.computeIfAbsent(id, k -> fieldValue);
        // Values are keyed by the Java field name, ignoring @Config.Name, which here renames only
        // categories; Forge applies @Config.Name to value properties too.
        String key = f.getName();
        Property p = cat.get(key);
        Property.Type type = typeOf(t);
        if (p == null || p.isList() != t.isArray()) {
            p = t.isArray() ? new Property(key, def, type) : new Property(key, def[0], type);
            cat.put(key, p);
        }
        if (t.isArray()) p.setDefaultValues(def);
        else p.setDefaultValue(def[0]);
        Config.Comment comment = f.getAnnotation(Config.Comment.class);
        p.setComment(comment == null ? null : String.join("\n", comment.value()));
        Config.LangKey lang = f.getAnnotation(Config.LangKey.class);
        // Properties likewise get no default language key here, unlike Forge.
        if (lang != null) p.setLanguageKey(lang.value());
        p.setRequiresMcRestart(f.isAnnotationPresent(Config.RequiresMcRestart.class));
        p.setRequiresWorldRestart(f.isAnnotationPresent(Config.RequiresWorldRestart.class));
        Class<?> e = t.isArray() ? t.getComponentType() : t;
        if (e.isEnum()) {
            Object[] constants = e.getEnumConstants();
            String[] names = new String[constants.length];
            for (int i = 0; i < names.length; i++) names[i] = ((Enum<?>) constants[i]).name();
            p.setValidValues(names);
        }

        String[] propValue = t.isArray() ? p.getStringList() : new String[] {p.getString()};
        String[] last = LAST_SYNCED.get(id);
        if (last != null && !Arrays.equals(last, fieldValue)) {
            // Changed in code since the last sync: the field wins.
            if (t.isArray()) p.set(fieldValue);
            else p.set(fieldValue[0]);
            LAST_SYNCED.put(id, fieldValue);
            return;
        }
        if (!Arrays.equals(propValue, fieldValue)) {
            Object parsed = fromStrings(propValue, t);
            if (parsed != null) {
                f.set(instance, parsed);
            } else if (t.isArray()) {
                p.set(fieldValue);
            } else {
                p.set(fieldValue[0]);
            }
        }
        LAST_SYNCED.put(id, toStrings(f.get(instance), t));
    }

    private static String[] toStrings(Object value, Class<?> t) {
        if (!t.isArray()) return new String[] {value == null ? "" : str(value)};
        if (value == null) return new String[0];
        int n = java.lang.reflect.Array.getLength(value);
        String[] out = new String[n];
        for (int i = 0; i < n; i++) out[i] = str(java.lang.reflect.Array.get(value, i));
        return out;
    }

    private static String str(Object v) {
        return v instanceof Enum<?> e ? e.name() : String.valueOf(v);
    }

    // The typed value, or null when a string does not parse (the field then keeps its value).
    private static Object fromStrings(String[] s, Class<?> t) {
        try {
            if (!t.isArray()) return parse(s[0], t);
            Class<?> e = t.getComponentType();
            Object arr = java.lang.reflect.Array.newInstance(e, s.length);
            for (int i = 0; i < s.length; i++) {
                Object v = parse(s[i], e);
                if (v == null) return null;
                java.lang.reflect.Array.set(arr, i, v);
            }
            return arr;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parse(String s, Class<?> t) {
        String v = s.trim();
        if (t == String.class) return s;
        if (t == boolean.class || t == Boolean.class) {
            if (v.equalsIgnoreCase("true")) return Boolean.TRUE;
            if (v.equalsIgnoreCase("false")) return Boolean.FALSE;
            return null;
        }
        if (t == int.class || t == Integer.class) return Integer.parseInt(v);
        if (t == long.class || t == Long.class) return Long.parseLong(v);
        if (t == short.class) return Short.parseShort(v);
        if (t == byte.class) return Byte.parseByte(v);
        if (t == double.class || t == Double.class) return Double.parseDouble(v);
        if (t == float.class || t == Float.class) return Float.parseFloat(v);
        if (t == char.class) return v.isEmpty() ? null : v.charAt(0);
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, v);
        return null;
    }
}
