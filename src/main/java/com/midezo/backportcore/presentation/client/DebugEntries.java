/*
 * Keeps the client debug-screen switch catalog and each switch's status, loaded lazily from
 * OptionStore on first read and written back on every change. Each debug-text update runs through
 * apply: it drops the help line, lifts out the charts line, tags every line with a switch via
 * classify, leftEntry and rightEntry, then arrange regroups the rows that are shown into two new
 * columns that replace the caller's lists in place. syncRenderers separately pushes the hitbox
 * switch and five renderer switches into game flags through reflected fields cached in a static
 * array. STATUSES and profile are shared state touched only in synchronized methods; ensureLoaded
 * must run before they are read, and status, setStatus, usingProfile and toggle all call it first.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiOverlayDebug;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The debug-screen model: presets, per-entry toggles, line classification and
 * grouping, and the renderer-visualization flags.
 */
@SideOnly(Side.CLIENT)
public final class DebugEntries {

    /** The debug-screen switch ids. */
    public static final String GAME_VERSION = "game_version";
    public static final String FPS = "fps";
    public static final String MEMORY = "memory";
    public static final String SYSTEM_SPECS = "system_specs";
    public static final String LOOKING_AT_BLOCK = "looking_at_block";
    public static final String CHUNK_RENDER_STATS = "chunk_render_stats";
    public static final String ENTITY_RENDER_STATS = "entity_render_stats";
    public static final String PARTICLE_RENDER_STATS = "particle_render_stats";
    public static final String CHUNK_SOURCE_STATS = "chunk_source_stats";
    public static final String PLAYER_POSITION = "player_position";
    public static final String PLAYER_SECTION_POSITION = "player_section_position";
    public static final String LIGHT_LEVELS = "light_levels";
    public static final String BIOME = "biome";
    public static final String LOCAL_DIFFICULTY = "local_difficulty";
    public static final String DAY_COUNT = "day_count";
    public static final String ENTITY_SPAWN_COUNTS = "entity_spawn_counts";
    public static final String PLAYER_SPEED = "player_speed";
    public static final String POST_EFFECT = "post_effect";
    public static final String SOUND_MOOD = "sound_mood";
    /** The heightmap text entry. */
    public static final String HEIGHTMAP_TEXT = "heightmap";

    /**
     * These seven ids are the renderer switches, marked renderer in ENTRIES; no text line
     * classifies to them, and syncRenderers pushes all of them except THREE_DIMENSIONAL_CROSSHAIR
     * into renderer flags.
     */
    public static final String ENTITY_HITBOXES = "entity_hitboxes";
    public static final String CHUNK_BORDERS = "chunk_borders";
    public static final String THREE_DIMENSIONAL_CROSSHAIR = "3d_crosshair";
    public static final String WATER_LEVELS = "visualize_water_levels";
    public static final String HEIGHTMAP = "visualize_heightmap";
    public static final String COLLISION_BOXES = "visualize_collision_boxes";
    public static final String SOLID_FACES = "visualize_solid_faces";
    /**
     * From here the ids are text switches again: TPS is found by leftEntry, the other three by
     * rightEntry.
     */
    public static final String TPS = "tps";
    public static final String LOOKING_AT_FLUID = "looking_at_fluid";
    public static final String LOOKING_AT_ENTITY = "looking_at_entity";
    public static final String DETAILED_MEMORY = "detailed_memory";

    private DebugEntries() {
    }

    /** Whether the newest debug look uses the per-entry debug options. */
    public static boolean active() {
        return VanillaRevisions.debugOptions(Presentation.newest(LookArea.DEBUG));
    }

    /** How a switch behaves each time the debug screen opens. */
    public enum Status {
        /** Shown in every overlay, F3 open or not. */
        ALWAYS_ON("alwaysOn"),
        /** Shown only while the debug overlay is open. */
        IN_OVERLAY("inOverlay"),
        /** Never shown. */
        NEVER("never");

        /**
         * The text written to OptionStore under each per-entry key and matched again by of when
         * the custom profile is loaded.
         */
        public final String serialized;

        Status(final String serialized) {
            this.serialized = serialized;
        }

