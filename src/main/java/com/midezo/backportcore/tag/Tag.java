package com.midezo.backportcore.tag;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/**
 * The contents of one data tag: which objects it contains, if a file defines it at all, and which
 * entries could not be resolved.
 *
 * <p>{@code tag/Tags} looks tags up by {@link TagRegistry} and id and hands out the
 * {@link BlockTag}, {@link ItemTag} and other handles membership is checked on.
 *
 * <p>{@link #build} assembles the entries added in code, the ore-dictionary entries and the entries
 * of every data-pack file defining this id, across the registry's folders. A "#" entry expands the
 * tag it names. {@code generation} keeps a built tag until anything that can change membership moves
 * it.
 *
 * <p>Entries are {@code required} by default, so a tag with a required entry that cannot be resolved
 * is left empty; an entry the file marks {@code "required": false} is skipped and the rest of the tag
 * keeps working.
 */
public abstract class Tag<T> {

    private final TagRegistry registry;
    private final ResourceLocation id;
    /**
     * Volatile so a reader outside the lock sees a build that was published under the lock, with
     * all of its sets already filled.
     */
    private volatile Contents<T> contents;

    protected Tag(TagRegistry registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    /**
     * One build's resolved membership. The set fields are filled before the object is published and
     * not changed afterwards; a rebuild makes a new object under the lock, so every reader sees a
     * whole, consistent tag.
     */
    protected static final class Contents<T> {

        // Which (object, meta) pairs match: objects with every metadata value as whole entries,
        // the rest as a meta bitmap.
        final Set<T> whole = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());
        final Map<T, BitSet> metas = new IdentityHashMap<T, BitSet>();

        // Every object with any matching metadata, in insertion order.
        final Set<T> values = new LinkedHashSet<T>();

        boolean defined;
        boolean failed;
        final List<String> missing = new ArrayList<String>();

        /**
         * The -1 matches no generation until contents() stamps the build. The loop placeholder
         * keeps -1 and is never stored.
         */
        int generation = -1;

        /**
         * A whole entry supersedes any meta bitmap, so each object is held in one form only.
         */
        void addWhole(T value) {
            whole.add(value);
            metas.remove(value);
            values.add(value);
        }

        /**
         * A negative meta makes BitSet.set throw. Once the object is whole, further metas add
         * nothing.
         */
        void addMeta(T value, int meta) {
            if (whole.contains(value)) {
                return;
            }
            BitSet bits = metas.get(value);
            if (bits == null) {
                bits = new BitSet();
                metas.put(value, bits);
            }
            bits.set(meta);
            values.add(value);
        }

        void addAll(Contents<T> other) {
            for (T value : other.whole) {
                addWhole(value);
            }
            for (Map.Entry<T, BitSet> entry : other.metas.entrySet()) {
                for (int meta = entry.getValue().nextSetBit(0); meta >= 0; meta = entry.getValue().nextSetBit(meta + 1)) {
                    addMeta(entry.getKey(), meta);
                }
            }
        }

        /**
         * Leaves defined and missing alone, so a failed tag is empty but still reports that it
         * exists and what it lacked.
         */
        void clear() {
            whole.clear();
            metas.clear();
            values.clear();
        }
    }

    /** The tag's id, namespace-qualified: {@code minecraft:planks}. */
    public final ResourceLocation id() {
        return id;
    }

    /** Which registry this tag belongs to. */
    public final TagRegistry registry() {
        return registry;
    }

    /** Whether {@code value} is in the tag with any metadata value. */
    public boolean contains(T value) {
        return value != null && contents().values.contains(value);
    }

    /** Whether the exact {@code value} and {@code meta} pair is in the tag. */
    public boolean contains(T value, int meta) {
        if (value == null) {
            return false;
        }
        Contents<T> c = contents();
        if (c.whole.contains(value)) {
            return true;
        }
        BitSet bits = c.metas.get(value);
        // The meta >= 0 check comes first because BitSet.get throws on a negative index.
        return bits != null && meta >= 0 && bits.get(meta);
    }

    /** Whether every metadata value of {@code value} is in the tag. */
    public boolean containsAll(T value) {
        return value != null && contents().whole.contains(value);
    }

    /** Every object in the tag, with any listed metadata, without their metadata. */
    public Set<T> values() {
        // The view wraps this build's set. A rebuild replaces the object, so a view already handed
        // out keeps showing the old membership.
        return Collections.unmodifiableSet(contents().values);
    }

