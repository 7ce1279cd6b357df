package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.duplicate.DuplicateBlocks;
import com.midezo.backportcore.ownership.BlockOwnership;
import com.midezo.backportcore.supply.SuppliedBlocks;
import com.midezo.backportcore.supply.tile.SuppliedTiles;
import com.midezo.backportcore.util.BlockStates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * A modern block-state name resolved to the state a 1.12.2 world would use.
 */
public final class ModernPalette {

    /**
     * Result of resolving a block. {@link #state} {@code null} means there is
     * no block for it. {@link #water} asks for a water block behind it.
     * {@link #tile} is set when the spot needs tile data.
     */
    public static final class Resolved {
        @Nullable
        public final IBlockState state;
        @Nullable
        public final NBTTagCompound tile;
        public final boolean water;
        /**
         * The step that produced the state: {@code mapping}, {@code owner},
         * {@code family}, {@code 1.12.2}, {@code supplied}, {@code mod}, or
         * {@code stand-in <block>} when a fallback stood in. Null when there is
         * no state.
         */
        @Nullable
        public final String via;

        Resolved(@Nullable IBlockState state, @Nullable NBTTagCompound tile, boolean water) {
            this(state, tile, water, null);
        }

        Resolved(@Nullable IBlockState state, @Nullable NBTTagCompound tile, boolean water,
                 @Nullable String via) {
            this.state = state;
            this.tile = tile;
            this.water = water;
            // A result with no state never carries a step.
            this.via = state == null ? null : via;
        }

        /**
         * This returns a copy, and the original is left unchanged.
         */
        Resolved via(String step) {
            return new Resolved(state, tile, water, step);
        }
    }

    private static final Set<String> ALWAYS_WET = new HashSet<>(Arrays.asList(
            "minecraft:kelp", "minecraft:kelp_plant", "minecraft:seagrass",
            "minecraft:tall_seagrass", "minecraft:bubble_column"));

    private static final Set<String> TALL_PLANTS = new HashSet<>(Arrays.asList(
            "minecraft:sunflower", "minecraft:lilac", "minecraft:tall_grass",
            "minecraft:large_fern", "minecraft:rose_bush", "minecraft:peony"));

    private static final Map<String, Function<Map<String, String>, IBlockState>> MAPPINGS = new HashMap<>();
    private static final List<String> SOURCES = new ArrayList<>(Collections.singletonList("villagerbackport"));
    private static final Map<String, String> FALLBACKS = new HashMap<>();
    /** Loot table name from a file to its 1.12.2 table. */
    private static final Map<String, String> LOOT_TABLES = new HashMap<>();
    /** Entity name from a file to its registry name. */
    private static final Map<String, String> ENTITIES = new HashMap<>();
    /** Names already logged as missing, so each is reported once. */
    private static final Set<String> REPORTED = Collections.synchronizedSet(new HashSet<>());
    static {
        for (String wood : new String[]{"spruce", "birch", "jungle", "acacia", "dark_oak"}) {
            FALLBACKS.put("minecraft:" + wood + "_trapdoor", "minecraft:oak_trapdoor");
            FALLBACKS.put("minecraft:" + wood + "_button", "minecraft:oak_button");
            FALLBACKS.put("minecraft:" + wood + "_pressure_plate",
                    "minecraft:oak_pressure_plate");
        }
        for (String wood : new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"}) {
            FALLBACKS.put("minecraft:stripped_" + wood + "_log",
                    "minecraft:" + wood + "_log");
            FALLBACKS.put("minecraft:stripped_" + wood + "_wood",
                    "minecraft:" + wood + "_wood");
        }
        // No blue ice in 1.12.2; packed ice stands in.
        FALLBACKS.put("minecraft:blue_ice", "minecraft:packed_ice");
        FALLBACKS.put("minecraft:stone_slab", "minecraft:smooth_stone_slab");
        // Cave and void air are plain air here.
        FALLBACKS.put("minecraft:cave_air", "minecraft:air");
        FALLBACKS.put("minecraft:void_air", "minecraft:air");

        // Underwater plants become water.
        for (String wet : ALWAYS_WET) FALLBACKS.put(wet, "minecraft:water");
    }