        /** The status for a serialized name, or {@code null} when it is foreign. */
        @Nullable
        static Status of(final String serialized) {
            // The comparison runs on the constant side, so a null argument matches nothing and
            // yields null instead of throwing.
            for (Status value : values()) {
                if (value.serialized.equals(serialized)) {
                    return value;
                }
            }
            return null;
        }
    }

    /** One debug switch. */
    public static final class Entry {
        public final String id;
        /**
         * True for the visualization switches that syncRenderers drives rather than the text
         * filter.
         */
        public final boolean renderer;
        /**
         * Whether the switch may show while reducedInfo is on; see allowed.
         */
        public final boolean allowedReduced;
        /** The edition that introduced the entry. */
        public final String since;

        Entry(final String id, final boolean renderer, final boolean allowedReduced) {
            // Entries built without an edition get this default since value.
            this(id, renderer, allowedReduced, "1.21.9");
        }

        Entry(final String id, final boolean renderer, final boolean allowedReduced,
            final String since) {
            this.id = id;
            this.renderer = renderer;
            this.allowedReduced = allowedReduced;
            this.since = since;
        }

        public boolean present() {
            // True when Presentation reports the DEBUG area at or past this entry's since edition.
            return Presentation.isAtLeast(LookArea.DEBUG, since);
        }

        public boolean allowed(final boolean reducedInfo) {
            // Only the pair allowedReduced false and reducedInfo true gives false; for example
            // BIOME is hidden under reduced info while FPS is not.
            return allowedReduced || !reducedInfo;
        }
    }

    /**
     * ensureLoaded and setStatus walk this list to read and store per-entry statuses, so an id
     * missing from it is never loaded from the store, and entry returns null for it, which makes
     * enabled false.
     */
    public static final List<Entry> ENTRIES = Collections.unmodifiableList(Arrays.asList(
        new Entry(BIOME, false, false),
        new Entry(CHUNK_RENDER_STATS, false, true),
        new Entry(CHUNK_SOURCE_STATS, false, true),
        new Entry(DAY_COUNT, false, false, "26.1"),
        new Entry(DETAILED_MEMORY, false, true, "26.1"),
        new Entry(ENTITY_RENDER_STATS, false, true),
        new Entry(ENTITY_SPAWN_COUNTS, false, false),
        new Entry(FPS, false, true),
        new Entry(GAME_VERSION, false, true),
        new Entry(HEIGHTMAP_TEXT, false, false, "1.21.11"),
        new Entry(LIGHT_LEVELS, false, false),
        new Entry(LOCAL_DIFFICULTY, false, false),
        new Entry(LOOKING_AT_BLOCK, false, false),
        new Entry(LOOKING_AT_ENTITY, false, false),
        new Entry(LOOKING_AT_FLUID, false, false),
        new Entry(MEMORY, false, true),
        new Entry(PARTICLE_RENDER_STATS, false, true),
        new Entry(PLAYER_POSITION, false, false),
        new Entry(PLAYER_SECTION_POSITION, false, true),
        new Entry(PLAYER_SPEED, false, false, "26.1"),
        new Entry(POST_EFFECT, false, false),
        new Entry(SOUND_MOOD, false, false),
        new Entry(SYSTEM_SPECS, false, true),
        new Entry(TPS, false, true),
        new Entry(THREE_DIMENSIONAL_CROSSHAIR, true, false),
        new Entry(CHUNK_BORDERS, true, false),
        new Entry(ENTITY_HITBOXES, true, false),
        new Entry(COLLISION_BOXES, true, false),
        new Entry(HEIGHTMAP, true, false),
        new Entry(SOLID_FACES, true, false),
        new Entry(WATER_LEVELS, true, false)
    ));

    /** The profile names. */
    public static final String DEFAULT = "default";
    /**
     * Only PERFORMANCE and CUSTOM are told apart when loading; any other stored name reads as
     * DEFAULT.
     */
    public static final String PERFORMANCE = "performance";
    public static final String CUSTOM = "custom";

    /** Option-store keys for the profile and the per-entry statuses. */
    static final String PROFILE_ID = "backportcore:debug_profile";
    /**
     * Prefix of each per-entry key, for example ENTRY_ID plus FPS gives "backportcore:debug/fps".
     */
    static final String ENTRY_ID = "backportcore:debug/";

