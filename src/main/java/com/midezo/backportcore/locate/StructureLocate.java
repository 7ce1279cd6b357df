package com.midezo.backportcore.locate;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.structure.ScatteredPlacement;
import com.midezo.backportcore.structure.ScatteredStructure;
import com.midezo.backportcore.worldgen.FlatWorlds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Nearest-structure lookup by id or {@code #tag}.
 *
 * <p>There are two ways to answer. {@link Finder}s do the work themselves. Everything else is
 * registered as a set of structures sharing one placement grid, and is answered by walking the
 * grid's candidate chunks ring by ring outward from the caller and asking which structure, if
 * any, starts at each. In a flat world only the ids the flat world allows are searched.
 */
public final class StructureLocate {

    /** The grid a set of structures is placed on, and which of them starts at a candidate chunk. */
    public interface Placement {
        ScatteredPlacement grid();

        /** The id of the structure whose start sits in this chunk, or {@code null} when none does. */
        @Nullable
        String startAt(int chunkX, int chunkZ);

        /** Where a structure found at this chunk is reported: the chunk's corner by default. */
        default BlockPos locatePos(int chunkX, int chunkZ) {
            // Chunk to block coordinates: chunk 3 gives block 48, and chunk -1 gives block -16.
            return new BlockPos(chunkX << 4, 0, chunkZ << 4);
        }
    }

    /** A structure found, under the id it was searched for. {@code chunk} is the grid candidate
     *  it was found at, or {@code null} when a finder answered. */
    public static final class Found {
        public final BlockPos pos;
        public final String id;
        @Nullable
        public final ChunkPos chunk;
        Found(BlockPos pos, String id) { this(pos, id, null); }
        Found(BlockPos pos, String id, @Nullable ChunkPos chunk) {
            this.pos = pos; this.id = id; this.chunk = chunk;
        }
        @Override
        public String toString() {
            return id + " at " + pos.func_177958_n() + ", " + pos.func_177952_p();
        }
    }

    /** Searches one world for the nearest occurrence of what it was registered for. */
    @FunctionalInterface
    public interface Finder {
        @Nullable
        BlockPos nearest(WorldServer world, BlockPos from) throws Unavailable;
    }

    private static final class SetEntry {
        final String name;
        final PlacementFactory factory;
        final Set<String> ids;
        SetEntry(String name, PlacementFactory factory, Set<String> ids) {
            this.name = name; this.factory = factory; this.ids = ids;
        }
    }

    /**
     * SETS is keyed by set name. SET_OF maps each normalized id to the set registered for it most
     * recently.
     */
    private static final Map<String, SetEntry> SETS = new LinkedHashMap<String, SetEntry>();
    /**
     * An id resolves through at most one set; registering a later set with the same id takes the
     * id over.
     */
    private static final Map<String, SetEntry> SET_OF = new LinkedHashMap<String, SetEntry>();
    private static final Map<String, Finder> FINDERS = new LinkedHashMap<String, Finder>();
    private static final Map<String, Set<String>> TAGS = new LinkedHashMap<String, Set<String>>();

    private StructureLocate() {}

    /** Registers a set of structures that share one placement, replacing any set of the same
     *  name. The factory is asked for a placement on every search; it may return {@code null} or
     *  throw {@link Unavailable}. */
    public static synchronized void placement(String set, PlacementFactory factory, String... ids) {
        Set<String> names = new LinkedHashSet<String>();
        for (String id : ids) names.add(normalize(id));
        // The ids of a replaced set are unmapped first, so ids left out of the new registration
        // stop resolving to it.
        SetEntry old = SETS.remove(set);
        if (old != null) for (String id : old.ids) SET_OF.remove(id);
        SetEntry entry = new SetEntry(set, factory, names);
        SETS.put(set, entry);
        for (String id : names) SET_OF.put(id, entry);
    }

    /**
     * {@link #placement} for structures whose starts are read by a {@link ScatteredStructure}.
     *
     * @param name  the kind of scattered structure to look up in the world
     * @param start names the structure at a start; when {@code null}, the set's first id is used
     */
    public static void scattered(String set, String name,
                                 @Nullable StartName start, String... ids) {
        scattered(set, name, start, 0, 0, 0, ids);
    }

    /**
     * As {@link #scattered(String, String, StartName, String...)}, with found structures reported
     * at {@code (dx, dy, dz)} from the start chunk's corner.
     */
    public static void scattered(String set, String name,
                                 @Nullable StartName start,
                                 int dx, int dy, int dz, String... ids) {
        // Read once at registration, so ids must hold at least one entry. An empty array throws
        // here.
        String only = normalize(ids[0]);
        placement(set, world -> {
            ScatteredStructure st = ScatteredStructure.of(world, name);
            if (st == null) return null;
            // A new Grid is built on every search, and its rule holds on to that search's world.
            return new Grid(st.placement(), (sx, sz) -> {
                if (!st.locatableAt(world, sx, sz)) return null;
                if (start == null) return only;
                String id = start.idAt(world, st, sx, sz);
                // Normalized so the name can match the set's ids, which are stored normalized.
                return id == null ? null : normalize(id);
            }, dx, dy, dz);
        }, ids);
    }

    /** Names the structure that starts at a chunk of a scattered structure's grid, or
     *  {@code null} when none of the set does. */
    @FunctionalInterface
    public interface StartName {
        @Nullable
        String idAt(World world, ScatteredStructure structure, int cellX, int cellZ);
    }

    /** Registers one structure or tag with its own finder, replacing what it had. */
    public static synchronized void finder(String idOrTag, Finder finder) {
        FINDERS.put(normalize(idOrTag), finder);
    }

    /** Adds structure ids to a tag. */
    public static synchronized void tag(String tag, String... members) {
        // Tags are stored without their "#", so "#Foo" and "foo" both land under "minecraft:foo".
        String name = normalize(tag.startsWith("#") ? tag.substring(1) : tag);
        Set<String> set = TAGS.get(name);
        if (set == null) { set = new LinkedHashSet<String>(); TAGS.put(name, set); }
        for (String member : members) set.add(normalize(member));
    }

    /** {@code "village"} and {@code "minecraft:village"} are one structure, as they are to the
     *  registry. Ids are lower-cased; any other namespace is kept. */
    public static String normalize(String id) {
        // "#Foo" becomes "#minecraft:foo", "mod:Bar" becomes "mod:bar", and "minecraft:x" is left
        // as it is.
        boolean tag = id.startsWith("#");
        String bare = (tag ? id.substring(1) : id).toLowerCase(Locale.ROOT);
        String full = bare.indexOf(':') < 0 ? "minecraft:" + bare : bare;
        return tag ? "#" + full : full;
    }

    /** Every structure id that can be searched for, sorted. */
    public static synchronized List<String> ids() {
        Set<String> all = new TreeSet<String>(SET_OF.keySet());
        // Finders registered under a tag are tags, not ids, so they are left out.
        for (String key : FINDERS.keySet()) if (!key.startsWith("#")) all.add(key);
        return new ArrayList<String>(all);
    }

    /** The non-empty {@code #tags}, sorted. */
    public static synchronized List<String> tags() {
        Set<String> all = new TreeSet<String>();
        for (Map.Entry<String, Set<String>> e : TAGS.entrySet())
            if (!e.getValue().isEmpty()) all.add("#" + e.getKey());
        return new ArrayList<String>(all);
    }

    /** The members of a {@code #tag}. */
    public static synchronized Set<String> members(String tag) {
        // The "#" is stripped before the lookup to match how tag() stores keys. Callers get a copy
        // and may iterate it without the lock.
        Set<String> set = TAGS.get(normalize(tag.startsWith("#") ? tag.substring(1) : tag));
        return set == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(set);
    }

    /** Whether an id or tag has anything registered that can search for it. */
    public static synchronized boolean known(String idOrTag) {
        String key = normalize(idOrTag);
        if (key.startsWith("#")) {
            // A tag counts as known if it has members, even when none of them is registered, or if
            // it has a finder of its own.
            return !members(key).isEmpty() || FINDERS.containsKey(key);
        }
        return SET_OF.containsKey(key) || FINDERS.containsKey(key);
    }

    /** The default and maximum number of rings a grid search walks. */
    public static final int RINGS = 100;

    /** The nearest occurrence of a structure or tag, or {@code null} when none is found. */
    @Nullable
    public static Found nearest(WorldServer world, BlockPos from, String idOrTag)
            throws Unavailable {
        return nearest(world, from, idOrTag, RINGS, false);
    }

    /** As {@link #nearest(WorldServer, BlockPos, String)}, claiming the result when skipping
     *  claimed ones. */
    @Nullable
    public static Found nearest(WorldServer world, BlockPos from, String idOrTag,
                                int rings, boolean skipClaimed) throws Unavailable {
        return nearest(world, from, idOrTag, rings, skipClaimed, skipClaimed);
    }

    /**
     * @param rings        rings to search outward before giving up, clamped to {@link #RINGS}
     * @param skipClaimed  when {@code true}, already claimed grid candidates are skipped
     * @param claimNearest when {@code true} (and claims are in use), the grid candidate this
     *                     returns is claimed
     */
    @Nullable
    public static Found nearest(WorldServer world, BlockPos from, String idOrTag,
                                int rings, boolean skipClaimed, boolean claimNearest)
            throws Unavailable {
        // A negative value searches only the origin cell; anything above RINGS is cut down to
        // RINGS.
        rings = Math.max(0, Math.min(RINGS, rings));
        String key = normalize(idOrTag);
        Collection<String> wanted = key.startsWith("#") ? members(key) : Collections.singleton(key);
        // In a flat world only the structures the flat world generates are searched.
        if (FlatWorlds.isFlat(world)) {
            // The searched key itself, tag or id, must be allowed by the flat world, or nothing is
            // searched. Members are then filtered one by one.
            if (!FlatWorlds.structureId(world, key)) return null;
            List<String> allowed = new ArrayList<String>();
            for (String id : wanted) if (FlatWorlds.structureId(world, id)) allowed.add(id);
            wanted = allowed;
        }

        Map<SetEntry, Set<String>> bySet = new LinkedHashMap<SetEntry, Set<String>>();
        List<String> byFinder = new ArrayList<String>();
        // The lock is held only while reading the registries. Factories and finders run outside
        // it.
        synchronized (StructureLocate.class) {
            for (String id : wanted) {
                SetEntry set = SET_OF.get(id);
                if (set != null) {
                    Set<String> ids = bySet.get(set);
                    if (ids == null) { ids = new LinkedHashSet<String>(); bySet.put(set, ids); }
                    ids.add(id);
                } else if (FINDERS.containsKey(id)) {
                    byFinder.add(id);
                }
            }
        }

        // Keeps the first reason a search could not be made. It is thrown only if nothing at all
        // is found.
        Unavailable why = null;

        // Ids whose set has no placement in this world fall back to their finder, if any.
        List<Placement> placements = new ArrayList<Placement>();
        List<Set<String>> placementIds = new ArrayList<Set<String>>();
        for (Map.Entry<SetEntry, Set<String>> e : bySet.entrySet()) {
            Placement p = null;
            // A factory that returns null, throws Unavailable or fails leaves p null, and that
            // set's ids fall back to their own finders.
            try { p = e.getKey().factory.in(world); }
            catch (Unavailable u) { why = why == null ? u : why; }
            catch (RuntimeException ex) {
                BackportCore.LOGGER.error("Locate: the {} placement failed in {}.",
                        e.getKey().name, world.field_73011_w.func_186058_p().func_186065_b(), ex);
            }
            if (p != null) { placements.add(p); placementIds.add(e.getValue()); }
            else for (String id : e.getValue()) if (finder(id) != null) byFinder.add(id);
        }

        Found best = null;
        // Finder results are gathered first and passed to the grid search, which replaces them
        // only with a nearer find.
        double bestDistance = Double.MAX_VALUE;
        for (String id : byFinder) {
            BlockPos pos;
            try { pos = ask(finder(id), world, from); }
            catch (Unavailable u) { why = why == null ? u : why; continue; }
            if (pos == null) continue;
            double d = from.func_177951_i(pos);
            if (d < bestDistance) { best = new Found(pos, id); bestDistance = d; }
        }
        if (!placements.isEmpty()) {
            // Claimed candidates are left out of the search; the claim is on the candidate chunk.
            StructureClaims claims = skipClaimed ? StructureClaims.of(world) : null;
            // The world seed is handed to the grids, which use it to place their candidates.
            Found ring = searchGrids(world.func_72905_C(), from, placements, placementIds,
                    best, bestDistance, rings, claims);
            // A finder result has no chunk, so only a grid find is ever claimed, and only when
            // claims are in use and claimNearest is set.
            if (ring != null && claims != null && claimNearest && ring.chunk != null)
                claims.claim(ring.id, ring.chunk.field_77276_a, ring.chunk.field_77275_b);
            // ring is already the nearer of the grid find and the best finder result.
            if (ring != null) return ring;
        }
        if (best != null) return best;

        // A tag with nothing searchable among its members may still have a finder of its own.
        if (key.startsWith("#") && placements.isEmpty() && byFinder.isEmpty()) {
            Finder tagFinder = finder(key);
            if (tagFinder != null) {
                try {
                    BlockPos pos = ask(tagFinder, world, from);
                    if (pos != null) return new Found(pos, key);
                } catch (Unavailable u) {
                    why = why == null ? u : why;
                }
            }
        }
        // Reached only when nothing was found, so an Unavailable never hides a result.
        if (why != null) throw why;
        return null;
    }

    /** Reads a finder under the class lock, holding it only for the read. */
    @Nullable
    private static synchronized Finder finder(String key) {
        return FINDERS.get(key);
    }

    @Nullable
    private static BlockPos ask(@Nullable Finder finder, WorldServer world, BlockPos from)
            throws Unavailable {
        if (finder == null) return null;
        try {
            return finder.nearest(world, from);
        } catch (RuntimeException e) {
            // A failing finder is logged and counts as finding nothing.
            BackportCore.LOGGER.error("Locate: a structure finder failed.", e);
            return null;
        }
    }

    /** Walks the grids ring by ring outward from the origin chunk and stops at the first ring in
     *  which any grid finds something, returning the nearest of those finds or {@code best} when
     *  that is nearer. */
    @Nullable
    static Found searchGrids(long seed, BlockPos from,
                             List<Placement> placements, List<Set<String>> ids,
                             @Nullable Found best, double bestDistance) {
        return searchGrids(seed, from, placements, ids, best, bestDistance, RINGS, null);
    }

    @Nullable
    static Found searchGrids(long seed, BlockPos from,
                             List<Placement> placements, List<Set<String>> ids,
                             @Nullable Found best, double bestDistance, int rings,
                             @Nullable StructureClaims claims) {
        // An arithmetic shift floors toward negative values: block -1 is chunk -1 and block 17 is
        // chunk 1.
        int originX = from.func_177958_n() >> 4;
        int originZ = from.func_177952_p() >> 4;
        // The bound is inclusive and radius 0 is the origin cell alone, so rings = 100 walks 101
        // rings.
        for (int radius = 0; radius <= rings; radius++) {
            boolean foundSomething = false;
            for (int i = 0; i < placements.size(); i++) {
                Found found = firstInRing(seed, originX, originZ, radius,
                        placements.get(i), ids.get(i), claims);
                if (found == null) continue;
                foundSomething = true;
                double d = from.func_177951_i(found.pos);
                if (d < bestDistance) { bestDistance = d; best = found; }
            }
            // The search stops at the first ring where any grid finds something; rings further out
            // are never examined. best may still be a nearer finder result.
            if (foundSomething) return best;
        }
        return best;
    }

    /**
     * The first candidate on the edge of one ring that starts one of {@code ids} and is not
     * already claimed for it.
     */
    @Nullable
    private static Found firstInRing(long seed, int originX, int originZ, int radius,
                                     Placement placement, Set<String> ids,
                                     @Nullable StructureClaims claims) {
        ScatteredPlacement grid = placement.grid();
        int spacing = grid.spacing();
        // Only the border cells of the square are visited: one cell at radius 0 and 8·radius cells
        // after that, so 16 at radius 2.
        for (int x = -radius; x <= radius; x++) {
            boolean xEdge = x == -radius || x == radius;
            for (int z = -radius; z <= radius; z++) {
                if (!xEdge && z != -radius && z != radius) continue;
                // The loop steps in whole grid cells. With spacing 32, x = 1 reaches 32 chunks
                // east of the origin before the grid picks that cell's candidate.
                ChunkPos chunk = grid.candidate(seed, originX + spacing * x, originZ + spacing * z);
                String id;
                try { id = placement.startAt(chunk.field_77276_a, chunk.field_77275_b); }
                catch (RuntimeException e) {
                    BackportCore.LOGGER.error("Locate: a start check failed at chunk {}, {}.",
                            chunk.field_77276_a, chunk.field_77275_b, e);
                    id = null;
                }
                // A placement can start ids of its set that were not asked for, and those are
                // skipped.
                if (id == null || !ids.contains(id)) continue;
                // Claims are kept per id and chunk, so a chunk claimed for one id can still be
                // found for another.
                if (claims != null && claims.claimed(id, chunk.field_77276_a, chunk.field_77275_b))
                    continue;
                // Reported at the placement's position for the chunk; the chunk itself is kept
                // for claiming.
                return new Found(placement.locatePos(chunk.field_77276_a, chunk.field_77275_b), id,
                        chunk);
            }
        }
        return null;
    }

    /** Whether {@code s} reads as a structure id or a {@code #tag}. */
    static boolean isIdLike(String s) {
        String body = s.startsWith("#") ? s.substring(1) : s;
        if (body.isEmpty()) return false;
        // The ResourceLocation constructor is tried first, and anything it rejects is not id-like.
        try { new ResourceLocation(body); }
        catch (RuntimeException e) { return false; }
        // Only characters a resource location may hold, with at most one namespace separator.
        return body.matches("[a-zA-Z0-9_.\\-]+(:[a-zA-Z0-9_./\\-]+)?");
    }

    /** The placement factory each of {@code ids} resolves through, keyed by set name. */
    static synchronized Map<String, PlacementFactory> factoriesFor(Collection<String> ids) {
        // Ids are looked up as given, so callers pass normalized ids. Ids of one set collapse to a
        // single entry.
        Map<String, PlacementFactory> out = new LinkedHashMap<String, PlacementFactory>();
        for (String id : ids) {
            SetEntry set = SET_OF.get(id);
            if (set != null) out.put(set.name, set.factory);
        }
        return out;
    }

    /** The registered set names. */
    public static synchronized List<String> sets() {
        return new ArrayList<String>(SETS.keySet());
    }

    /** Builds a set's placement for a world, returns {@code null} where it does not apply, or
     *  explains why it cannot be asked for. */
    @FunctionalInterface
    public interface PlacementFactory {
        @Nullable
        Placement in(WorldServer world) throws Unavailable;
    }

    /** A search cannot be made in this world; the reason is meant for the player. */
    public static final class Unavailable extends Exception {
        private static final long serialVersionUID = 1L;
        private final ITextComponent reason;

        public Unavailable(ITextComponent reason) {
            // The exception message is the plain text of the reason.
            super(reason.func_150260_c());
            this.reason = reason;
        }

        public Unavailable(String key, Object... args) {
            this(new TextComponentTranslation(key, args));
        }

        public ITextComponent reason() { return reason; }
    }

    /**
     * A {@link Placement} over one grid, with the rule saying which of its structures a candidate
     * chunk starts. Found structures are reported at the chunk's corner plus the offset.
     */
    public static final class Grid implements Placement {
        private final ScatteredPlacement grid;
        private final StartRule rule;
        private final int offsetX, offsetY, offsetZ;

        public Grid(ScatteredPlacement grid, StartRule rule) {
            this(grid, rule, 0, 0, 0);
        }

        public Grid(ScatteredPlacement grid, StartRule rule, int offsetX, int offsetY, int offsetZ) {
            this.grid = grid; this.rule = rule;
            this.offsetX = offsetX; this.offsetY = offsetY; this.offsetZ = offsetZ;
        }

        @Override
        public ScatteredPlacement grid() { return grid; }

        @Override
        @Nullable
        public String startAt(int chunkX, int chunkZ) { return rule.startAt(chunkX, chunkZ); }

        @Override
        public BlockPos locatePos(int chunkX, int chunkZ) {
            // The offset is added to the chunk corner: chunk 2 with offsetX 8 gives block 40.
            return new BlockPos((chunkX << 4) + offsetX, offsetY, (chunkZ << 4) + offsetZ);
        }

        /** Which structure starts at a candidate chunk, or {@code null} where none does. */
        @FunctionalInterface
        public interface StartRule {
            @Nullable
            String startAt(int cellX, int cellZ);
        }
    }
}