    private ModernPalette() {}

    /**
     * Register a modern block by hand. The function returns the 1.12.2 state
     * that stands in for the name, or null to leave nothing behind.
     */
    public static synchronized void map(String modernName, Function<Map<String, String>, IBlockState> to) {
        // A later registration for the same name replaces the earlier one.
        MAPPINGS.put(full(modernName), to);
    }

    /** Map a modern name to a block's default state with the file's properties applied. */
    public static void map(String modernName, Supplier<Block> block) {
        map(modernName, props -> {
            Block b = block.get();
            // The supplier is asked on every resolve. A null block leaves no state.
            return b == null ? null : withProps(b.func_176223_P(), props);
        });
    }

    /** Another mod whose blocks are looked up under the modern vanilla path. */
    public static synchronized void source(String modId) {
        // Duplicates are ignored. Earlier sources are searched first, and villagerbackport always
        // leads.
        if (!SOURCES.contains(modId)) SOURCES.add(modId);
    }

    /** Place {@code insteadModernName} when {@code modernName} has no block. */
    public static synchronized void fallback(String modernName, String insteadModernName) {
        FALLBACKS.put(full(modernName), full(insteadModernName));
    }

    /** A loot table name from a file and the 1.12.2 table to use for it. */
    public static synchronized void lootTable(String from, ResourceLocation to) {
        LOOT_TABLES.put(full(from), to.toString());
    }

    /** An entity name from a file and the registry name to use for it. */
    public static synchronized void entity(String from, ResourceLocation to) {
        ENTITIES.put(full(from), to.toString());
    }

    /** The registry name mapped to an entity name from a file, or that name itself. */
    public static synchronized String entity(String fromFile) {
        String mapped = ENTITIES.get(full(fromFile));
        // An unmapped name comes back as given, with no prefix added.
        return mapped == null ? fromFile : mapped;
    }

    /** Every block name with a registered mapping. */
    static synchronized Set<String> mappedNames() {
        return new HashSet<>(MAPPINGS.keySet());
    }

    /**
     * The first modern loot table, in name order, mapped to {@code legacy}, or
     * {@code legacy} itself when none is.
     */
    public static synchronized String modernLootTable(String legacy) {
        String full = full(legacy);
        // In order, so the same table answers on every run
        for (Map.Entry<String, String> e : new TreeMap<>(LOOT_TABLES).entrySet()) {
            // This is a reverse scan over every entry. The copy sorted by key makes ties pick the
            // same modern name every time.
            if (e.getValue().equals(full)) return e.getKey();
        }
        // The name is returned as given, without the minecraft prefix added.
        return legacy;
    }

    /** The 1.12.2 table mapped to {@code fromFile}, or {@code fromFile} itself. */
    public static synchronized String lootTable(String fromFile) {
        String mapped = LOOT_TABLES.get(full(fromFile));
        return mapped == null ? fromFile : mapped;
    }

    /**
     * Resolve a block as saved in a file, upgrading its name and properties
     * from {@code dataVersion} first; {@link Integer#MAX_VALUE} is the newest.
     */
    public static Resolved resolve(String name, Map<String, String> props, int dataVersion) {
        // This is a copy, so anything the upgrade writes into p stays out of the caller's map.
        Map<String, String> p = new LinkedHashMap<>(props);
        String modern = Flattening.upgrade(full(name), p, dataVersion);

        // Water is judged on the upgraded name and properties, so an old name that upgrades to
        // kelp still counts as wet.
        boolean water = "true".equals(p.get("waterlogged")) || ALWAYS_WET.contains(modern);
        Resolved found = resolve(modern, p, water, 0);
        // Set.add is true only the first time, so each missing name is logged once per run.
        // resolveUpToDate never logs.
        if (found.state == null && REPORTED.add(modern)) {
            BackportCore.LOGGER.info("No block for {} in 1.12.2 or any installed backport:"
                    + " structures leave it out.", modern);
        }
        return found;
    }