    /**
     * Current status per id; insertion order follows ENTRIES for the custom profile and the preset
     * order otherwise.
     */
    private static final Map<String, Status> STATUSES = new LinkedHashMap<>();
    /**
     * Null until ensureLoaded or loadProfile runs, so it doubles as the loaded flag.
     */
    private static String profile;

    /**
     * Counts apply calls; apply is the only writer here.
     */
    public static volatile int filtered;

    /**
     * Null means the fields were not looked up yet, an empty array means lookup or setting failed
     * and is not retried, and otherwise it holds five fields in the same order as the ids array in
     * syncRenderers.
     */
    private static Field[] rendererFlags;

    /** The statuses a preset gives its entries; entries not listed are off. */
    public static Map<String, Status> profile(final String profile) {
        // A fresh map on every call, so callers may change it without affecting the preset.
        final Map<String, Status> statuses = new LinkedHashMap<>();
        // Calling equals on the constant keeps a null name safe; null, DEFAULT, CUSTOM and unknown
        // names all fall to the default set below.
        if (PERFORMANCE.equals(profile)) {
            statuses.put(FPS, Status.ALWAYS_ON);
            statuses.put(MEMORY, Status.IN_OVERLAY);
        } else {
            statuses.put(THREE_DIMENSIONAL_CROSSHAIR, Status.IN_OVERLAY);
            statuses.put(GAME_VERSION, Status.IN_OVERLAY);
            statuses.put(FPS, Status.IN_OVERLAY);
            statuses.put(MEMORY, Status.IN_OVERLAY);
            statuses.put(SYSTEM_SPECS, Status.IN_OVERLAY);
            statuses.put(PLAYER_POSITION, Status.IN_OVERLAY);
            statuses.put(PLAYER_SECTION_POSITION, Status.IN_OVERLAY);
        }
        return statuses;
    }

    private static synchronized void ensureLoaded() {
        // After the first load this returns at once; later changes come only from setStatus and
        // loadProfile.
        if (profile != null) {
            return;
        }
        final String stored = OptionStore.get(PROFILE_ID);
        // A missing or unknown stored value, for example "foo", gives DEFAULT.
        profile = PERFORMANCE.equals(stored) || CUSTOM.equals(stored) ? stored : DEFAULT;

        STATUSES.clear();
        if (CUSTOM.equals(profile)) {
            for (Entry entry : ENTRIES) {
                // String.valueOf turns a null from the store into the text "null", which matches
                // no status and so reads as NEVER below.
                final Status status = Status.of(String.valueOf(OptionStore.get(ENTRY_ID + entry.id)));
                // An unreadable value shows as "never".
                STATUSES.put(entry.id, status == null ? Status.NEVER : status);
            }
        } else {
            // Presets are never read entry by entry from the store; they are rebuilt from profile
            // each time.
            STATUSES.putAll(profile(profile));
        }
    }

    /** The current status of an entry; unknown ids show as {@code never}. */
    public static synchronized Status status(final String entry) {
        ensureLoaded();
        final Status status = STATUSES.get(entry);
        // Ids that the current preset does not list, or that are not switches at all, report
        // NEVER.
        return status == null ? Status.NEVER : status;
    }

    /** Set one switch from any profile; the first manual change stores the effective statuses. */
    public static synchronized void setStatus(final String entry, final Status status) {
        ensureLoaded();
        // On leaving a preset, every catalog entry's effective status is stored first, so
        // reloading as custom later reproduces the preset plus this change; for example, under
        // DEFAULT, setting BIOME to ALWAYS_ON first stores fps as inOverlay and biome as never,
        // and then biome is overwritten below.
        if (!CUSTOM.equals(profile)) {
            // The profile is set before the loop, so the status calls inside it skip loading; the
            // lock is reentrant, so calling synchronized status from here does not block.
            profile = CUSTOM;
            for (Entry known : ENTRIES) {
                OptionStore.put(ENTRY_ID + known.id, status(known.id).serialized);
            }
        }
        // An id outside ENTRIES is still kept and stored, although enabled will never show it.
        STATUSES.put(entry, status);
        // The profile key is rewritten on every call, not only on the first switch to custom.
        OptionStore.put(PROFILE_ID, CUSTOM);
        OptionStore.put(ENTRY_ID + entry, status.serialized);
    }

