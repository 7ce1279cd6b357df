/*
 * Resolves jigsaw template pools, processor lists and template locations by id, reading JSON from
 * the class path under /assets, then data packs under data/, then world files through WorldFiles.
 * Each pool, processor list and template lookup is cached, misses included, in static maps guarded
 * by the class lock. Pool JSON becomes Pool objects whose lists hold each element once per unit of
 * weight, so a uniform pick is a weighted pick. element() turns element JSON into JigsawElement
 * variants, and feature elements find their placers through feature() registrations. source()
 * widens every search and clears the caches so earlier misses are retried.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Registry and cache for jigsaw template pools, processor lists, template locations and the
 * placers of feature pool elements. Pool and processor list JSON is read from the class path,
 * from data packs and from the world's own files.
 */
public final class JigsawPools {

    /**
     * Default fallback of a parsed pool, and the id that pool() answers with an empty pool without
     * reading any file.
     */
    public static final ResourceLocation EMPTY = new ResourceLocation("minecraft", "empty");
    /** Extra namespaces searched for pools, processor lists and templates. */
    private static final List<String> SOURCES = new ArrayList<>();
    /**
     * POOLS, MISSING, LISTS and TEMPLATES are read and written only while holding the JigsawPools
     * class lock, and all four are emptied by source() and clearCache().
     */
    private static final Map<ResourceLocation, Pool> POOLS = new HashMap<>();
    /**
     * Ids whose pool could not be found or read; pool() answers null for them without touching the
     * class path, data packs or world files again.
     */
    private static final Set<ResourceLocation> MISSING = new HashSet<>();
    private static final Map<ResourceLocation, ModernProcessors.ProcessorList> LISTS = new HashMap<>();
    private static final Map<ResourceLocation, ResourceLocation> TEMPLATES = new HashMap<>();
    /**
     * Keyed by ModernPalette.full of the registered string, so placer() and featurePlacer() pass
     * their keys through the same call before looking up. Neither source() nor clearCache()
     * empties this map.
     */
    private static final Map<String, FeaturePlacer> FEATURES = new HashMap<>();
    /** Feature keys already warned about, so each is logged once. */
    private static final Set<String> REPORTED = Collections.synchronizedSet(new HashSet<>());

    /**
     * Only static members; no instances.
     */
    private JigsawPools() {
    }

    // ---------------------------------------------------------------- sources

    /**
     * Adds a namespace to search for pools, processor lists and templates. Adding a new one
     * clears the caches.
     */
    public static synchronized void source(final String modId) {
        // A namespace already present changes nothing, so repeating a call keeps the caches.
        if (!SOURCES.contains(modId)) {
            SOURCES.add(modId);
            // New namespaces can change what read() and templateId() find, so cached pools, misses
            // and template locations would otherwise go stale.
            POOLS.clear();
            MISSING.clear();
            LISTS.clear();
            TEMPLATES.clear();
        }
    }

    // ---------------------------------------------------------------- feature registry

    /** Registers the placer for a feature id or feature type. */
    public static synchronized void feature(final String idOrType, final FeaturePlacer placer) {
        FEATURES.put(ModernPalette.full(idOrType), placer);
    }

    @Nullable
    public static synchronized FeaturePlacer placer(final String idOrType) {
        return FEATURES.get(ModernPalette.full(idOrType));
    }

    /**
     * The placer for a feature element's {@code feature} value: either a plain id or an object
     * whose {@code type} is looked up. Unknown keys are warned about once.
     */
    @Nullable
    static synchronized FeaturePlacer featurePlacer(final JsonElement feature) {
        // A string value is its own key, an object with a type uses that type, and anything else,
        // such as JsonNull or an object without type, becomes the empty string, which is then
        // looked up and warned about like any other key.
        final String key = feature.isJsonPrimitive() ? feature.getAsString()
                : feature.isJsonObject() && feature.getAsJsonObject().has("type")
                ? feature.getAsJsonObject().get("type").getAsString() : "";
        final FeaturePlacer placer = FEATURES.get(ModernPalette.full(key));
        // REPORTED.add is true only the first time a key is seen, so a missing placer logs one
        // warning per key for the life of the class.
        if (placer == null && REPORTED.add(key)) {
            BackportCore.LOGGER.warn("Nothing places jigsaw feature {}; those elements are left empty.", key);
        }
        return placer;
    }

