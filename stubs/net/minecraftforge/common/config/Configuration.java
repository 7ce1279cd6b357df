// Stand-in for net.minecraftforge.common.config.Configuration (Forge): reads and writes a .cfg file in Forge's text format
// (categories in braces, typed lines such as B:name=true, lists as S:name < ... >, # comments).
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Configuration {
    /**
     * Fixed to "\n" in this stub, unlike Forge, which sets NEW_LINE from the system line
     * separator.
     */
    public static final String NEW_LINE = "\n";

    private static final Pattern PROPERTY = Pattern.compile("^([A-Za-z]):(\"[^\"]*\"|[^=<\\s]+)\\s*(=(.*)|<)\\s*$");
    private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z0-9._\\-]+");

    private final File file;
    private final Map<String, ConfigCategory> categories = new TreeMap<>();
    private String definedConfigVersion;
    private String loadedConfigVersion;
    private boolean changed;

    public Configuration(File file) {
        this(file, null);
    }

    public Configuration(File file, String configVersion) {
        this.file = file;
        this.definedConfigVersion = configVersion;
        // A malformed file makes load throw out of this constructor in this stub, whereas Forge
        // catches the error, renames the broken file aside and loads again.
        load();
    }

    // ---- categories ----

    public boolean hasCategory(String category) {
        return categories.containsKey(category);
    }

    // Finds or makes the category; a dotted name makes its parents too.
    public ConfigCategory getCategory(String category) {
        ConfigCategory c = categories.get(category);
        if (c != null) return c;
        int dot = category.lastIndexOf('.');
        if (dot < 0) {
            c = new ConfigCategory(category);
        } else {
            ConfigCategory parent = getCategory(category.substring(0, dot));
            c = new ConfigCategory(category.substring(dot + 1), parent);
        }
        categories.put(category, c);
        changed = true;
        return c;
    }

    public Set<String> getCategoryNames() {
        // Returns a mutable copy in this stub, unlike Forge, which returns an immutable set.
        return new LinkedHashSet<>(categories.keySet());
    }

    public void removeCategory(ConfigCategory category) {
        for (ConfigCategory child : new ArrayList<>(category.getChildren())) removeCategory(child);
        if (categories.remove(category.getQualifiedName()) != null) changed = true;
        if (category.getParent() != null) category.getParent().removeChild(category);
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (ConfigCategory c : categories.values()) {
            if (c.hasChanged()) return true;
        }
        return false;
    }

    // ---- typed getters: the property, made with the default when missing ----

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        Property p = get(category, key, Boolean.toString(defaultValue), comment, Property.Type.BOOLEAN);
        p.setDefaultValue(Boolean.toString(defaultValue));
        if (!p.isBooleanValue()) p.set(defaultValue);
        return p;
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, defaultValue, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int defaultValue, String comment, int minValue, int maxValue) {
        Property p = get(category, key, Integer.toString(defaultValue), comment, Property.Type.INTEGER);
        p.setDefaultValue(Integer.toString(defaultValue));
        p.setMinValue(minValue);
        p.setMaxValue(maxValue);
        if (!p.isIntValue()) p.set(defaultValue);
        return p;
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, defaultValue, null, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return get(category, key, defaultValue, comment, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Property get(String category, String key, double defaultValue, String comment, double minValue, double maxValue) {
        Property p = get(category, key, Double.toString(defaultValue), comment, Property.Type.DOUBLE);
        p.setDefaultValue(Double.toString(defaultValue));
        p.setMinValue(minValue);
        p.setMaxValue(maxValue);
        if (!p.isDoubleValue()) p.set(defaultValue);
        return p;
    }

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, defaultValue, null, Property.Type.STRING);
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String defaultValue, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category);
        Property p = cat.get(key);
        if (p != null && !p.isList()) {
            if (p.getType() != type) p.setType(type);
            p.setComment(comment);
            p.setDefaultValue(defaultValue);
            return p;
        }
        p = new Property(key, defaultValue, type);
        p.setComment(comment);
        cat.put(key, p);
        return p;
    }

    public Property get(String category, String key, String[] defaultValues) {
        return get(category, key, defaultValues, null, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] defaultValues, String comment) {
        return get(category, key, defaultValues, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] defaultValues, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category);
        Property p = cat.get(key);
        if (p != null && p.isList()) {
            if (p.getType() != type) p.setType(type);
            p.setComment(comment);
            p.setDefaultValues(defaultValues);
            return p;
        }
        p = new Property(key, defaultValues, type);
        p.setComment(comment);
        cat.put(key, p);
        return p;
    }

    public Property get(String category, String key, int[] defaultValues, String comment) {
        String[] s = new String[defaultValues.length];
        for (int i = 0; i < s.length; i++) s[i] = Integer.toString(defaultValues[i]);
        return get(category, key, s, comment, Property.Type.INTEGER);
    }

    public Property get(String category, String key, double[] defaultValues, String comment) {
        String[] s = new String[defaultValues.length];
        for (int i = 0; i < s.length; i++) s[i] = Double.toString(defaultValues[i]);
        return get(category, key, s, comment, Property.Type.DOUBLE);
    }

    public Property get(String category, String key, boolean[] defaultValues, String comment) {
        String[] s = new String[defaultValues.length];
        for (int i = 0; i < s.length; i++) s[i] = Boolean.toString(defaultValues[i]);
        return get(category, key, s, comment, Property.Type.BOOLEAN);
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        // The comment is stored as given in this stub, whereas Forge appends the default value to
        // it.
        return get(category, name, defaultValue, comment).getBoolean(defaultValue);
    }

    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        // The comment is stored as given in this stub, whereas Forge appends the range and default
        // to it.
        int v = get(category, name, defaultValue, comment, minValue, maxValue).getInt(defaultValue);
        return Math.max(minValue, Math.min(maxValue, v));
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        return get(category, name, defaultValue, comment).getString();
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        return get(category, name, defaultValues, comment).getStringList();
    }

    // ---- file ----

    // Reads the file (when it exists) into categories and properties; comments are not read back.
    public void load() {
        categories.clear();
        // A missing file is not created here, unlike Forge's load, which makes the parent folders
        // and an empty file.
        if (file == null || !file.isFile()) {
            changed = false;
            return;
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Deque<ConfigCategory> stack = new ArrayDeque<>();
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null) {
                lineNo++;
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                if (t.startsWith("~CONFIG_VERSION:")) {
                    loadedConfigVersion = t.substring("~CONFIG_VERSION:".length()).trim();
                    continue;
                }
                if (t.endsWith("{")) {
                    String n = unquote(t.substring(0, t.length() - 1).trim());
                    String qualified = stack.isEmpty() ? n : stack.peek().getQualifiedName() + "." + n;
                    stack.push(getCategory(qualified));
                    continue;
                }
                if (t.equals("}")) {
                    if (stack.isEmpty()) throw new RuntimeException("Unmatched } in " + file + " at line " + lineNo);
                    stack.pop();
                    continue;
                }
                Matcher m = PROPERTY.matcher(t);
                if (!m.matches() || stack.isEmpty()) {
                    throw new RuntimeException("Malformed line " + lineNo + " in " + file + ": " + t);
                }
                Property.Type type = Property.Type.tryParse(m.group(1).charAt(0));
                String key = unquote(m.group(2));
                Property p;
                if (m.group(3).equals("<")) {
                    List<String> items = new ArrayList<>();
                    while ((line = in.readLine()) != null) {
                        lineNo++;
                        String item = line.trim();
                        if (item.equals(">")) break;
                        items.add(item);
                    }
                    p = new Property(key, items.toArray(new String[0]), type);
                } else {
                    p = new Property(key, m.group(4), type);
                }
                stack.peek().put(key, p);
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
        for (ConfigCategory c : categories.values()) c.resetChangedState();
        changed = false;
    }

    public void save() {
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                out.write("# Configuration file" + NEW_LINE + NEW_LINE);
                if (definedConfigVersion != null) out.write("~CONFIG_VERSION: " + definedConfigVersion + NEW_LINE + NEW_LINE);
                for (ConfigCategory c : categories.values()) {
                    if (!c.isChild()) {
                        write(out, c, 0);
                        out.write(NEW_LINE);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + file, e);
        }
        for (ConfigCategory c : categories.values()) c.resetChangedState();
        changed = false;
    }

    private static void write(Writer out, ConfigCategory cat, int depth) throws IOException {
        String pad = "    ".repeat(depth);
        String inner = "    ".repeat(depth + 1);
        // Only the category's own comment is written in this stub, whereas Forge writes a block of
        // # separator lines naming each category above its brace.
        if (cat.getComment() != null && !cat.getComment().isEmpty()) {
            for (String l : cat.getComment().split("\r?\n")) out.write(pad + "# " + l + NEW_LINE);
        }
        out.write(pad + quote(cat.getName()) + " {" + NEW_LINE);
        boolean first = true;
        for (Property p : cat.getOrderedValues()) {
            if (!first) out.write(NEW_LINE);
            first = false;
            if (p.getComment() != null && !p.getComment().isEmpty()) {
                for (String l : p.getComment().split("\r?\n")) out.write(inner + "# " + l + NEW_LINE);
            }
            String head = inner + p.getType().getID() + ":" + quote(p.getName());
            if (p.isList()) {
                out.write(head + " <" + NEW_LINE);
                for (String v : p.getStringList()) out.write(inner + "    " + v + NEW_LINE);
                out.write(inner + " >" + NEW_LINE);
            } else {
                out.write(head + "=" + p.getString() + NEW_LINE);
            }
        }
        for (ConfigCategory child : cat.getChildren()) {
            out.write(NEW_LINE);
            write(out, child, depth + 1);
        }
        out.write(pad + "}" + NEW_LINE);
    }

    private static String quote(String name) {
        return PLAIN_NAME.matcher(name).matches() ? name : "\"" + name + "\"";
    }

    private static String unquote(String name) {
        return name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
    }
}