    /** A preset load overrides every switch. */
    public static synchronized void loadProfile(final String profile) {
        // Needs no ensureLoaded because it sets the profile itself; stored per-entry keys are left
        // as they are and only the profile key changes.
        DebugEntries.profile = profile;
        STATUSES.clear();
        STATUSES.putAll(profile(profile));
        OptionStore.put(PROFILE_ID, profile);
    }

    /** Whether the active profile is the one named {@code profile}. */
    public static synchronized boolean usingProfile(final String profile) {
        ensureLoaded();
        // The argument must not be null, since equals is called on it.
        return profile.equals(DebugEntries.profile);
    }

    /**
     * Cycle one entry's status: an entry that is showing turns off, an off entry turns on
     * for the overlay while it is open and always otherwise. Returns whether the entry is
     * now on.
     */
    public static synchronized boolean toggle(final String entry, final boolean overlayVisible) {
        ensureLoaded();
        // Read straight from the map, so an id with no status gives null here rather than NEVER.
        final Status current = STATUSES.get(entry);
        if (current == Status.ALWAYS_ON) {
            setStatus(entry, Status.NEVER);
            return false;
        }
        // An IN_OVERLAY entry with the overlay hidden is not showing, so it falls through and
        // becomes ALWAYS_ON below.
        if (current == Status.IN_OVERLAY && overlayVisible) {
            setStatus(entry, Status.NEVER);
            return false;
        }
        // An off entry with the overlay open, stored NEVER or no stored status, becomes
        // IN_OVERLAY; with the overlay hidden it becomes ALWAYS_ON.
        final Status next = (current == null || current == Status.NEVER) && overlayVisible
            ? Status.IN_OVERLAY : Status.ALWAYS_ON;
        // setStatus moves the profile to custom and stores the change, so every toggle is
        // persisted.
        setStatus(entry, next);
        return true;
    }