    // ---------------------------------------------------------------- pools

    public static final class Pool {
        /**
         * Id the pool was requested under, so a pool found under a source namespace still reports
         * the requested id.
         */
        final ResourceLocation name;
        final ResourceLocation fallback;
        /**
         * Stored as passed, without a copy. Weighted entries are already expanded: an element of
         * weight 3 appears three times.
         */
        final List<JigsawElement> templates;

        /** Cached result of {@link #maxSize()}; {@code Integer.MIN_VALUE} until computed. */
        private int maxSize = Integer.MIN_VALUE;

        Pool(final ResourceLocation name, final ResourceLocation fallback,
                final List<JigsawElement> templates) {
            this.name = name;
            this.fallback = fallback;
            this.templates = templates;
        }

        public ResourceLocation name() {
            return name;
        }

        public ResourceLocation fallback() {
            return fallback;
        }

        public int size() {
            return templates.size();
        }

        public List<JigsawElement> elements() {
            return Collections.unmodifiableList(templates);
        }

        /**
         * One weighted roll. The weight is already spent: each element is present as that many
         * copies.
         */
        public JigsawElement random(final Random random) {
            // For templates [A, A, A, B], A is returned with chance 3/4. Needs size() > 0, because
            // Random.nextInt(0) throws IllegalArgumentException, which is what the EMPTY pool
            // would do.
            return this.templates.get(random.nextInt(this.templates.size()));
        }

        /**
         * A shuffled copy of the templates (Fisher-Yates). Since weighted elements appear as
         * several copies, heavier elements tend to come earlier.
         */
        public List<JigsawElement> shuffled(final Random random) {
            final JigsawElement[] items = this.templates.toArray(new JigsawElement[0]);
            // The condition decrements i before the body runs, so for 4 items i takes 3, 2, 1, 0
            // and j is drawn from 0..i. The last pass swaps an item with itself, and the pool's
            // own list is never reordered.
            for (int i = items.length; i-- != 0;) {
                final int j = random.nextInt(i + 1);
                final JigsawElement tmp = items[i];
                items[i] = items[j];
                items[j] = tmp;
            }
            final List<JigsawElement> out = new ArrayList<>(items.length);
            Collections.addAll(out, items);
            return out;
        }

        /** The largest vertical span among the templates. */
        public int maxSize() {
            // The computed value is at least 0 because max starts at 0, so the sentinel is never
            // mistaken for a result. An empty pool caches 0.
            if (this.maxSize == Integer.MIN_VALUE) {
                int max = 0;
                for (final JigsawElement element : this.templates) {
                    max = Math.max(max, element.ySpan());
                }
                this.maxSize = max;
            }
            return this.maxSize;
        }
    }

    /** Places a feature pool element's feature. */
    @FunctionalInterface
    public interface FeaturePlacer {
        void place(World world, BlockPos pos, Random random, JsonElement feature);
    }

    @Nullable
    public static Pool pool(final ResourceLocation id) {
        // The lock is dropped while files are read, so slow I/O does not block other lookups; it
        // is taken again only to store the result.
        synchronized (JigsawPools.class) {
            final Pool known = POOLS.get(id);
            // A known pool or a recorded miss ends the lookup. A miss returns known, which is null
            // here.
            if (known != null || MISSING.contains(id)) {
                return known;
            }
        }

        Pool pool;
        if (EMPTY.equals(id)) {
            pool = new Pool(EMPTY, EMPTY, Collections.emptyList());
        } else {
            JsonObject json = read("worldgen/template_pool", id, ".json");
            if (json == null) {
                // World files are consulted only when no namespace on the class path or in data
                // packs yielded a parsed object.
                json = readWorld("worldgen/template_pool", id, ".json");
            }
            pool = json == null ? null : parsePool(id, json);
        }

        synchronized (JigsawPools.class) {
            if (pool == null) {
                // Caching the miss keeps repeated requests for an absent pool from rereading disk
                // until source() or clearCache() runs.
                MISSING.add(id);
            } else {
                POOLS.put(id, pool);
            }
        }
        return pool;
    }

