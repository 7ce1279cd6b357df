package com.midezo.backportcore.locate;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.settings.Family;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.BlockStatePaletteRegistry;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IBlockStatePalette;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.chunk.storage.RegionFileCache;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Resolves {@code /locate poi <type>}: the nearest point-of-interest block of a type or tag
 * within {@link #RADIUS} of the command origin.
 *
 * <p>Each type is recognized by its blocks. Resolution per distinct state, cached:
 * registered matchers first, then a shared vanilla block name on a block of a known
 * namespace, else none.
 *
 * <p>Loaded chunks are scanned live; chunks that aren't loaded are read from their saved
 * NBT (or their pending save copy), so no chunk is ever generated.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class PoiLocate {

    /** Horizontal search radius in blocks. */
    public static final int RADIUS = 256;

    /** The types we ship, by the id {@code /locate poi} completes against. */
    public static final List<String> TODAY = java.util.Collections.unmodifiableList(java.util.Arrays.asList(
            "armorer", "bee_nest", "beehive", "butcher", "cartographer", "cleric",
            "farmer", "fisherman", "fletcher", "home", "leatherworker", "librarian",
            "lightning_rod", "lodestone", "mason", "meeting", "nether_portal",
            "shepherd", "test_instance", "toolsmith", "weaponsmith"));

    /** A resolved POI. */
    public static final class Found {
        public final BlockPos pos;
        /** Canonical matching id, e.g. {@code minecraft:home}. */
        public final String id;
        public Found(BlockPos pos, String id) { this.pos = pos; this.id = id; }
        @Override public String toString() { return id + " at " + pos; }
    }

    /** A POI in a chunk that isn't loaded now, remembered from that chunk's own NBT. */
    private static final class Record {
        final BlockPos pos;
        final String id;
        Record(BlockPos pos, String id) { this.pos = pos; this.id = id; }
    }

    private static final Set<String> IDS = new LinkedHashSet<>();
    /** Each value is a list of predicates — any one matching the state counts as the POI type. */
    private static final Map<String, List<Predicate<IBlockState>>> MATCHERS = new LinkedHashMap<>();
    /** Block name path -> canonical type, for blocks of the known namespaces. */
    private static final Map<String, String> BY_NAME = new HashMap<>();
    /** Canonical tag ({@code #ns:name}) -> its members, as authored (may nest). */
    private static final Map<String, Set<String>> TAGS = new LinkedHashMap<>();
    /** Namespaces whose block names map by {@link #BY_NAME}. */
    private static final Set<String> NAMESPACES = new HashSet<>();
    /** Resolved state -> type (or {@code ""} for none), so each state resolves once. */
    private static final Map<IBlockState, String> TYPE_OF = new IdentityHashMap<>();
    private static final String NONE = "";

    /** Per dimension and chunk, the POIs read from chunks that weren't loaded when searched. */
    private static final Map<Integer, Map<Long, List<Record>>> SAVED = new HashMap<>();

    /** Reflection handles, each a search by type, so a rename degrades instead of crashing. */
    private static Field paletteField;
    private static Field pendingField;
    private static boolean reflected;

    static {
        // Shipped types are stored under the minecraft namespace, the same form that normalize
        // produces.
        for (String id : TODAY) IDS.add("minecraft:" + id);
        // Block names that mark each type.
        names("armorer",      "blast_furnace");
        names("butcher",      "smoker");
        names("cartographer", "cartography_table");
        names("cleric",       "brewing_stand");
        names("farmer",       "composter");
        names("fisherman",    "barrel");
        names("fletcher",     "fletching_table");
        names("leatherworker", "cauldron", "water_cauldron", "lava_cauldron", "powder_snow_cauldron");
        names("librarian",    "lectern");
        names("mason",        "stonecutter");
        names("shepherd",     "loom");
        names("toolsmith",    "smithing_table");
        names("weaponsmith",  "grindstone");

        names("meeting",   "bell");
        names("beehive",   "beehive");
        names("bee_nest",  "bee_nest");
        names("nether_portal", "nether_portal", "portal");
        names("lodestone", "lodestone");
        names("test_instance", "test_instance_block");
        names("lightning_rod", "lightning_rod", "exposed_lightning_rod", "weathered_lightning_rod",
            "oxidized_lightning_rod", "waxed_lightning_rod", "waxed_exposed_lightning_rod",
            "waxed_weathered_lightning_rod", "waxed_oxidized_lightning_rod");
        // A home is a bed's HEAD.
        register("minecraft:home", state -> state.func_177230_c() instanceof BlockBed
            && state.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.HEAD);

        // Vanilla POI tags.
        tag("#minecraft:acquirable_job_site",
            "minecraft:armorer", "minecraft:butcher", "minecraft:cartographer",
            "minecraft:cleric", "minecraft:farmer", "minecraft:fisherman", "minecraft:fletcher",
            "minecraft:leatherworker", "minecraft:librarian", "minecraft:mason",
            "minecraft:shepherd", "minecraft:toolsmith", "minecraft:weaponsmith");
        tag("#minecraft:bee_home", "minecraft:beehive", "minecraft:bee_nest");
        tag("#minecraft:village", "#minecraft:acquirable_job_site", "minecraft:home", "minecraft:meeting");

        // Family mods resolve by the same block names as vanilla.
        NAMESPACES.add("minecraft");
        // Member mods share vanilla's block-name mapping through their namespaces.
        for (Family.Member m : Family.MEMBERS) NAMESPACES.add(m.modid);
    }

    private PoiLocate() {}

    /** Map block name paths to a type. */
    private static void names(String type, String... namePaths) {
        // Any later mapping for the same name path replaces the earlier one.
        for (String name : namePaths) BY_NAME.put(name, "minecraft:" + type);
    }

    /**
     * Declare a POI type's matcher. A type may register many; any one matching the state
     * counts.
     */
    public static synchronized void register(String id, Predicate<IBlockState> matches) {
        String key = StructureLocate.normalize(id);
        IDS.add(key);
        List<Predicate<IBlockState>> list = MATCHERS.get(key);
        if (list == null) { list = new ArrayList<>(); MATCHERS.put(key, list); }
        list.add(matches);
        // Any cached resolution, including a cached NONE, may now be wrong, so the whole cache is
        // dropped.
        TYPE_OF.clear(); // resolutions may have changed: re-resolve lazily.
    }

    /** Convenience over {@link #register(String, Predicate)}: just blocks (counts as one matcher). */
    public static void register(String id, Block... blocks) {
        // The set compares blocks by identity. The predicate keeps its own copy of the given
        // blocks.
        Set<Block> set = java.util.Collections.newSetFromMap(new IdentityHashMap<Block, Boolean>());
        set.addAll(java.util.Arrays.asList(blocks));
        register(id, state -> set.contains(state.func_177230_c()));
    }

    /** Declare (or grow) a tag; {@code #} prefix optional; members may be types or tags. */
    public static synchronized void tag(String tag, String... members) {
        // The # prefix is added before normalizing, so "village" and "#village" name the same tag.
        String key = StructureLocate.normalize(tag.startsWith("#") ? tag : "#" + tag);
        Set<String> set = TAGS.get(key);
        if (set == null) { set = new LinkedHashSet<>(); TAGS.put(key, set); }
        for (String member : members) set.add(StructureLocate.normalize(member));
    }

    /** Every known type id, sorted — the {@code /locate poi} completion set. */
    public static synchronized List<String> ids() {
        // The TreeSet copy both sorts the ids and gives the caller a snapshot of them.
        return new ArrayList<>(new java.util.TreeSet<>(IDS));
    }

    /** Every known tag, sorted. */
    public static synchronized List<String> tags() {
        return new ArrayList<>(new java.util.TreeSet<>(TAGS.keySet()));
    }

    /** Does the name {@code /locate poi} was handed mean anything here? */
    public static synchronized boolean known(String key) {
        String k = StructureLocate.normalize(key);
        return k.startsWith("#") ? TAGS.containsKey(k) : IDS.contains(k);
    }

    /** The flattened, deduplicated concrete type ids an id or tag resolves to (cycle-safe). */
    public static synchronized Set<String> members(String key) {
        Set<String> out = new LinkedHashSet<>();
        collect(StructureLocate.normalize(key), out, new HashSet<>());
        return out;
    }

    private static void collect(String key, Set<String> out, Set<String> seen) {
        if (!key.startsWith("#")) { out.add(key); return; }
        // The seen set stops cycles between tags, and an undeclared tag contributes nothing.
        if (!seen.add(key) || !TAGS.containsKey(key)) return;
        for (String member : TAGS.get(key)) collect(member, out, seen);
    }

    /** The type a block is a POI of, or null. */
    @Nullable
    public static synchronized String typeOf(IBlockState state) {
        // A null result means not yet resolved. NONE stores "no type" so negative results are
        // cached too.
        String type = TYPE_OF.get(state);
        if (type == null) { type = resolve(state); TYPE_OF.put(state, type); }
        return type.isEmpty() ? null : type;
    }

    private static String resolve(IBlockState state) {
        // Matchers are tried in registration order and the first hit wins. Any registered matcher
        // takes precedence over the block-name map.
        for (Map.Entry<String, List<Predicate<IBlockState>>> e : MATCHERS.entrySet()) {
            for (Predicate<IBlockState> probe : e.getValue()) {
                try {
                    if (probe.test(state)) return e.getKey();
                } catch (RuntimeException ignored) {} // a failing predicate just doesn't match.
            }
        }
        ResourceLocation rl = state.func_177230_c().getRegistryName();
        if (rl != null && NAMESPACES.contains(rl.func_110624_b())) {
            String type = BY_NAME.get(rl.func_110623_a());
            // `portal` counts as the nether portal only in the vanilla namespace.
            if (type != null && !("portal".equals(rl.func_110623_a()) && !"minecraft".equals(rl.func_110624_b()))) return type;
        }
        return NONE;
    }

    /**
     * Nearest POI of this type (or tag) to {@code origin} within {@link #RADIUS}. Loaded
     * chunks are scanned live, others read from their saved data; none is generated.
     */
    @Nullable
    public static Found nearest(WorldServer world, BlockPos origin, String key) {
        Set<String> wanted = members(key);
        // Only a tag can come out empty here, because any plain id, known or not, resolves to
        // itself.
        if (wanted.isEmpty()) return null;
        reflect();
        // 17 chunks each way (256 >> 4 = 16, plus 1) also covers chunks that are only partly
        // inside the radius, so the search spans 35 x 35 chunks around the origin's chunk.
        int chunkRadius = (RADIUS >> 4) + 1;
        int ox = origin.func_177958_n() >> 4, oz = origin.func_177952_p() >> 4;
        Search search = new Search(origin, wanted);
        for (int cz = oz - chunkRadius; cz <= oz + chunkRadius; cz++) {
            for (int cx = ox - chunkRadius; cx <= ox + chunkRadius; cx++) {
                // This looks up the loaded-chunk map directly, so the search never loads or
                // generates a chunk.
                Chunk chunk = world.func_72863_F().field_73244_f.get(ChunkPos.func_77272_a(cx, cz));
                if (chunk != null) scanLoaded(chunk, search);
                else for (Record r : saved(world, cx, cz)) search.offer(r.pos, r.id);
            }
        }
        return search.best == null ? null : new Found(search.best, search.bestId);
    }

    /** Offer one POI to the running nearest-match. */
    private static final class Search {
        final BlockPos origin;
        final Set<String> wanted;
        BlockPos best;
        String bestId;
        double bestDistance = Double.MAX_VALUE;
        Search(BlockPos origin, Set<String> wanted) { this.origin = origin; this.wanted = wanted; }

        void offer(BlockPos pos, String id) {
            if (!wanted.contains(id)) return;
            // A cheap square bound that rejects far positions before the distance is computed.
            if (Math.abs(pos.func_177958_n() - origin.func_177958_n()) > RADIUS
                || Math.abs(pos.func_177952_p() - origin.func_177952_p()) > RADIUS) return;
            double d = pos.func_177951_i(origin);
            // This is squared 3D distance, so height counts too and the bound is 256 * 256 =
            // 65536. Strict < keeps the first POI met on a tie, so scan order decides ties.
            if (d <= RADIUS * (double) RADIUS && d < bestDistance) {
                best = pos; bestId = id; bestDistance = d;
            }
        }
    }

    /** Scans a loaded chunk's sections bottom-up, skipping those whose palette can't match. */
    private static void scanLoaded(Chunk chunk, Search search) {
        int baseX = chunk.field_76635_g << 4, baseZ = chunk.field_76647_h << 4;
        // The sections are cloned so that sorting them never reorders the chunk's own array.
        ExtendedBlockStorage[] sections = chunk.func_76587_i().clone();
        // Null sections sort first, then the rest bottom-up by base Y, so the scan order is the
        // same as the saved-chunk path.
        java.util.Arrays.sort(sections, (a, b) -> Integer.compare(
            a == null ? Integer.MIN_VALUE : a.func_76662_d(),
            b == null ? Integer.MIN_VALUE : b.func_76662_d()));
        for (ExtendedBlockStorage section : sections) {
            if (section == Chunk.field_186036_a || section.func_76663_a() || !mayHold(section.func_186049_g(), search.wanted)) continue;
            int baseY = section.func_76662_d();
            BlockStateContainer data = section.func_186049_g();
            IBlockState last = null;
            String lastType = null;
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        IBlockState state = data.func_186016_a(x, y, z);
                        // Runs of the same state call typeOf once. This is an identity comparison,
                        // matching TYPE_OF's identity keys.
                        if (state != last) { last = state; lastType = typeOf(state); }
                        if (lastType != null) search.offer(new BlockPos(baseX + x, baseY + y, baseZ + z), lastType);
                    }
        }
    }

    /** A section whose local palette holds no wanted type needs no scan. The registry
     * palette, or a palette that can't be read, counts as a possible match, so this can
     * only ever skip, never miss. */
    private static boolean mayHold(BlockStateContainer data, Set<String> wanted) {
        if (paletteField == null) return true;
        IBlockStatePalette palette;
        try { palette = (IBlockStatePalette) paletteField.get(data); }
        catch (IllegalAccessException e) { return true; }
        if (palette == null || palette instanceof BlockStatePaletteRegistry) return true;
        // The palette ends at its first null id, which means nothing matched, so the section is
        // skipped. Running past 4096 ids or failing to read counts as a possible match.
        for (int id = 0; id < 4096; id++) {
            IBlockState state;
            try { state = palette.func_186039_a(id); } catch (RuntimeException e) { return true; }
            if (state == null) return false;
            String type = typeOf(state);
            if (type != null && wanted.contains(type)) return true;
        }
        return true;
    }

    /**
     * The POIs of a chunk that isn't loaded, from its pending save copy if there is one,
     * else from its region file; parsed once and remembered.
     */
    private static List<Record> saved(WorldServer world, int cx, int cz) {
        int dim = world.field_73011_w.getDimension();
        long key = ChunkPos.func_77272_a(cx, cz);
        Map<Long, List<Record>> byChunk = SAVED.get(dim);
        if (byChunk == null) SAVED.put(dim, byChunk = new HashMap<>());
        List<Record> records = byChunk.get(key);
        // A chunk with no POIs is cached as an empty list, so its file is not read again.
        if (records == null) byChunk.put(key, records = read(world, cx, cz));
        return records;
    }

    @SuppressWarnings({"unchecked", "resource"})
    private static List<Record> read(WorldServer world, int cx, int cz) {
        net.minecraft.world.chunk.storage.IChunkLoader loader = world.func_72863_F().field_73247_e;
        // Only Anvil storage can be read; anything else records nothing.
        if (!(loader instanceof AnvilChunkLoader)) return Collections.emptyList();
        AnvilChunkLoader anvil = (AnvilChunkLoader) loader;
        NBTTagCompound tag = null;
        try {
            // The pending save copy is newer than the region file, so it is tried first.
            if (pendingField != null) tag = ((Map<ChunkPos, NBTTagCompound>) pendingField.get(anvil)).get(new ChunkPos(cx, cz));
            if (tag == null) {
                DataInputStream in = RegionFileCache.func_76549_c(anvil.field_75825_d, cx, cz);
                if (in == null) return Collections.emptyList();
                // The stream is closed even if parsing throws.
                try { tag = CompressedStreamTools.func_74794_a(in); } finally { in.close(); }
            }
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Couldn't read chunk {}, {} for /locate poi: {}", cx, cz, e.toString());
            return Collections.emptyList();
        }
        // 10 is the NBT compound type; "Add" below uses 7, the byte array type.
        if (!tag.func_150297_b("Level", 10)) return Collections.emptyList();
        NBTTagList sections = tag.func_74775_l("Level").func_150295_c("Sections", 10);
        List<NBTTagCompound> sorted = new ArrayList<>();
        for (int i = 0; i < sections.func_74745_c(); i++) sorted.add(sections.func_150305_b(i));
        // Sorting by Y makes records run bottom-up, so ties resolve the same way as in the live
        // scan.
        sorted.sort((a, b) -> Integer.compare(a.func_74771_c("Y"), b.func_74771_c("Y")));
        List<Record> out = new ArrayList<>();
        // This chunk's id -> type, resolved once per id.
        String[] typeById = new String[1 << 16];
        int baseX = cx << 4, baseZ = cz << 4;
        for (NBTTagCompound section : sorted) {
            byte[] blocks = section.func_74770_j("Blocks"), data = section.func_74770_j("Data");
            byte[] add = section.func_150297_b("Add", 7) ? section.func_74770_j("Add") : null;
            // A section with arrays of the wrong size is skipped rather than indexed out of bounds.
            if (blocks.length != 4096 || data.length != 2048 || add != null && add.length != 2048) continue;
            int baseY = section.func_74771_c("Y") << 4;
            for (int i = 0; i < 4096; i++) {
                int meta = nibble(data, i), extra = add == null ? 0 : nibble(add, i);
                // For example, extra 0, block byte 0x1A and meta 3 give 0x1A << 4 | 3 = 419.
                int stateId = extra << 12 | (blocks[i] & 0xFF) << 4 | meta;
                String type = typeById[stateId];
                if (type == null) {
                    IBlockState state = Block.field_176229_d.func_148745_a(stateId);
                    // An id with no state, or a state with no type, is stored as NONE so it is not
                    // looked up again.
                    typeById[stateId] = type = (state == null ? null : typeOf(state)) == null ? NONE : typeOf(state);
                }
                if (!type.isEmpty())
                    out.add(new Record(new BlockPos(baseX + (i & 15), baseY + (i >> 8), baseZ + (i >> 4 & 15)), type));
            }
        }
        return out.isEmpty() ? Collections.<Record>emptyList() : out;
    }

    /** Anvil's nibble layout: low half byte first. */
    private static int nibble(byte[] array, int index) {
        // Two entries share a byte. For example, index 5 reads byte 2 and takes its high half
        // because 5 is odd.
        int b = array[index >> 1];
        return (index & 1) == 0 ? b & 15 : b >> 4 & 15;
    }

    /** Found by type, once. A missing field just disables the part that uses it. */
    private static synchronized void reflect() {
        if (reflected) return;
        // The flag is set before the lookups, so a field that isn't found is never searched for
        // again.
        reflected = true;
        paletteField = instanceField(BlockStateContainer.class, IBlockStatePalette.class);
        pendingField = instanceField(AnvilChunkLoader.class, Map.class);
    }

    @Nullable
    private static Field instanceField(Class<?> owner, Class<?> type) {
        for (Field f : owner.getDeclaredFields()) {
            // The first non-static field of exactly this type is used.
            if (Modifier.isStatic(f.getModifiers()) || f.getType() != type) continue;
            // If access can't be granted, the result is null, which disables only the feature that
            // uses this field.
            try { f.setAccessible(true); return f; } catch (RuntimeException e) { return null; }
        }
        return null;
    }

    // Remembered records go when their chunk loads (it is then scanned live, and its later
    // saves would make them stale) and, per dimension, when the world unloads.

    /** Drops the remembered records of a chunk that just loaded. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server worlds keep records; a client world is ignored.
        if (event.getWorld().field_72995_K) return;
        Map<Long, List<Record>> byChunk = SAVED.get(event.getWorld().field_73011_w.getDimension());
        if (byChunk == null) return;
        Chunk chunk = event.getChunk();
        // The key is packed the same way as in saved(), so removal hits the matching entry.
        byChunk.remove(ChunkPos.func_77272_a(chunk.field_76635_g, chunk.field_76647_h));
    }

    /** Drops the remembered records of an unloading world's dimension. */
    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (!event.getWorld().field_72995_K) SAVED.remove(event.getWorld().field_73011_w.getDimension());
    }

    /** Drop every remembered chunk record. */
    public static void forgetSaved() { SAVED.clear(); }
}