    /** The catalog row for an id, or {@code null} when it is not a debug switch. */
    @Nullable
    public static Entry entry(final String id) {
        // Linear scan of the catalog; the first entry with an equal id wins.
        for (Entry entry : ENTRIES) {
            if (entry.id.equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /** Whether an entry is currently active and allowed for this runtime. */
    public static boolean enabled(final String entry, final boolean overlayVisible,
        final boolean reducedInfo) {
        final Entry meta = entry(entry);
        // status takes the class lock and loads statuses if needed, although this method is not
        // synchronized itself.
        final Status status = status(entry);
        // The entry's since edition is not checked here. Example: MEMORY at IN_OVERLAY with the
        // overlay open and reducedInfo on gives true, because MEMORY is allowed under reduced
        // info.
        return meta != null && meta.allowed(reducedInfo)
            && (status == Status.ALWAYS_ON
                || (overlayVisible && status == Status.IN_OVERLAY));
    }

    /**
     * Attribute every line to a switch by its prefix. A line that names no switch
     * continues the block above it; a blank line yields an empty string and ends the block.
     */
    public static List<String> classify(final List<String> lines, final boolean left,
        @Nullable final String fpsLine, @Nullable final String chunkSource,
        @Nullable final String lookedAtBlock) {
        final List<String> out = new ArrayList<>();
        String block = null;
        // The result lines up with lines index by index: an id, null for a foreign line before any
        // switch in its block, or "" for a null or empty line. Example: left lines "Minecraft x",
        // "extra", "", "foo" give GAME_VERSION, GAME_VERSION, "", null.
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            if (line != null && !line.isEmpty()) {
                // Only the hints for the column being classified are used; apply passes null for
                // the others.
                final String entry = left ? leftEntry(line, fpsLine, chunkSource)
                    : rightEntry(line, lookedAtBlock);
                if (entry != null) {
                    // A line that names no switch leaves block unchanged, so it inherits the
                    // switch above it.
                    block = entry;
                }
                out.add(block);
            } else {
                out.add("");
                block = null;
            }
        }
        return out;
    }

    /** The left-column switch for a text line, or {@code null} for a foreign line. */
    @Nullable
    static String leftEntry(final String line, @Nullable final String fpsLine,
        @Nullable final String chunkSource) {
        // Checks run in order and the first match wins, so a line matching several prefixes takes
        // the earliest switch.
        if (line.startsWith("Minecraft ")) {
            return GAME_VERSION;
        }
        // With the exact FPS text known, only that line matches; without it, any line containing "
        // fps " does.
        if (line.equals(fpsLine) || (fpsLine == null && line.contains(" fps "))) {
            return FPS;
        }
        if (line.startsWith("C: ")) {
            return CHUNK_RENDER_STATS;
        }
        if (line.startsWith("E: ")) {
            return ENTITY_RENDER_STATS;
        }
        if (line.startsWith("P: ")) {
            return PARTICLE_RENDER_STATS;
        }
        // A null chunkSource matches nothing, since equals with null is false.
        if (line.equals(chunkSource)) {
            return CHUNK_SOURCE_STATS;
        }
        if (line.startsWith("XYZ:") || line.startsWith("Block:")
            || line.startsWith("Facing:") || line.startsWith("Waiting for chunk")
            || line.startsWith("Outside of world")) {
            return PLAYER_POSITION;
        }
        if (line.startsWith("Chunk:") || line.startsWith("Chunk-relative:")) {
            return PLAYER_SECTION_POSITION;
        }
        if (line.startsWith("Biome:")) {
            return BIOME;
        }
        if (line.startsWith("Light:") || line.startsWith("Client Light:")
            || line.startsWith("Server Light:")) {
            return LIGHT_LEVELS;
        }
        if (line.startsWith("Local Difficulty:")) {
            return LOCAL_DIFFICULTY;
        }
        if (line.startsWith("Day #")) {
            return DAY_COUNT;
        }
        if (line.startsWith("SC: ")) {
            return ENTITY_SPAWN_COUNTS;
        }
        if (line.startsWith("Speed: ")) {
            return PLAYER_SPEED;
        }
        if (line.startsWith("Shader:")) {
            return POST_EFFECT;
        }
        // Besides the integrated-server prefix, a line opening with a quote and containing a
        // closing quote followed by " server" also counts as TPS.
        if (line.startsWith("Integrated server @ ") || (line.startsWith("\"") && line.contains("\" server"))) {
            return TPS;
        }
        if (line.startsWith("Sounds: ")) {
            return SOUND_MOOD;
        }
        if (line.startsWith("CH S: ") || line.startsWith("SH S: ")) {
            return HEIGHTMAP_TEXT;
        }
        // This check comes last, so any earlier prefix match takes precedence over it.
        if (line.startsWith("Looking at")) {
            return LOOKING_AT_BLOCK;
        }
        return null;
    }

    /** The right-column switch for a text line, or {@code null} for a foreign line. */
    @Nullable
    static String rightEntry(final String line, @Nullable final String lookedAtBlock) {
        if (line.startsWith("Java:") || line.startsWith("Mem:") || line.startsWith("Allocated:")) {
            return MEMORY;
        }
        if (line.startsWith("CPU:") || line.startsWith("Display:")) {
            return SYSTEM_SPECS;
        }
        if (line.startsWith("Memory (heap)") || line.startsWith("Memory (non-heap)")) {
            return DETAILED_MEMORY;
        }
        // Fluid and entity are tested before the block check because startsWith("Targeted ") there
        // would also claim every "Targeted Fluid" and "Targeted Entity" line.
        if (line.contains("Targeted Fluid")) {
            return LOOKING_AT_FLUID;
        }
        if (line.contains("Targeted Entity")) {
            return LOOKING_AT_ENTITY;
        }
        // lookedAtBlock is the block text apply computes, matched exactly.
        if (line.equals(lookedAtBlock)
            || line.startsWith("Targeted ") || line.contains("Targeted Block")) {
            return LOOKING_AT_BLOCK;
        }
        return null;
    }

    /** The lines whose same-indexed switches are shown, with single blank separators. */
    public static List<String> filter(final List<String> lines, final List<String> entries,
        final boolean overlayVisible, final boolean reducedInfo) {
        final List<String> out = new ArrayList<>();
        // entries must be at least as long as lines, as classify produces them.
        for (int i = 0; i < lines.size(); i++) {
            final String entry = entries.get(i);
            if ("".equals(entry)) {
                // A separator is added only after a shown line, so runs of blanks collapse to one
                // and leading blanks are dropped.
                if (!out.isEmpty() && !"".equals(out.get(out.size() - 1))) {
                    out.add("");
                }
            } else if (entry == null ? overlayVisible : enabled(entry, overlayVisible, reducedInfo)) {
                out.add(lines.get(i));
            }
        }
        // Trailing separators are removed. Example: FPS off, a blank, BIOME on gives just the
        // biome line.
        while (!out.isEmpty() && "".equals(out.get(out.size() - 1))) {
            out.remove(out.size() - 1);
        }
        return out;
    }

    /**
     * The section of each switch: {@code !} for the two header entries, an empty string
     * for an ungrouped line, and otherwise the name of the group it is drawn in.
     */
    static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        // "!" marks the two header switches that arrange places before everything else.
        KINDS.put(GAME_VERSION, "!");
        KINDS.put(FPS, "!");
        for (String entry : new String[] {BIOME, CHUNK_RENDER_STATS, CHUNK_SOURCE_STATS, DAY_COUNT,
            ENTITY_RENDER_STATS, ENTITY_SPAWN_COUNTS, LOCAL_DIFFICULTY, PARTICLE_RENDER_STATS,
            POST_EFFECT, SOUND_MOOD, TPS}) {
            KINDS.put(entry, "");
        }
        // Both memory switches share one group, so their rows are drawn together.
        KINDS.put(DETAILED_MEMORY, "memory");
        KINDS.put(MEMORY, "memory");
        KINDS.put(HEIGHTMAP_TEXT, "heightmaps");
        KINDS.put(LIGHT_LEVELS, "light");
        // Each looking-at switch forms its own group, keyed by its id.
        KINDS.put(LOOKING_AT_BLOCK, LOOKING_AT_BLOCK);
        KINDS.put(LOOKING_AT_ENTITY, LOOKING_AT_ENTITY);
        KINDS.put(LOOKING_AT_FLUID, LOOKING_AT_FLUID);
        KINDS.put(PLAYER_POSITION, "position");
        KINDS.put(PLAYER_SECTION_POSITION, "position");
        KINDS.put(PLAYER_SPEED, "position");
        KINDS.put(SYSTEM_SPECS, "system");
    }

    /** Lay the shown rows into the two columns: headers, ungrouped lines, groups, foreign lines. */
    static void arrange(final List<String> left, final List<String> leftEntries,
        final List<String> right, final List<String> rightEntries, final boolean overlayVisible,
        final boolean reducedInfo, final List<String> outLeft, final List<String> outRight) {
        final Map<String, List<String>> bySection = new LinkedHashMap<>();
        final List<String> leftLoose = new ArrayList<>();
        final List<String> rightLoose = new ArrayList<>();
        // One bySection map serves both columns, so a switch's rows from either side end up in one
        // list.
        collect(left, leftEntries, bySection, leftLoose, overlayVisible);
        collect(right, rightEntries, bySection, rightLoose, overlayVisible);

        final List<String> shared = new ArrayList<>();
        final Map<String, List<String>> groups = new LinkedHashMap<>();
        final List<String> keys = new ArrayList<>(bySection.keySet());
        // Keys are sorted by id text, so placement follows id order, not the order of the source
        // lines; for example "biome" comes before "chunk_render_stats".
        Collections.sort(keys);
        for (String key : keys) {
            final List<String> rows = bySection.get(key);
            // Statuses and reduced info take effect here: rows of a switch that is not enabled are
            // dropped whole.
            if (!enabled(key, overlayVisible, reducedInfo) || rows.isEmpty()) {
                continue;
            }
            final String section = KINDS.get(key);
            if ("!".equals(section)) {
                // A header goes into the shorter column and stays out of the balancing below.
                for (String row : rows) {
                    (outLeft.size() > outRight.size() ? outRight : outLeft).add(row);
                }
            } else if (section == null || section.isEmpty()) {
                shared.addAll(rows);
            } else {
                List<String> group = groups.get(section);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(section, group);
                }
                group.addAll(rows);
            }
        }

        // A separator closes the header rows on each column that received any.
        if (!outLeft.isEmpty()) {
            outLeft.add("");
        }
        if (!outRight.isEmpty()) {
            outRight.add("");
        }
        // The ungrouped lines are split evenly first.
        if (!shared.isEmpty()) {
            // The left half rounds up: five shared rows give three on the left and two on the
            // right.
            final int half = (shared.size() + 1) / 2;
            outLeft.addAll(shared.subList(0, half));
            outRight.addAll(shared.subList(half, shared.size()));
            outLeft.add("");
            // The right column gets a closing separator only if it received rows; with a single
            // shared row it receives none.
            if (half < shared.size()) {
                outRight.add("");
            }
        }
        final List<List<String>> sections = new ArrayList<>(groups.values());
        // Groups, in first-seen order from the sorted keys, are split by count, not by row total;
        // three groups put two on the left and one on the right.
        final int half = (sections.size() + 1) / 2;
        for (int i = 0; i < sections.size(); i++) {
            final List<String> target = i < half ? outLeft : outRight;
            target.addAll(sections.get(i));
            target.add("");
        }
        // Foreign lines stay in their own column, after all switch rows.
        appendOther(outLeft, leftLoose);
        appendOther(outRight, rightLoose);
        // Removes the separator left after the last group or block.
        trim(outLeft);
        trim(outRight);
    }