    /** Resolve a modern block state string at the newest version. */
    public static Resolved resolve(String stateText) {
        Map<String, String> props = new LinkedHashMap<>();
        String name = Flattening.parse(stateText.trim(), props);
        return resolve(name, props, Integer.MAX_VALUE);
    }

    /** Resolve a name that is already up to date, without upgrading it. */
    public static Resolved resolveUpToDate(String modern, Map<String, String> props) {
        // Waterlogged is not read here, so water is always false on this path.
        return resolve(modern, new LinkedHashMap<>(props), false, 0);
    }

    private static Resolved resolve(String modern, Map<String, String> props, boolean water, int depth) {
        Function<Map<String, String>, IBlockState> mapping;
        String fallback;
        List<String> sources;
        // The tables are copied under the lock and used outside it, so a mapping function runs
        // without holding the class lock. Calls to source() during a resolve do not disturb the
        // loop over sources.
        synchronized (ModernPalette.class) {
            mapping = MAPPINGS.get(modern);
            fallback = FALLBACKS.get(modern);
            sources = new ArrayList<>(SOURCES);
        }
        if (mapping != null) {
            // Once a mapping exists it decides alone. A null from it gives no state, and the
            // fallback is never tried. The unmodifiable view keeps a mapping from changing the
            // properties.
            return new Resolved(mapping.apply(Collections.unmodifiableMap(props)), null, water, "mapping");
        }

        String path = new ResourceLocation(modern).func_110623_a();
        boolean vanilla = modern.startsWith("minecraft:");

        // A wall torch Flattening does not know: try its floor torch.
        if (vanilla && path.endsWith("_wall_torch") && !Flattening.has(modern)) {
            String floor = "minecraft:" + path.substring(0, path.length() - "_wall_torch".length()) + "_torch";
            Resolved r = resolve(floor, props, water, depth + 1);
            // When the floor torch also fails, the wall torch goes on through the normal steps
            // below. For example, minecraft:redstone_wall_torch tries minecraft:redstone_torch.
            if (r.state != null) return r;
        }

        // The order is: ownership, then each source in registration order, then tile blocks, then
        // Flattening, then supplied blocks. The first hit wins, and the fallback only comes after
        // all of them fail.
        if (vanilla) {
            Block owned = BlockOwnership.block(path);
            if (owned != null) {
                // A block owned by an installed backport.
                return new Resolved(family(owned, props), null, water, "owner");
            }
            for (String source : sources) {
                Block block = registered(source + ":" + path);
                if (block != null) return new Resolved(family(block, props), null, water, "family");
            }
            // Blocks that need tile data.
            Resolved legacy = LegacyTiles.resolve(path, props, water);
            if (legacy != null) return legacy.via("1.12.2");
            // Blocks 1.12.2 had under an older name.
            IBlockState flattened = flattened(modern, props);
            if (flattened != null) {
                return new Resolved(DuplicateBlocks.preferred(flattened, props), null, water, "1.12.2");
            }
            // Blocks supplied by this mod.
            Block supplied = SuppliedBlocks.block(path);
            if (supplied != null) {
                return new Resolved(family(supplied, SuppliedBlocks.props(supplied, props)),
                        SuppliedTiles.tileFromProps(supplied, props), water, "supplied");
            }
        } else {
            // A name outside minecraft is only looked up under its own name in the registry.
            Block block = registered(modern);
            if (block != null) return new Resolved(finish(block.func_176223_P(), props), null, water, "mod");
        }
        // The depth limit ends a fallback cycle, such as A to B to A, after 8 hops and leaves it
        // with no state.
        if (fallback != null && depth < 8) {
            // Through chained fallbacks, keep the first stand-in name.
            Resolved standIn = resolve(fallback, props, water, depth + 1);
            return standIn.via != null && standIn.via.startsWith("stand-in")
                    ? standIn : standIn.via("stand-in " + fallback);
        }
        return new Resolved(null, null, water);
    }