    /**
     * The metadata of {@code value} in the tag: {@code null} when every metadata value is, an empty
     * set when none is, otherwise the listed metadata.
     */
    public BitSet metadata(T value) {
        Contents<T> c = contents();
        if (c.whole.contains(value)) {
            return null;
        }
        BitSet bits = c.metas.get(value);
        // A copy, so a caller cannot change the shared bitmap.
        return bits == null ? new BitSet() : (BitSet) bits.clone();
    }

    /** Whether nothing in the tag resolved, either because it was never defined or because it failed. */
    public boolean isEmpty() {
        return contents().values.isEmpty();
    }

    /** Whether any file, added entry or ore-dictionary entry defines the tag. */
    public boolean exists() {
        return contents().defined;
    }

    /**
     * Whether the tag resolved to nothing because a required entry could not be found. Empty then
     * means "left empty by design", and {@link #missing} says what was absent.
     */
    public boolean failed() {
        return contents().failed;
    }

    /** The required entries this game lacked. */
    public List<String> missing() {
        return Collections.unmodifiableList(contents().missing);
    }

    /**
     * The contents, rebuilt when the generation moved since the last build. The lock and the
     * generation keep two threads from building the same tag twice.
     */
    final Contents<T> contents() {
        Contents<T> c = contents;
        // Fast path without the lock: one volatile read and a generation compare.
        if (c != null && c.generation == Tags.generation()) {
            return c;
        }
        synchronized (Tags.LOCK) {
            // Each top-level lookup starts with an empty resolution stack.
            return contents(new LinkedHashSet<String>());
        }
    }

    /** The contents built under the given resolution stack, which breaks a cycle between tags. */
    final Contents<T> contents(Set<String> visiting) {
        // Read once, so the build is stamped with the generation it started under.
        int gen = Tags.generation();
        Contents<T> c = contents;
        if (c != null && c.generation == gen) {
            return c;
        }
        String key = registry + " #" + id;
        // The key is already on the stack, so this is a loop. The failed placeholder is returned
        // without caching, and a required "#" entry pointing back here empties the including tag.
        if (!visiting.add(key)) {
            BackportCore.LOGGER.error("Tag #{} ({}) includes itself: {}.", id, registry, visiting);
            Contents<T> cycle = new Contents<>();
            cycle.failed = true;
            cycle.missing.add("#" + id + " (a loop)");
            return cycle;
        }
        try {
            c = build(visiting);
        } finally {
            // Popping the key on the way out means only the current chain counts as a loop. A tag
            // reached twice through different branches is not a loop.
            visiting.remove(key);
        }
        // The stamp is set before the volatile write, so a fast-path reader never sees the new
        // object with a stale generation.
        c.generation = gen;
        contents = c;
        return c;
    }

    /**
     * Resolves every base, file and ore-dictionary entry for this id into a fresh contents. An
     * entry that resolves to nothing is left out; if anything required failed, the tag is left
     * empty.
     */
    protected Contents<T> build(Set<String> visiting) {
        Contents<T> out = new Contents<T>();

        List<TagEntry> base = Tags.base(registry, id.toString());
        TagFiles.Merged merged = TagFiles.read(registry.folders(), id.toString(), base);
        // The tag is defined even when every file entry fails to read, or when a file is
        // malformed.
        out.defined = !base.isEmpty() || merged.anyFile;

        for (TagEntry entry : merged.entries) {
            boolean found;
            if (entry.tag) {
                Tag<T> other = Tags.get(registry, entry.id);
                Contents<T> c = other.contents(visiting);
                // An undefined or failed sub-tag contributes nothing and counts as not found.
                found = c.defined && !c.failed;
                if (found) {
                    out.addAll(c);
                }
            } else {
                try {
                    found = add(entry, out);
                } catch (RuntimeException ex) {
                    BackportCore.LOGGER.error("Tag #{} ({}): entry {} ({}) cannot be used: {}",
                            id, registry, entry, entry.source, ex.getMessage());
                    found = false;
                }
            }
            // An entry that is not required and does not resolve is skipped silently.
            if (!found && entry.required) {
                out.missing.add(entry.toString() + " (" + entry.source + ")");
            }
        }

        if (!out.missing.isEmpty()) {
            BackportCore.LOGGER.error("Tag #{} ({}) is left empty: it needs {}, which this game lacks."
                            + " Mark such an entry {{\"id\": ..., \"required\": false}} to skip it instead.",
                    id, registry, out.missing);
            out.failed = true;
            // All members are dropped, but defined and missing are kept, so failed() and missing()
            // stay informative.
            out.clear();
        }
        return out;
    }

    /** Adds one non-tag entry to {@code out}; false when it resolved to nothing. */
    protected abstract boolean add(TagEntry entry, Contents<T> out);

    @Override
    public String toString() {
        return "#" + id + " (" + registry + ")";
    }
}