    /** Sort the rows by switch; foreign lines keep one separated block per column. */
    private static void collect(final List<String> lines, final List<String> entries,
        final Map<String, List<String>> bySection, final List<String> other, final boolean overlayVisible) {
        for (int i = 0; i < lines.size(); i++) {
            final String entry = entries.get(i);
            final String line = lines.get(i);
            // classify gives "" for null lines too; either way one separator is added only after a
            // non-blank, so blanks collapse.
            if ("".equals(entry) || line == null) {
                if (!other.isEmpty() && !"".equals(other.get(other.size() - 1))) {
                    other.add("");
                }
            } else if (entry == null) {
                // Foreign lines are kept only while the overlay is open; tagged rows are filtered
                // later by arrange.
                if (overlayVisible) {
                    other.add(line);
                }
            } else {
                List<String> section = bySection.get(entry);
                if (section == null) {
                    section = new ArrayList<>();
                    bySection.put(entry, section);
                }
                section.add(line);
            }
        }
    }

    /** Append a column's foreign-line block behind exactly one separator. */
    private static void appendOther(final List<String> column, final List<String> other) {
        // Strips blanks at both ends of the block so exactly one separator joins it to the column.
        trim(other);
        while (!other.isEmpty() && "".equals(other.get(0))) {
            other.remove(0);
        }
        if (other.isEmpty()) {
            return;
        }
        // No separator is added when the column is empty or already ends in one.
        if (!column.isEmpty() && !"".equals(column.get(column.size() - 1))) {
            column.add("");
        }
        column.addAll(other);
    }