    @Nullable
    private static Block registered(String name) {
        ResourceLocation id = new ResourceLocation(name);
        if (!ForgeRegistries.BLOCKS.containsKey(id)) return null;
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        // A registry hit that yields field_150350_a counts as missing, unless minecraft:air was
        // the name asked for.
        return block == Blocks.field_150350_a && !"minecraft:air".equals(name) ? null : block;
    }

    /** The 1.12.2 state whose Flattening entry best matches the modern block. */
    @Nullable
    private static IBlockState flattened(String modern, Map<String, String> fileProps) {
        // Upper halves of tall plants are looked up as the peony's.
        if (TALL_PLANTS.contains(modern) && "upper".equals(fileProps.get("half"))) {
            // Every tall plant's upper half looks up the peony's entries.
            modern = "minecraft:peony";
        }
        List<Flattening.Entry> entries = Flattening.entries(modern);
        if (entries.isEmpty()) return null;

        // Defaults first, then the file's own properties.
        Map<String, String> props = new LinkedHashMap<>(Flattening.defaults(modern));
        props.putAll(fileProps);

        // bestScore starts at MIN_VALUE, so the first entry is always taken. Later entries replace
        // it only with a strictly higher score, so ties keep the earlier one.
        Flattening.Entry best = entries.get(0);
        int bestScore = Integer.MIN_VALUE;
        for (Flattening.Entry entry : entries) {
            int score = 0;
            for (Map.Entry<String, String> want : entry.modern.entrySet()) {
                String have = props.get(want.getKey());
                // A key the file lacks adds nothing. A mismatch costs 1. For example, want north
                // and have south gives 1, while want north and have east gives -1.
                if (have != null) score += similarity(want.getKey(), want.getValue(), have);
            }
            if (score > bestScore) {
                best = entry;
                bestScore = score;
            }
        }

        Block block = registered(best.legacyName);
        if (block == null) return null;

        // Pick the legacy property set closest to the file's properties.
        Map<String, String> legacy = best.legacy.get(0);
        // Scores here are never negative, so the first candidate is always taken and ties keep the
        // earlier one. A file property that matches adds 2. A key the file lacks adds 1 when the
        // candidate repeats the entry's modern value.
        int legacyScore = -1;
        for (Map<String, String> candidate : best.legacy) {
            int score = 0;
            for (Map.Entry<String, String> e : candidate.entrySet()) {
                String have = props.get(e.getKey());
                if (have != null)
                    score += sameValue(e.getKey(), e.getValue(), have) ? 2 : 0;
                else if (e.getValue().equals(best.modern.get(e.getKey()))) score += 1;
            }
            if (score > legacyScore) {
                legacy = candidate;
                legacyScore = score;
            }
        }

        IBlockState state = block.func_176223_P();
        for (Map.Entry<String, String> e : legacy.entrySet()) {
            state = BlockStates.withOrSame(state, e.getKey(), e.getValue());
        }
        return state;
    }

    /** 2 for the same value, 1 for facings on the same axis, -1 otherwise. */
    private static int similarity(String key, String a, String b) {
        if (sameValue(key, a, b)) return 2;
        EnumFacing fa = EnumFacing.func_176739_a(a);
        EnumFacing fb = EnumFacing.func_176739_a(b);
        return fa != null && fb != null && fa.func_176740_k() == fb.func_176740_k() ? 1 : -1;
    }

    /** Equality of values, allowing the modern wall-side spellings. */
    private static boolean sameValue(String key, String a, String b) {
        return a.equals(b) || wallSide(key, a).equals(wallSide(key, b));
    }

    /** On a side key, "none" is "false" and "low" or "tall" is "true". */
    private static String wallSide(String key, String value) {
        if ("north".equals(key) || "south".equals(key) || "east".equals(key) || "west".equals(key)) {
            if ("none".equals(value)) return "false";
            if ("low".equals(value) || "tall".equals(value)) return "true";
        }
        return value;
    }

