package com.midezo.backportcore.tag;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.locate.BiomeLocate;
import com.midezo.backportcore.structure.DataPacks;
import com.midezo.backportcore.structure.DataTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Entry point to the tags: names a tag by registry and id and returns the handle membership is
 * checked on. Nothing resolves until the tag is asked about.
 *
 * <p>Membership is the union of the data-pack files, the ore-dictionary names and the {@code add}
 * calls. It is tracked under {@code generation}, which moves when entries are added, when the Forge
 * ore dictionary changes or when the files change, so a tag read after a change reflects it.
 *
 * <p>The handles are cached here, so consulting a tag costs one map lookup.
 */
public final class Tags {

    /** The lock; {@code ADDED} and the tag builds use this object. */
    static final Object LOCK = new Object();

    /** Bumped to invalidate every cached tag build. */
    private static volatile int generation;

    private static final Map<TagRegistry, Map<String, Tag<?>>> HANDLES =
            new EnumMap<TagRegistry, Map<String, Tag<?>>>(TagRegistry.class);

    /** Entries added by {@link #add}, per "registry tag". */
    private static final Map<String, List<TagEntry>> ADDED = new HashMap<String, List<TagEntry>>();

    /** Ore-dictionary tags, rebuilt when {@link #generation} moves, guarded by {@link #LOCK}. */
    private static Map<String, List<TagEntry>> oreDict;

    /**
     * The -1 forces the first ore-dictionary build. Like oreDict, it is read and written only
     * under LOCK.
     */
    private static int oreDictGeneration = -1;

    /**
     * Guarded by the HANDLES lock, since listen() is only called inside it.
     */
    private static boolean listening;

    private Tags() {}

    /** The block tag for the id, as "namespace:path" or a bare path in the minecraft namespace. */
    public static BlockTag block(String id) {
        return (BlockTag) handle(TagRegistry.BLOCK, id);
    }

    /** The item tag for the id, as "namespace:path" or a bare path in the minecraft namespace. */
    public static ItemTag item(String id) {
        return (ItemTag) handle(TagRegistry.ITEM, id);
    }

    /** The entity-type tag for the id, as "namespace:path" or a bare path in the minecraft namespace. */
    public static EntityTypeTag entityType(String id) {
        return (EntityTypeTag) handle(TagRegistry.ENTITY_TYPE, id);
    }

    /** The fluid tag for the id, as "namespace:path" or a bare path in the minecraft namespace. */
    public static FluidTag fluid(String id) {
        return (FluidTag) handle(TagRegistry.FLUID, id);
    }

    /** The biome tag for the id, as "namespace:path" or a bare path in the minecraft namespace. */
    public static BiomeTag biome(String id) {
        return (BiomeTag) handle(TagRegistry.BIOME, id);
    }

    /** The handle for any registry and id. */
    @SuppressWarnings("unchecked")
    public static <T> Tag<T> get(TagRegistry registry, String id) {
        return (Tag<T>) handle(registry, id);
    }

    private static Tag<?> handle(TagRegistry registry, String id) {
        // Normalized first, so "planks", "#minecraft:planks" and " Minecraft:Planks" share one
        // handle and one build.
        String key = normalize(id);
        synchronized (HANDLES) {
            Map<String, Tag<?>> tags = HANDLES.get(registry);
            if (tags == null) {
                tags = new HashMap<String, Tag<?>>();
                HANDLES.put(registry, tags);
            }
            Tag<?> tag = tags.get(key);
            if (tag == null) {
                ResourceLocation rl = location(key);
                switch (registry) {
                    case BLOCK:
                        tag = new BlockTag(rl);
                        break;
                    case ITEM:
                        tag = new ItemTag(rl);
                        break;
                    case ENTITY_TYPE:
                        tag = new EntityTypeTag(rl);
                        break;
                    case FLUID:
                        tag = new FluidTag(rl);
                        break;
                    default:
                        tag = new BiomeTag(rl);
                        break;
                }
                tags.put(key, tag);
            }
            // The ore listener is registered the first time any handle is requested.
            listen();
            return tag;
        }
    }

    /**
     * Every tag id the registry defines: the tag files, and for biomes the tags {@link BiomeLocate}
     * knows, otherwise the names added by {@link #add} and the ore-dictionary tags.
     */
    public static Set<String> ids(TagRegistry registry) {
        Set<String> out = new TreeSet<String>();
        if (registry == TagRegistry.BIOME) {
            out.addAll(TagFiles.ids(registry.folders()));
            for (String tag : BiomeLocate.tags()) {
                out.add(tag.substring(1));
            }
            return out;
        }
        out.addAll(TagFiles.ids(registry.folders()));
        synchronized (LOCK) {
            // The prefix matches the keys add() builds, e.g. "block " for "block
            // minecraft:planks".
            String prefix = registry + " ";
            for (String key : ADDED.keySet()) {
                if (key.startsWith(prefix)) {
                    out.add(key.substring(prefix.length()));
                }
            }
            out.addAll(OreDictTags.ids(oreDict(), registry));
        }
        return out;
    }