    private static void trim(final List<String> column) {
        // Only trailing "" entries go; blanks inside the column stay.
        while (!column.isEmpty() && "".equals(column.get(column.size() - 1))) {
            column.remove(column.size() - 1);
        }
    }

    /** Whether {@code line} is vanilla's F3 help hint, which is always dropped. */
    static boolean helpLine(final String line) {
        // Null-safe, so a null line is kept here.
        return line != null && line.startsWith("For help: press F3 + Q");
    }

    /** Convert one debug-text update's lines into the two drawn columns. */
    static void apply(final List<String> left, final List<String> right, final boolean overlayVisible) {
        final Minecraft mc = Minecraft.func_71410_x();
        final boolean reducedInfo = mc.func_189648_am();

        // The hint is removed before classify so it never becomes a foreign line; left must be a
        // mutable list.
        left.removeIf(DebugEntries::helpLine);

        final String fpsLine = mc.field_71426_K;
        // Without a world there is no chunk-source text, and leftEntry then cannot tag
        // CHUNK_SOURCE_STATS.
        final String chunkSource = mc.field_71441_e == null
            ? null : mc.field_71441_e.func_72827_u();
        final RayTraceResult hit = mc.field_71476_x;
        final String lookedAtBlock =
            hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK || hit.func_178782_a() == null
                || mc.field_71441_e == null
                ? null
                : String.valueOf((Object) Block.field_149771_c.func_177774_c(
                    mc.field_71441_e.func_180495_p(hit.func_178782_a()).func_177230_c()));

        // The charts line is lifted out of the columns and placed again at the foot.
        String chartsLine = null;
        // The loop does not stop, so the last matching line is the one kept; remove below takes
        // out the first element equal to it.
        for (String line : left) {
            if (line != null && (line.startsWith("Debug: Pie [shift]")
                || line.startsWith("Debug charts: "))) {
                chartsLine = line;
            }
        }
        left.remove(chartsLine);

        // Each column is classified with its own hints only.
        final List<String> leftEntries = classify(left, true, fpsLine, chunkSource, null);
        final List<String> rightEntries = classify(right, false, null, null, lookedAtBlock);
        final List<String> outLeft = new ArrayList<>();
        final List<String> outRight = new ArrayList<>();
        arrange(left, leftEntries, right, rightEntries, overlayVisible, reducedInfo, outLeft, outRight);
        // The footer appears only with the overlay open: a separator, the charts line if one was
        // found, and the edit hint.
        if (overlayVisible) {
            if (!outLeft.isEmpty()) {
                outLeft.add("");
            }
            if (chartsLine != null) {
                outLeft.add(chartsLine);
            }
            outLeft.add("To edit: press [" + DebugBindings.comboName(64) + "]");
        }

        // Results replace the caller's list contents in place, so both lists must be mutable and
        // callers holding them see the new columns.
        left.clear();
        left.addAll(outLeft);
        right.clear();
        right.addAll(outRight);
        filtered++;
    }