    private static Pool parsePool(final ResourceLocation id, final JsonObject json) {
        // A pool without fallback falls back to EMPTY.
        final ResourceLocation fallback = json.has("fallback")
                ? new ResourceLocation(json.get("fallback").getAsString()) : EMPTY;

        final List<JigsawElement> templates = new ArrayList<>();
        final JsonArray elements = json.has("elements")
                ? json.getAsJsonArray("elements") : new JsonArray();
        for (final JsonElement e : elements) {
            final JsonObject entry = e.getAsJsonObject();
            // A weight of 0 or less makes the inner loop run zero times, so the element is parsed
            // but never added.
            final int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
            final JigsawElement element;
            try {
                // Missing fields, an unknown element_type or an empty list all surface as
                // RuntimeExceptions from element(), which the catch below turns into a skipped
                // entry.
                element = element(entry.getAsJsonObject("element"));
            } catch (final RuntimeException ex) {
                // One malformed element must not erase the whole pool.
                BackportCore.LOGGER.error("Pool {} has an element that could not be read: {}", id, entry, ex);
                continue;
            }
            for (int i = 0; i < weight; i++) {
                templates.add(element);
            }
        }
        return new Pool(id, fallback, templates);
    }

    // ---------------------------------------------------------------- elements

    public static JigsawElement element(final JsonObject json) {
        // Without element_type the element is read as minecraft:single_pool_element.
        final String type = ModernPalette.full(json.has("element_type")
                ? json.get("element_type").getAsString() : "minecraft:single_pool_element");
        // Defaults to `rigid` when not given.
        final String projection = json.has("projection")
                ? json.get("projection").getAsString() : "rigid";

        switch (type) {
            case "minecraft:single_pool_element":
            case "minecraft:legacy_single_pool_element":
                // Requires location; a missing one fails in get(...).getAsString, and inside
                // parsePool that skips just this entry.
                return new JigsawElement.Single(json, projection,
                        new ResourceLocation(json.get("location").getAsString()),
                        ModernProcessors.parse(json.get("processors")),
                        type.equals("minecraft:legacy_single_pool_element"));

            case "minecraft:list_pool_element": {
                // A list's children inherit its projection.
                final List<JigsawElement> list = new ArrayList<>();
                for (final JsonElement e : json.getAsJsonArray("elements")) {
                    final JsonObject o = e.getAsJsonObject();
                    // This writes projection into the child JSON objects themselves, so the
                    // caller's list JSON is changed and any projection given on a child is
                    // overwritten.
                    o.addProperty("projection", projection);
                    list.add(element(o));
                }
                if (list.isEmpty()) {
                    // An empty list is rejected here, so a list element never ends up holding zero
                    // children.
                    throw new IllegalArgumentException("Elements are empty");
                }
                return new JigsawElement.ListElement(json, projection, list);
            }

            case "minecraft:feature_pool_element":
                // The placer is not looked up here, so unknown features are discovered only when
                // featurePlacer() is called.
                return new JigsawElement.Feature(json, projection, json.get("feature"));

            case "minecraft:empty_pool_element":
                return new JigsawElement.Empty(json);

            default:
                throw new IllegalArgumentException("Unknown pool element type " + type);
        }
    }

    /** {@link #element} for callers without a {@link JsonObject} handy. */
    static JigsawElement element(final String text) {
        // Non-object text fails in getAsJsonObject with an exception.
        return element(new JsonParser().parse(text).getAsJsonObject());
    }

    // ---------------------------------------------------------------- processor lists

    /** Cached; a missing list resolves to {@link ModernProcessors#EMPTY}. */
    public static ModernProcessors.ProcessorList processorList(final ResourceLocation id) {
        synchronized (JigsawPools.class) {
            final ModernProcessors.ProcessorList known = LISTS.get(id);
            // Misses are stored as ModernProcessors.EMPTY rather than null, so unlike pool() no
            // separate miss set is needed and the error below is logged once per id until the
            // caches are cleared.
            if (known != null) {
                return known;
            }
        }
        ModernProcessors.ProcessorList list;
        // An id whose func_110624_b is minecraft and func_110623_a is empty needs no file.
        if ("minecraft".equals(id.func_110624_b()) && "empty".equals(id.func_110623_a())) {
            list = ModernProcessors.EMPTY;
        } else {
            JsonObject json = read("worldgen/processor_list", id, ".json");
            if (json == null) {
                json = readWorld("worldgen/processor_list", id, ".json");
            }
            if (json == null) {
                BackportCore.LOGGER.error("Processor list {} is missing; its elements place without processors.", id);
                list = ModernProcessors.EMPTY;
            } else {
                // Parsed from the whole file object, whereas element() hands
                // ModernProcessors.parse only an element's processors value.
                list = ModernProcessors.parse(json);
            }
        }
        synchronized (JigsawPools.class) {
            LISTS.put(id, list);
        }
        return list;
    }