    /**
     * Contributes entries to a tag from code. Each entry is an id in the {@link TagEntry} grammar,
     * {@code #tag} included, and is not required. Biome entries go to {@link BiomeLocate}; the rest
     * invalidate every tag so the next read sees them.
     */
    public static void add(TagRegistry registry, String tag, String... entries) {
        String id = normalize(tag);
        // Biome entries bypass ADDED and the generation; the data tag cache is cleared instead.
        if (registry == TagRegistry.BIOME) {
            BiomeLocate.tag(id, entries);
            DataTags.clear();
            return;
        }
        synchronized (LOCK) {
            String key = registry + " " + id;
            List<TagEntry> list = ADDED.get(key);
            if (list == null) {
                list = new ArrayList<TagEntry>();
                ADDED.put(key, list);
            }
            for (String e : entries) {
                // Code-added entries are never required, so an id this game lacks is skipped
                // instead of emptying the tag.
                list.add(TagEntry.parse(e, false, "code"));
            }
            invalidate();
        }
    }

    /** The generation cached tag builds are keyed to; moves whenever membership can have changed. */
    public static int generation() {
        return generation;
    }

    /** Marks every tag stale. */
    public static void invalidate() {
        synchronized (LOCK) {
            generation++;
        }
    }

    /** Rescans the drop-in data packs and clears the data tag cache. */
    public static void reload() {
        DataPacks.scanDropIns();
        DataTags.clear();
    }

    /** Drops the tag file listings and invalidates every tag, so the next read sees the current files. */
    public static void filesChanged() {
        TagFiles.forget();
        invalidate();
    }

    /**
     * Drops the file listings, then resolves every known tag and logs how many each registry has
     * and how many were left empty for missing entries.
     */
    public static void loadComplete() {
        long start = System.nanoTime();
        // The listings are dropped first, so the counts reflect the files present now.
        filesChanged();
        StringBuilder counts = new StringBuilder();
        int failed = 0;
        for (TagRegistry registry : TagRegistry.values()) {
            Set<String> ids = ids(registry);
            for (String id : ids) {
                // failed() resolves the tag, so every known tag is built here.
                if (get(registry, id).failed()) {
                    failed++;
                }
            }
            counts.append(counts.length() == 0 ? "" : ", ").append(ids.size()).append(' ').append(registry);
        }
        BackportCore.LOGGER.info("Tags: {}{} ({} ms).", counts,
                failed == 0 ? "" : "; " + failed + " left empty for missing entries",
                Long.valueOf((System.nanoTime() - start) / 1000000L));
    }

    /** Entries added through {@link #add}, then the ore dictionary's, in reading order. */
    static List<TagEntry> base(TagRegistry registry, String id) {
        // Precondition: the caller holds LOCK, as a build does, because ADDED and the ore map have
        // no other guard.
        String key = registry + " " + id;
        List<TagEntry> out = new ArrayList<TagEntry>();
        List<TagEntry> added = ADDED.get(key);
        if (added != null) {
            out.addAll(added);
        }
        List<TagEntry> ore = oreDict().get(key);
        if (ore != null) {
            out.addAll(ore);
        }
        return out;
    }

    /** The ore-dictionary tags, empty when disabled; rebuilt when the generation moves. */
    private static Map<String, List<TagEntry>> oreDict() {
        // Checked on every call. Turning the option off only affects builds made after the
        // generation next moves.
        if (!CoreConfig.tags.oreDictionaryTags) {
            return Collections.emptyMap();
        }
        // Built at most once per generation, however many tags are resolved in between.
        if (oreDict == null || oreDictGeneration != generation) {
            oreDict = OreDictTags.build();
            oreDictGeneration = generation;
        }
        return oreDict;
    }

    /** The id string as a ResourceLocation, in the minecraft namespace when none was given. */
    static ResourceLocation location(String id) {
        int colon = id.indexOf(':');
        // Split at the first colon: "mymod:ores/iron" gives namespace "mymod" and path
        // "ores/iron".
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    /** One id per tag, so two handles never wrap the same membership; "#" dropped, namespace added. */
    static String normalize(String id) {
        String s = id.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        // Same namespace rule as TagEntry.parse, so handle keys and "#" entry ids agree.
        return s.indexOf(':') < 0 ? "minecraft:" + s : s;
    }

    /** Registers the ore-dictionary listener once. */
    private static void listen() {
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.register(new OreListener());
        }
    }

    /** Marks every tag stale when an ore is registered and ore-dictionary tags are enabled. */
    public static final class OreListener {

        @SubscribeEvent
        public void onOre(OreDictionary.OreRegisterEvent event) {
            // The option is read when the event fires, so registrations while it is off leave
            // cached builds alone.
            if (CoreConfig.tags.oreDictionaryTags) {
                invalidate();
            }
        }
    }
}