    /** Exposes vanilla's debug text lines without drawing them. */
    static final class Lines extends GuiOverlayDebug {
        Lines(final Minecraft mc) {
            super(mc);
        }

        /**
         * call and func_175238_c are inherited from GuiOverlayDebug; these wrappers only make them
         * reachable inside this package.
         */
        List<String> left() {
            return call();
        }

        List<String> right() {
            return func_175238_c();
        }

        /**
         * This override and the next have empty bodies, so running either inherited method on an
         * instance does nothing.
         */
        protected void func_180798_a() {
        }

        protected void func_175239_b(final ScaledResolution scaledRes) {
        }
    }

    /** Push the hitbox and debug-renderer switches into vanilla's flags. */
    static void syncRenderers(final Minecraft mc) {
        // Nothing is synced without a world or when func_175598_ae returns null.
        if (mc.field_71441_e != null && mc.func_175598_ae() != null) {
            // f3 is passed as overlayVisible to every enabled check below.
            final boolean f3 = mc.field_71474_y.field_74330_P;
            final boolean reducedInfo = mc.func_189648_am();
            // The hitbox switch is set before the cache check, so it keeps syncing even after the
            // flag lookup has failed.
            mc.func_175598_ae().func_178629_b(enabled(ENTITY_HITBOXES, f3, reducedInfo));
            // An empty array marks flags that could not be reached.
            if (rendererFlags != null && rendererFlags.length == 0) {
                return;
            }
            try {
                // Looked up once and cached; findField tries each listed name, and a lookup
                // failure surfaces as a RuntimeException caught below.
                if (rendererFlags == null) {
                    final Class<?> renderer = DebugRenderer.class;
                    rendererFlags = new Field[] {
                        ReflectionHelper.findField(renderer, "chunkBorderEnabled", "field_190079_e"),
                        ReflectionHelper.findField(renderer, "waterEnabled", "field_190081_g"),
                        ReflectionHelper.findField(renderer, "heightMapEnabled", "field_190082_h"),
                        ReflectionHelper.findField(renderer, "collisionBoxEnabled", "field_191326_j"),
                        ReflectionHelper.findField(renderer, "solidFaceEnabled", "field_193853_n")};
                }
                // The order here must match rendererFlags, since index i pairs each id with its
                // field, for example CHUNK_BORDERS with chunkBorderEnabled.
                final String[] ids = {CHUNK_BORDERS, WATER_LEVELS, HEIGHTMAP,
                    COLLISION_BOXES, SOLID_FACES};
                for (int i = 0; i < ids.length; i++) {
                    rendererFlags[i].setBoolean(mc.field_184132_p, enabled(ids[i], f3, reducedInfo));
                }
            } catch (RuntimeException | IllegalAccessException e) {
                BackportCore.LOGGER.warn("Presentation: debug renderers could not be set: {}", e.toString());
                // Caching an empty array makes the early return above skip all later attempts, so
                // this warning is logged once.
                rendererFlags = new Field[0];
            }
        }
    }
}