    /**
     * The block's default state with {@code props} applied. On a slab, the
     * modern {@code type} becomes the 1.12.2 {@code half}, or the matching
     * double slab block.
     */
    private static IBlockState family(Block block, Map<String, String> props) {
        String type = props.get("type");
        IBlockState state = block.func_176223_P();
        // Only states carrying BlockSlab.field_176554_a get the type translation. Other blocks
        // receive "type" as an ordinary property.
        if (type != null && state.func_177227_a().contains(BlockSlab.field_176554_a)) {
            Map<String, String> rest = new LinkedHashMap<>(props);
            rest.remove("type");
            // A double slab is its own "_double_slab" block; without one, a bottom slab.
            if ("double".equals(type)) {
                ResourceLocation id = block.getRegistryName();
                // For example, mymod:oak_slab looks for mymod:oak_double_slab.
                if (id != null && id.func_110623_a().endsWith("_slab")) {
                    String path = id.func_110623_a();
                    Block full = registered(id.func_110624_b() + ":"
                            + path.substring(0, path.length() - "_slab".length()) + "_double_slab");
                    if (full != null) return finish(full.func_176223_P(), rest);
                }
                // A double slab with no double block becomes a bottom slab. Any type other than
                // top also becomes bottom.
                rest.put("half", "bottom");
            } else {
                rest.put("half", "top".equals(type) ? "top" : "bottom");
            }
            return finish(state, rest);
        }
        return finish(state, props);
    }

    /** Apply {@code props} to {@code state} and pick the preferred duplicate. */
    private static IBlockState finish(IBlockState state, Map<String, String> props) {
        return DuplicateBlocks.preferred(withProps(state, props), props);
    }

    /** Apply every property {@code props} names that {@code state} also accepts. */
    static IBlockState withProps(IBlockState state, Map<String, String> props) {
        IBlockState out = state;
        for (Map.Entry<String, String> e : props.entrySet()) {
            // Water is carried by Resolved.water instead.
            if ("waterlogged".equals(e.getKey())) continue; // 1.12.2 has no waterlogging
            // Retry with the wall-side value spelled as a boolean.
            IBlockState next = BlockStates.with(out, e.getKey(), e.getValue());
            // For example, north=low on a block with a boolean north becomes north=true.
            // Properties the state rejects in both spellings are dropped.
            if (next == null) next = BlockStates.with(out, e.getKey(), wallSide(e.getKey(), e.getValue()));
            if (next != null) out = next;
        }
        return out;
    }

    static String full(String name) {
        // For example, "stone" becomes "minecraft:stone", while "mod:x" is unchanged.
        return name.indexOf(':') < 0 ? "minecraft:" + name : name;
    }

    /**
     * Modern blocks that become 1.12.2 blocks with tile data: beds, banners,
     * heads, flower pots and note blocks, plus a few plain blocks.
     */
    static final class LegacyTiles {
        private static final String[] SKULLS = {"skeleton_skull", "wither_skeleton_skull",
                "zombie_head", "player_head", "creeper_head", "dragon_head"};
        private static final String[] WALL_SKULLS = {"skeleton_wall_skull", "wither_skeleton_wall_skull",
                "zombie_wall_head", "player_wall_head", "creeper_wall_head", "dragon_wall_head"};

        /** Potted plant to 1.12.2 item name and metadata. */
        private static final Map<String, String[]> POTTED = new HashMap<>();

        static {
            String[] woods = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};
            // The metadata is the index, from oak 0 to dark_oak 5.
            for (int i = 0; i < woods.length; i++) POTTED.put(woods[i] + "_sapling", new String[]{"minecraft:sapling", String.valueOf(i)});
            POTTED.put("fern", new String[]{"minecraft:tallgrass", "2"});
            POTTED.put("dandelion", new String[]{"minecraft:yellow_flower", "0"});
            String[] flowers = {"poppy", "blue_orchid", "allium", "azure_bluet",
                    "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy"};
            // The metadata is the index, from poppy 0 to oxeye_daisy 8.
            for (int i = 0; i < flowers.length; i++) POTTED.put(flowers[i], new String[]{"minecraft:red_flower", String.valueOf(i)});
            POTTED.put("red_mushroom", new String[]{"minecraft:red_mushroom", "0"});
            POTTED.put("brown_mushroom", new String[]{"minecraft:brown_mushroom", "0"});
            POTTED.put("dead_bush", new String[]{"minecraft:deadbush", "0"});
            POTTED.put("cactus", new String[]{"minecraft:cactus", "0"});
        }