    // ---------------------------------------------------------------- templates

    /**
     * Pick the namespace a template actually lives under: the location itself if a template
     * file exists there, otherwise the first source namespace that has one at the same path.
     */
    public static ResourceLocation templateId(final ResourceLocation location) {
        synchronized (JigsawPools.class) {
            final ResourceLocation known = TEMPLATES.get(location);
            if (known != null) {
                return known;
            }
        }
        ResourceLocation found = location;
        // Both the structures and structure folders count, checked first under the location's own
        // func_110624_b.
        if (!exists(location.func_110624_b(), "structures", location.func_110623_a(), ".nbt")
                && !exists(location.func_110624_b(), "structure", location.func_110623_a(), ".nbt")) {
            final List<String> sources;
            synchronized (JigsawPools.class) {
                // Copied under the lock so the existence checks below, which do I/O, run without
                // holding it.
                sources = new ArrayList<>(SOURCES);
            }
            for (final String source : sources) {
                if (exists(source, "structures", location.func_110623_a(), ".nbt")
                        || exists(source, "structure", location.func_110623_a(), ".nbt")) {
                    // The first source in insertion order that has the file wins; if none has it,
                    // found stays the original location and that answer is cached too.
                    found = new ResourceLocation(source, location.func_110623_a());
                    break;
                }
            }
        }
        synchronized (JigsawPools.class) {
            TEMPLATES.put(location, found);
        }
        return found;
    }

    /** Forget everything read so far. */
    public static synchronized void clearCache() {
        // Same caches as source() clears; registered placers and REPORTED stay.
        POOLS.clear();
        MISSING.clear();
        LISTS.clear();
        TEMPLATES.clear();
    }

    private static boolean exists(final String namespace, final String folder, final String path,
            final String ext) {
        // The leading slash makes the class path lookup absolute, whereas the data pack path below
        // has none.
        final InputStream in = JigsawPools.class.getResourceAsStream(
                "/assets/" + namespace + "/" + folder + "/" + path + ext);
        if (in == null) {
            return DataPacks.exists("data/" + namespace + "/" + folder + "/" + path + ext);
        }
        try {
            // The stream is opened only to prove the file exists, so it is closed at once.
            in.close();
        } catch (final Exception swallow) {
            // close failures are not actionable
        }
        return true;
    }

    /** Counterpart of {@link #read} for data stored in the world's own files. */
    @Nullable
    private static JsonObject readWorld(final String folder, final ResourceLocation id,
            final String ext) {
        // A null from WorldFiles.data means no world file is available, which pool() and
        // processorList() treat as missing.
        final File file = WorldFiles.data(folder, id, ext);
        if (file == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Input that is valid JSON but not an object fails in getAsJsonObject and is logged
            // and answered with null like a read error.
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (final Exception e) {
            BackportCore.LOGGER.error("Could not read {}.", file, e);
            return null;
        }
    }

    @Nullable
    private static JsonObject read(final String folder, final ResourceLocation id, final String ext) {
        // The id's own namespace first, then each source.
        final List<String> namespaces = new ArrayList<>();
        // For id a:b with sources [x, y], each of a, x and y is tried in turn, class path first,
        // then data packs.
        namespaces.add(id.func_110624_b());
        synchronized (JigsawPools.class) {
            namespaces.addAll(SOURCES);
        }
        for (final String namespace : namespaces) {
            String path = "/assets/" + namespace + "/" + folder + "/" + id.func_110623_a() + ext;
            InputStream in = JigsawPools.class.getResourceAsStream(path);
            if (in == null) {
                // Not on the class path; try the data packs.
                path = "data/" + namespace + "/" + folder + "/" + id.func_110623_a() + ext;
                in = DataPacks.open(path);
            }
            if (in == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // The first namespace that has the file decides the result: if it cannot be
                // parsed, null comes back without trying later namespaces.
                return new JsonParser().parse(reader).getAsJsonObject();
            } catch (final Exception e) {
                BackportCore.LOGGER.error("Could not read {}.", path, e);
                return null;
            }
        }
        return null;
    }
}
