// Stand-in for net.minecraftforge.common.config.ConfigCategory (Forge): a named group of properties with child groups.
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigCategory {
    private final String name;
    private final ConfigCategory parent;
    private final Set<ConfigCategory> children = new LinkedHashSet<>();
    /**
     * Properties iterate in insertion order here; Forge keeps them sorted by key, and
     * getOrderedValues there follows a set property order when one exists.
     */
    private final Map<String, Property> properties = new LinkedHashMap<>();
    private String comment;
    private String languageKey;
    private boolean requiresMcRestart;
    private boolean requiresWorldRestart;
    private boolean showInGui = true;
    boolean changed;

    public ConfigCategory(String name) {
        this(name, null);
    }

    public ConfigCategory(String name, ConfigCategory parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) parent.children.add(this);
    }

    public String getName() {
        return name;
    }

    // Dotted path from the top category, like "general.textures".
    public String getQualifiedName() {
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    public ConfigCategory getParent() {
        return parent;
    }

    public boolean isChild() {
        return parent != null;
    }

    public Set<ConfigCategory> getChildren() {
        return Collections.unmodifiableSet(children);
    }

    void removeChild(ConfigCategory child) {
        children.remove(child);
    }

    public List<Property> getOrderedValues() {
        return new ArrayList<>(properties.values());
    }

    public Collection<Property> values() {
        return Collections.unmodifiableCollection(properties.values());
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public Property get(String key) {
        return properties.get(key);
    }

    public Property put(String key, Property value) {
        changed = true;
        return properties.put(key, value);
    }

    public Property remove(String key) {
        Property p = properties.remove(key);
        if (p != null) changed = true;
        return p;
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public int size() {
        return properties.size();
    }

    public String getComment() {
        return comment;
    }

    public ConfigCategory setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getLanguagekey() {
        return languageKey != null ? languageKey : getQualifiedName();
    }

    public ConfigCategory setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
        return this;
    }

    public ConfigCategory setRequiresMcRestart(boolean v) {
        this.requiresMcRestart = v;
        return this;
    }

    public ConfigCategory setRequiresWorldRestart(boolean v) {
        this.requiresWorldRestart = v;
        return this;
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (Property p : properties.values()) {
            if (p.hasChanged()) return true;
        }
        for (ConfigCategory c : children) {
            if (c.hasChanged()) return true;
        }
        return false;
    }

    void resetChangedState() {
        changed = false;
        for (Property p : properties.values()) p.resetChangedState();
        for (ConfigCategory c : children) c.resetChangedState();
    }

    @Override
    public String toString() {
        return getQualifiedName();
    }
}