        private LegacyTiles() {}

        @Nullable
        static Resolved resolve(String path, Map<String, String> props, boolean water) {
            for (EnumDyeColor color : EnumDyeColor.values()) {
                // SILVER is spelled light_gray in modern names.
                String prefix = color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l();
                if (path.equals(prefix + "_bed")) {
                    // The bed's color lives in its tile.
                    NBTTagCompound tile = new NBTTagCompound();
                    tile.func_74768_a("color", color.func_176765_a());
                    return new Resolved(withProps(Blocks.field_150324_C.func_176223_P(), props), tile, water);
                }
                if (path.equals(prefix + "_banner") || path.equals(prefix + "_wall_banner")) {
                    // The banner's base color lives in its tile.
                    NBTTagCompound tile = new NBTTagCompound();
                    tile.func_74768_a("Base", color.func_176767_b());
                    Block block = path.endsWith("_wall_banner")
                            ? Blocks.field_180394_cL : Blocks.field_180393_cK;
                    return new Resolved(withProps(block.func_176223_P(), props), tile, water);
                }
            }
            for (int type = 0; type < SKULLS.length; type++) {
                boolean wall = path.equals(WALL_SKULLS[type]);
                if (!wall && !path.equals(SKULLS[type])) continue;
                NBTTagCompound tile = new NBTTagCompound();
                // The skull type is the index in SKULLS, 0 to 5. WALL_SKULLS must list the same
                // heads in the same order.
                tile.func_74774_a("SkullType", (byte) type);
                IBlockState state = Blocks.field_150465_bP.func_176223_P();
                if (wall) {
                    state = BlockStates.withOrSame(state, "facing",
                            props.containsKey("facing") ? props.get("facing") : "north");
                } else {
                    state = BlockStates.withOrSame(state, "facing", "up");
                    tile.func_74774_a("Rot", (byte) parse(props.get("rotation")));
                }
                return new Resolved(state, tile, water);
            }
            if ("shulker_box".equals(path)) return new Resolved(
                    withProps(Blocks.field_190987_dv.func_176223_P(), props), null, water);
            if ("flower_pot".equals(path)) return new Resolved(
                    Blocks.field_150457_bL.func_176223_P(), new NBTTagCompound(), water);
            if (path.startsWith("potted_")) {
                String[] plant = POTTED.get(path.substring("potted_".length()));
                // Returning null lets the lookup go on to Flattening, the supplied blocks and the
                // fallbacks.
                if (plant == null) return null; // plant with no 1.12.2 item
                NBTTagCompound tile = new NBTTagCompound();
                tile.func_74778_a("Item", plant[0]);
                tile.func_74768_a("Data", Integer.parseInt(plant[1]));
                return new Resolved(Blocks.field_150457_bL.func_176223_P(), tile, water);
            }
            // The pitch goes in the tile.
            if ("note_block".equals(path)) {
                NBTTagCompound tile = new NBTTagCompound();
                tile.func_74774_a("note", (byte) parse(props.get("note")));
                return new Resolved(Blocks.field_150323_B.func_176223_P(), tile, water);
            }
            // Attached stems are fully grown stems in 1.12.2.
            if ("attached_pumpkin_stem".equals(path) || "attached_melon_stem".equals(path)) {
                Block stem = path.contains("pumpkin") ? Blocks.field_150393_bb
                        : Blocks.field_150394_bc;
                // Age 7 is set before the file's properties, so an age in the file would replace
                // it.
                IBlockState state = BlockStates.withOrSame(stem.func_176223_P(), "age", "7");
                return new Resolved(withProps(state, props), null, water);
            }
            if ("pumpkin".equals(path)) return new Resolved(
                    Blocks.field_150423_aK.func_176223_P(), null, water);
            return null;
        }

        /**
         * A missing or malformed number is read as 0.
         */
        private static int parse(@Nullable String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

}
