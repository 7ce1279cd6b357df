package com.midezo.backportcore.tag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * One entry of a data tag: a reference to an object or to another tag, read from a tag file, added
 * in code or taken from the ore dictionary.
 *
 * <p>An entry is an id such as {@code "minecraft:planks"}, with the "#" prefix for a tag reference,
 * and optionally {@code [key=value,...]} for a block-state selector or {@code @meta} for a metadata
 * value; {@code @*} means every metadata value.
 *
 * <p>An entry that the file marks {@code "required": false} is skipped when it cannot be resolved
 * instead of emptying the tag; everything else is required.
 */
public final class TagEntry {

    /** Metadata wildcard: every metadata value of the object. */
    public static final int ANY = -1;

    /** The referenced object id, namespace-qualified. */
    public final String id;

    /** Whether the id names another tag, without its "#". */
    public final boolean tag;

    /** Whether the entry must resolve for the tag to be usable. */
    public final boolean required;

    /** The metadata: an {@code @meta} value, or {@link #ANY} when none or {@code @*} is given. */
    public final int meta;

    /** The block-state {@code [key=value,...]} selector, or null when absent. */
    @Nullable
    public final String properties;

    /** Where the entry came from, for error reporting: a file path or {@code code}. */
    public final String source;

    private TagEntry(String id, boolean tag, boolean required, int meta, @Nullable String properties, String source) {
        this.id = id;
        this.tag = tag;
        this.required = required;
        this.meta = meta;
        this.properties = properties;
        this.source = source;
    }

    /**
     * Parses one entry string: "namespace:path" with optional "#" and one optional appendix
     * ("@meta" or "[key=value,...]"). A bare id gets the minecraft namespace.
     */
    public static TagEntry parse(String text, boolean required, String source) {
        String s = text.trim();
        boolean tag = s.startsWith("#");
        if (tag) {
            s = s.substring(1);
        }
        int meta = ANY;
        String props = null;
        int bracket = s.indexOf('[');
        int at = s.indexOf('@');
        // "[" is checked first, so only one appendix is taken, and the "@" branch runs only when
        // there is no bracket.
        if (bracket >= 0) {
            if (!s.endsWith("]")) {
                throw new IllegalArgumentException("unclosed [ in " + text);
            }
            props = s.substring(bracket + 1, s.length() - 1).trim();
            s = s.substring(0, bracket);
        } else if (at >= 0) {
            String m = s.substring(at + 1).trim();
            // A non-number throws NumberFormatException. "@*" and "@-1" both give ANY, and -2 or
            // lower is rejected below.
            meta = "*".equals(m) ? ANY : Integer.parseInt(m);
            if (meta < ANY) {
                throw new IllegalArgumentException("negative metadata in " + text);
            }
            s = s.substring(0, at);
        }
        // "#x@*" passes, because "*" yields ANY.
        if (tag && (meta != ANY || props != null)) {
            throw new IllegalArgumentException("a tag reference takes no metadata: " + text);
        }
        // Locale.ROOT keeps lowercasing independent of the system locale.
        s = s.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) {
            throw new IllegalArgumentException("empty id");
        }
        // "planks" becomes "minecraft:planks". An id with any colon is kept as written.
        String id = s.indexOf(':') < 0 ? "minecraft:" + s : s;
        // An empty "[]" is treated as no selector.
        return new TagEntry(id, tag, required, meta, props == null || props.isEmpty() ? null : props, source);
    }

    /** Reads one entry of a tag file's "values" array: a plain string, or an object with "id" and "required". */
    public static TagEntry read(JsonElement e, String source) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            // "required" defaults to true. A non-boolean value, or a missing "id", throws here,
            // and TagFiles drops the entry.
            boolean required = !o.has("required") || o.get("required").getAsBoolean();
            return parse(o.get("id").getAsString(), required, source);
        }
        return parse(e.getAsString(), true, source);
    }

    @Override
    public String toString() {
        // Prints in the same grammar parse reads, e.g. "minecraft:wool@3" or "#minecraft:logs".
        return (tag ? "#" : "") + id
                + (meta != ANY ? "@" + meta : "")
                + (properties != null ? "[" + properties + "]" : "");
    }
}
