/*
 * Turns modern structure-processor JSON into factories that make TemplateProcessors for each
 * placed piece. parse accepts a registry name (handed to JigsawPools), an inline array, or an
 * object with a processors array. It maps each processor_type either to a Spec or to the list's
 * single Gravity. Rule processors compile their input, location and position predicates into test
 * objects once. At placement, rule, block_rot and block_age each draw from a Random seeded with
 * ModernTemplate.positionSeed(pos) rather than the Random they are given. The static TAGS table
 * can grow through tag at any time and is read under the class lock; REPORTED holds the
 * unsupported type names already warned about.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

/**
 * Interprets modern structure-processor lists and turns them into
 * {@link TemplateProcessor}s for the blocks of a placed piece.
 *
 * <p>A list is referenced either by registry name or inline, as an array or as an
 * object holding a {@code processors} array. Rules keep their own
 * {@link StateTest}/{@link WorldTest}/{@link PosTest} objects and are tested per block.
 * {@link Spec#build} creates a fresh processor for each pivot.
 */
public final class ModernProcessors {

    /** Block-name tags the lists reference (a rule's input_predicate tag_match). */
    private static final Map<String, Set<String>> TAGS;

    static {
        // Members of the vanilla doors tag.
        List<String> doors = new ArrayList<>();
        // Eight wooden doors plus the iron door below make nine namespaced names in the doors tag.
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
                "crimson", "warped"}) {
            doors.add("minecraft:" + wood + "_door");
        }
        doors.add("minecraft:iron_door");
        TAGS = new HashMap<>();
        TAGS.put("minecraft:doors", new HashSet<>(doors));
    }
    /** Names already reported, so a missing test or processor is logged once. */
    private static final Set<String> REPORTED = Collections.synchronizedSet(new HashSet<String>());
    /** The shared list for parse input that is empty or absent. */
    static final ProcessorList EMPTY = new ProcessorList(Collections.<Spec>emptyList(), null);
    /** Horizontal stair facings block_age picks from. */
    private static final String[] HORIZONTAL =
            {"north", "east", "south", "west"};
    /** Stair halves block_age picks from. */
    private static final String[] HALVES = {"top", "bottom"};
    /**
     * Maps a namespaced stone-family name to its blackstone replacement; several sources share one
     * target, for example both cobblestone and mossy_cobblestone map to blackstone.
     */
    private static final Map<String, String> BLACKSTONE;

    static {
        BLACKSTONE = new HashMap<>();
        String[][] pairs = {
                {"cobblestone", "blackstone"},
                {"mossy_cobblestone", "blackstone"},
                {"stone", "polished_blackstone"},
                {"stone_bricks", "polished_blackstone_bricks"},
                {"mossy_stone_bricks", "polished_blackstone_bricks"},
                {"cobblestone_stairs", "blackstone_stairs"},
                {"mossy_cobblestone_stairs", "blackstone_stairs"},
                {"stone_stairs", "polished_blackstone_stairs"},
                {"stone_brick_stairs", "polished_blackstone_brick_stairs"},
                {"mossy_stone_brick_stairs", "polished_blackstone_brick_stairs"},
                {"cobblestone_slab", "blackstone_slab"},
                {"mossy_cobblestone_slab", "blackstone_slab"},
                {"smooth_stone_slab", "polished_blackstone_slab"},
                {"stone_slab", "polished_blackstone_slab"},
                {"stone_brick_slab", "polished_blackstone_brick_slab"},
                {"mossy_stone_brick_slab", "polished_blackstone_brick_slab"},
                {"stone_brick_wall", "polished_blackstone_brick_wall"},
                {"mossy_stone_brick_wall", "polished_blackstone_brick_wall"},
                {"cobblestone_wall", "blackstone_wall"},
                {"mossy_cobblestone_wall", "blackstone_wall"},
                {"chiseled_stone_bricks", "chiseled_polished_blackstone"},
                {"cracked_stone_bricks", "cracked_polished_blackstone_bricks"},
                {"iron_bars", "chain"}
        };
        // Both sides of every pair get the minecraft: prefix, so lookups must use full namespaced
        // names as TemplateBlock.name() returns them.
        for (String[] p : pairs) {
            BLACKSTONE.put("minecraft:" + p[0], "minecraft:" + p[1]);
        }
    }

    private ModernProcessors() {
    }

    /**
     * Adds block names to a tag, so a structure list's tag_match can reach them.
     * Additive and idempotent.
     */
    public static synchronized void tag(String tag, String... modernNames) {
        // Tag and member names both go through ModernPalette.full, the same form tag_match and
        // inTag use, so a lookup keyed by the parsed tag finds these entries.
        Set<String> names = TAGS.computeIfAbsent(ModernPalette.full(tag),
                k -> new HashSet<String>());
        for (String name : modernNames) {
            names.add(ModernPalette.full(name));
        }
    }

    /**
     * One list's processors as specs to be built per pivot, plus an optional gravity.
     */
    public static final class ProcessorList {
        /**
         * Specs rather than processors are kept, because rule processors need the pivot, which is
         * known only when a piece is placed.
         */
        final List<Spec> specs;
        /** Null when the list carries no gravity. */
        @Nullable
        final Gravity gravity;

        ProcessorList(List<Spec> specs, @Nullable Gravity gravity) {
            this.specs = specs;
            this.gravity = gravity;
        }

        /** One fresh template instance per spec, with the pivot captured where it is read. */
        public List<TemplateProcessor> build(BlockPos pivot) {
            // Only rule specs read the pivot, through linear_pos or axis_aligned_linear_pos
            // position predicates; every other spec ignores it.
            List<TemplateProcessor> out = new ArrayList<>(specs.size());
            for (Spec spec : specs) {
                out.add(spec.build(pivot));
            }
            return out;
        }

        @Nullable
        public Gravity gravity() {
            return gravity;
        }

        /**
         * A list with no specs still counts as non-empty when it carries a gravity.
         */
        public boolean isEmpty() {
            return specs.isEmpty() && gravity == null;
        }
    }

    /**
     * What a gravity processor asks of a placed piece: settle it onto the surface given by
     * {@link #heightmap}, offset by {@link #offset}. {@link #parse} keeps only the last
     * gravity processor of a list.
     */
    public static final class Gravity {
        /** Defaults to WORLD_SURFACE_WG. */
        public final String heightmap;
        /**
         * Zero when the gravity processor has no offset key.
         */
        public final int offset;

        Gravity(String heightmap, int offset) {
            this.heightmap = heightmap;
            this.offset = offset;
        }
    }

    /**
     * Builds the processors for a modern piece from its list reference: a registry name,
     * an array of processors, or an object holding a {@code processors} array.
     */
    public static ProcessorList parse(@Nullable JsonElement json) {
        // Null input returns the shared EMPTY list instead of a new one.
        if (json == null || json.isJsonNull()) {
            return EMPTY;
        }
        // A bare string is taken as a registry name and resolved by JigsawPools rather than parsed
        // here.
        if (json.isJsonPrimitive()) {
            return JigsawPools.processorList(new ResourceLocation(json.getAsString()));
        }
        // An object without a processors key falls back to an empty array, giving a new list that
        // has no specs and no gravity.
        JsonArray array = json.isJsonArray()
                ? json.getAsJsonArray()
                : json.getAsJsonObject().has("processors")
                        ? json.getAsJsonObject().getAsJsonArray("processors")
                        : new JsonArray();

        List<Spec> specs = new ArrayList<>();
        // Each gravity processor overwrites this, so only the last one in the array survives.
        Gravity gravity = null;
        for (JsonElement e : array) {
            JsonObject p = e.getAsJsonObject();
            // Types are normalised through ModernPalette.full before the switch, so the cases only
            // need to list minecraft:-prefixed names; a missing processor_type counts as nop.
            String type = ModernPalette.full(string(p, "processor_type", "minecraft:nop"));
            switch (type) {
                case "minecraft:rule":
                    specs.add(rule(p.getAsJsonArray("rules")));
                    break;
                case "minecraft:block_ignore": {
                    Set<String> names = new HashSet<>();
                    // Each entry's Name is normalised the same way, so it compares equal to
                    // TemplateBlock.name() in the lambda below.
                    for (JsonElement b : p.getAsJsonArray("blocks")) {
                        names.add(ModernPalette.full(b.getAsJsonObject().get("Name").getAsString()));
                    }
                    // Listed blocks are dropped from the piece.
                    specs.add(pivot -> (w, pos, bl, rand) -> names.contains(bl.name()) ? null : bl);
                    break;
                }
                case "minecraft:block_rot": {
                    // Without integrity the value is 1.0, and blockRot then keeps every block.
                    float integrity = p.has("integrity") ? p.get("integrity").getAsFloat() : 1.0F;
                    specs.add(pivot -> blockRot(integrity));
                    break;
                }
                case "minecraft:gravity":
                    gravity = new Gravity(string(p, "heightmap", "WORLD_SURFACE_WG"),
                            p.has("offset") ? p.get("offset").getAsInt() : 0);
                    break;
                case "minecraft:block_age": {
                    // This key is read unconditionally, unlike integrity and offset, which have
                    // defaults.
                    float mossiness = p.get("mossiness").getAsFloat();
                    specs.add(pivot -> blockAge(mossiness));
                    break;
                }
                case "minecraft:blackstone_replace":
                    specs.add(pivot -> blackstoneReplace());
                    break;
                case "minecraft:lava_submerged_block":
                    specs.add(pivot -> lavaSubmerged());
                    break;
                // These two are accepted silently: they add nothing and log no warning.
                case "minecraft:jigsaw_replacement":
                case "minecraft:nop":
                    break;
                default:
                    // REPORTED is shared with unknown(), so a name is warned about once across
                    // both processor types and predicate types.
                    if (REPORTED.add(type)) {
                        BackportCore.LOGGER.warn("Structure processor {} is not supported; it is skipped.", type);
                    }
                    break;
            }
        }
        return new ProcessorList(specs, gravity);
    }

    /**
     * Tests the template block being placed; the Random is the position-seeded one shared by all
     * tests of the current block.
     */
    private interface StateTest {
        boolean test(TemplateBlock block, Random random);
    }

    /**
     * Tests the block state that the world holds at the target position before placement.
     */
    private interface WorldTest {
        boolean test(IBlockState state, Random random);
    }

    /**
     * Takes the block's position and the piece pivot, so distance-based chances can be computed.
     */
    private interface PosTest {
        boolean test(BlockPos g, BlockPos pivot, Random random);
    }

    /**
     * Builds a new TemplateProcessor for a given pivot; every processor type in parse is wrapped
     * in one.
     */
    interface Spec {
        TemplateProcessor build(BlockPos pivot);
    }

    /**
     * One compiled rule entry: the three predicates that must all pass, and the state text to put
     * in their place.
     */
    private static final class Rule {
        final StateTest input;
        final WorldTest location;
        final PosTest position;
        final String output;
        /** output_nbt carried onto the output block's tile entity. */
        @Nullable
        final net.minecraft.nbt.NBTTagCompound nbt;

        Rule(StateTest input, WorldTest location, PosTest position,
                String output, @Nullable net.minecraft.nbt.NBTTagCompound nbt) {
            this.input = input;
            this.location = location;
            this.position = position;
            this.output = output;
            this.nbt = nbt;
        }
    }

    /**
     * A list of rules, tested in order against the input block, the block already in the
     * world, and the position, with a Random seeded from the position. The first rule that
     * matches replaces the block.
     */
    private static Spec rule(JsonArray rules) {
        // Rules stay in JSON order; that order decides which rule wins when several would match.
        final List<Rule> list = new ArrayList<>();
        for (JsonElement e : rules) {
            JsonObject r = e.getAsJsonObject();
            net.minecraft.nbt.NBTTagCompound nbt = null;
            // output_nbt may be an SNBT string or a JSON object; an object is serialised with
            // toString before it is parsed.
            if (r.has("output_nbt")) {
                try {
                    JsonElement n = r.get("output_nbt");
                    // If parsing fails, the warning is logged and the rule is kept with nbt left
                    // null, so it still swaps the block but adds no tile data.
                    nbt = net.minecraft.nbt.JsonToNBT.func_180713_a(
                            n.isJsonPrimitive() ? n.getAsString() : n.toString());
                } catch (Exception ex) {
                    com.midezo.backportcore.BackportCore.LOGGER.warn(
                            "A rule processor's output_nbt could not be read: {}",
                            r.get("output_nbt"), ex);
                }
            }
            list.add(new Rule(
                    stateTest(r.getAsJsonObject("input_predicate")),
                    worldTest(r.getAsJsonObject("location_predicate")),
                    posTest(r.has("position_predicate") ? r.getAsJsonObject("position_predicate") : null),
                    stateText(r.getAsJsonObject("output_state")),
                    nbt));
        }
        // The pivot is captured here per built processor, while the compiled rule list is shared
        // by every processor this spec builds.
        return pivot -> (world, pos, block, random) -> {
            // A new Random is seeded for every block, so the draws depend on the position rather
            // than on placement order or the supplied random.
            Random r = new Random(ModernTemplate.positionSeed(pos));
            // The world state is read once per block and reused by every rule's location test.
            final net.minecraft.block.state.IBlockState here = world.func_180495_p(pos);
            for (Rule rule : list) {
                // Tests short-circuit in the order input, location, position, so a random draw is
                // used only when the earlier tests pass; this shifts the sequence later rules see.
                if (rule.input.test(block, r)
                        && rule.location.test(here, r)
                        && rule.position.test(pos, pivot, r)) {
                    TemplateBlock out = block.replacedBy(rule.output);
                    // The output name goes through replacedBy; the NBT, when present, is attached
                    // to the replaced block.
                    return rule.nbt == null ? out : out.withTile(rule.nbt);
                }
            }
            // If no rule matches, the block is returned unchanged, not dropped.
            return block;
        };
    }

    private static StateTest stateTest(JsonObject p) {
        // A missing predicate_type counts as always_true.
        String type = ModernPalette.full(string(p, "predicate_type", "minecraft:always_true"));
        switch (type) {
            case "minecraft:block_match": {
                String name = ModernPalette.full(p.get("block").getAsString());
                // Input-side block_match compares names only and ignores any probability key.
                return (b, r) -> b.name().equals(name);
            }
            case "minecraft:random_block_match": {
                String name = ModernPalette.full(p.get("block").getAsString());
                float chance = p.get("probability").getAsFloat();
                // The chance is drawn only when the name matches, so non-matching blocks use no
                // random draw.
                return (b, r) -> b.name().equals(name) && r.nextFloat() < chance;
            }
            case "minecraft:blockstate_match": {
                JsonObject s = p.getAsJsonObject("block_state");
                String name = ModernPalette.full(s.get("Name").getAsString());
                final Map<String, String> props = props(s);
                // Props listed in the predicate must match; the block may carry more props than
                // that.
                return (b, r) -> b.name().equals(name) && sameProps(b.props(), props);
            }
            case "minecraft:random_blockstate_match": {
                JsonObject s = p.getAsJsonObject("block_state");
                String name = ModernPalette.full(s.get("Name").getAsString());
                final Map<String, String> props = props(s);
                float chance = p.get("probability").getAsFloat();
                return (b, r) -> b.name().equals(name) && sameProps(b.props(), props) && r.nextFloat() < chance;
            }
            case "minecraft:tag_match": {
                // Carried unresolved so the tables can change after this list is built;
                // {@link #inTag} reads them live.
                String tag = ModernPalette.full(p.get("tag").getAsString());
                // The tag name is captured, not its members, so a tag created or grown later
                // through tag() still counts.
                return (b, r) -> inTag(tag, b.name());
            }
            case "minecraft:always_true":
                return (b, r) -> true;
            // Unknown predicate types are reported once and compile to a test that always fails,
            // so the rule never fires.
            default:
                unknown(type);
                return (b, r) -> false;
        }
    }

    /**
     * A missing predicate_type means always_true, the same default as the input side.
     */
    private static WorldTest worldTest(JsonObject p) {
        String type = ModernPalette.full(string(p, "predicate_type", "minecraft:always_true"));
        switch (type) {
            case "minecraft:always_true":
                return (s, r) -> true;
            case "minecraft:block_match":
            case "minecraft:random_block_match": {
                String name = ModernPalette.full(p.get("block").getAsString());
                // Without a probability the chance is above 1, so no roll is made.
                float chance = p.has("probability") ? p.get("probability").getAsFloat() : 2.0F;
                // With the default chance of 2.0 the chance > 1.0 branch short-circuits, so no
                // draw is made; a plain block_match that does have probability is still rolled.
                return (s, r) -> sameBlock(s, name) && (chance > 1.0F || r.nextFloat() < chance);
            }
            case "minecraft:blockstate_match":
            case "minecraft:random_blockstate_match": {
                String text = stateText(p.getAsJsonObject("block_state"));
                float chance = p.has("probability") ? p.get("probability").getAsFloat() : 2.0F;
                // The wanted state is resolved from the text on each call rather than once at
                // parse time.
                return (s, r) -> {
                    IBlockState want = ModernPalette.resolve(text).state;
                    // Compared by identity with ==, so the world state must be exactly the
                    // resolved state, with every property equal, not just the same block.
                    return want != null && s == want && (chance > 1.0F || r.nextFloat() < chance);
                };
            }
            default:
                unknown(type);
                return (s, r) -> false;
        }
    }

    /** Whether the world state is the modern-named block; air and liquids are matched by material. */
    private static boolean sameBlock(IBlockState state, String modernName) {
        // The air names are checked by material only; the water and lava names also need a
        // BlockLiquid block.
        switch (modernName) {
            case "minecraft:air":
            case "minecraft:cave_air":
            case "minecraft:void_air":
                return state.func_185904_a() == Material.field_151579_a;
            case "minecraft:water":
                return state.func_185904_a() == Material.field_151586_h
                        && state.func_177230_c() instanceof BlockLiquid;
            case "minecraft:lava":
                return state.func_185904_a() == Material.field_151587_i
                        && state.func_177230_c() instanceof BlockLiquid;
            // Other names resolve through ModernPalette and are compared by block, ignoring the
            // state's properties; a name that does not resolve never matches.
            default: {
                IBlockState want = ModernPalette.resolve(modernName).state;
                return want != null && want.func_177230_c() == state.func_177230_c();
            }
        }
    }

    private static PosTest posTest(@Nullable JsonObject p) {
        // Rules without a position_predicate get a test that always passes.
        if (p == null) {
            return (g, pv, r) -> true;
        }
        String type = ModernPalette.full(string(p, "predicate_type", "minecraft:always_true"));
        switch (type) {
            case "minecraft:always_true":
                return (g, pv, r) -> true;
            case "minecraft:linear_pos": {
                float minChance = f(p, "min_chance", 0.0F);
                float maxChance = f(p, "max_chance", 0.0F);
                int minDist = p.has("min_dist") ? p.get("min_dist").getAsInt() : 0;
                int maxDist = p.has("max_dist") ? p.get("max_dist").getAsInt() : 0;
                return (g, pv, r) -> {
                    // Manhattan distance from the pivot.
                    int d = Math.abs(g.func_177958_n() - pv.func_177958_n())
                            + Math.abs(g.func_177956_o() - pv.func_177956_o())
                            + Math.abs(g.func_177952_p() - pv.func_177952_p());
                    // Example: min_chance 0, max_chance 0.5, min_dist 0, max_dist 10, d = 4 gives
                    // t = 0.4 and a chance of 0.2, passing when the roll is at most 0.2; d = 15
                    // gives t = 1.5, clamped to 0.5.
                    return r.nextFloat() <= clampedLerp(minChance, maxChance, inverseLerp(d, minDist, maxDist));
                };
            }
            case "minecraft:axis_aligned_linear_pos": {
                float minChance = f(p, "min_chance", 0.0F);
                float maxChance = f(p, "max_chance", 0.0F);
                int minDist = p.has("min_dist") ? p.get("min_dist").getAsInt() : 0;
                int maxDist = p.has("max_dist") ? p.get("max_dist").getAsInt() : 0;
                // Any axis value other than "x" or "z", including a missing one, measures along y.
                String axis = string(p, "axis", "y");
                return (g, pv, r) -> {
                    int d = "x".equals(axis) ? Math.abs(g.func_177958_n() - pv.func_177958_n())
                            : "z".equals(axis) ? Math.abs(g.func_177952_p() - pv.func_177952_p())
                            : Math.abs(g.func_177956_o() - pv.func_177956_o());
                    // Same chance curve as linear_pos, but the distance runs along one axis only.
                    return r.nextFloat() <= clampedLerp(minChance, maxChance, inverseLerp(d, minDist, maxDist));
                };
            }
            default:
                unknown(type);
                return (g, pv, r) -> false;
        }
    }

    /**
     * Gives 0 at min and 1 at max; values outside that range give results below 0 or above 1,
     * which clampedLerp then clamps.
     */
    private static double inverseLerp(double value, double min, double max) {
        return (value - min) / (max - min);
    }

    /**
     * t below 0 returns a, and above 1 returns b; otherwise it blends linearly, so a = 0.1, b =
     * 0.9, t = 0.5 gives 0.5.
     */
    private static double clampedLerp(double a, double b, double t) {
        return t < 0.0 ? a : t > 1.0 ? b : a + t * (b - a);
    }

    public static TemplateProcessor blockRot(float integrity) {
        return (w, pos, block, rand) -> {
            Random r = new Random(ModernTemplate.positionSeed(pos));
            // Example: integrity 0.25 and a roll of 0.6 give null, so the block is dropped; a roll
            // of 0.2 keeps it. Integrity at or above 1 keeps every block without comparing the
            // roll.
            return integrity < 1.0F && !(r.nextFloat() <= integrity) ? null : block;
        };
    }

    public static TemplateProcessor blockAge(float mossiness) {
        return (w, pos, block, rand) -> {
            Random r = new Random(ModernTemplate.positionSeed(pos));
            String name = block.name();
            String out = null;
            // Full stone bricks, stone and chiseled stone bricks age only on half of the rolls;
            // otherwise they stay as they are.
            if (name.equals("minecraft:stone_bricks")
                    || name.equals("minecraft:stone")
                    || name.equals("minecraft:chiseled_stone_bricks")) {
                if (r.nextFloat() < 0.5F) {
                    // Both randomStairs calls run before pick, so four draws are always used here
                    // whichever set wins, which keeps later draws for this position fixed.
                    String[] plain = {"minecraft:cracked_stone_bricks", randomStairs(r, "minecraft:stone_brick_stairs")};
                    String[] mossy = {"minecraft:mossy_stone_bricks", randomStairs(r, "minecraft:mossy_stone_brick_stairs")};
                    out = pick(r, mossiness, plain, mossy);
                }
            } else if (name.endsWith("_stairs")) {
                String facing = block.props().get("facing");
                String half = block.props().get("half");
                if (r.nextFloat() < 0.5F) {
                    String[] plain = {"minecraft:stone_slab", "minecraft:stone_brick_slab"};
                    // When the block has no facing or half, the mossy stairs use north and bottom.
                    String[] mossy = {
                            "minecraft:mossy_stone_brick_stairs[facing=" + (facing == null ? "north" : facing)
                                    + ",half=" + (half == null ? "bottom" : half) + "]",
                            "minecraft:mossy_stone_brick_slab"
                    };
                    out = pick(r, mossiness, plain, mossy);
                }
            } else if (name.endsWith("_slab")) {
                // Slabs and walls are never cracked; they only turn mossy with chance mossiness.
                out = r.nextFloat() < mossiness ? "minecraft:mossy_stone_brick_slab" : null;
            } else if (name.endsWith("_wall")) {
                out = r.nextFloat() < mossiness ? "minecraft:mossy_stone_brick_wall" : null;
            } else if (name.equals("minecraft:obsidian")) {
                // Obsidian ignores mossiness and becomes crying obsidian on 15 percent of the
                // rolls.
                out = r.nextFloat() < 0.15F ? "minecraft:crying_obsidian" : null;
            }
            // A null out means the block is kept unchanged.
            return out == null ? block : block.replacedBy(out);
        };
    }

    /**
     * Draws the facing first, then the half, each uniformly from its table.
     */
    private static String randomStairs(Random r, String name) {
        String facing = HORIZONTAL[r.nextInt(4)];
        String half = HALVES[r.nextInt(2)];
        return name + "[facing=" + facing + ",half=" + half + "]";
    }

    /** Picks from the mossy set with chance mossiness, otherwise from the plain set. */
    private static String pick(Random r, float mossiness, String[] plain, String[] mossy) {
        // Two draws: one for the set, then an index into it; both sets here hold two entries, so
        // each is picked with equal chance within its set.
        String[] from = r.nextFloat() < mossiness ? mossy : plain;
        return from[r.nextInt(from.length)];
    }

    /**
     * Swaps stone-family blocks for their blackstone counterparts, keeping the facing,
     * half and type properties.
     */
    public static TemplateProcessor blackstoneReplace() {
        return (w, pos, block, rand) -> {
            // Names not in BLACKSTONE pass through unchanged.
            String to = BLACKSTONE.get(block.name());
            if (to == null) {
                return block;
            }
            List<String> keep = new ArrayList<>();
            // Only these three keys carry over, in this fixed order; for example,
            // stone_stairs[facing=east,half=top,shape=straight] becomes
            // polished_blackstone_stairs[facing=east,half=top], dropping shape.
            for (String key : Arrays.asList("facing", "half", "type")) {
                String v = block.props().get(key);
                if (v != null) {
                    keep.add(key + "=" + v);
                }
            }
            return block.replacedBy(keep.isEmpty() ? to : to + "[" + String.join(",", keep) + "]");
        };
    }

    /**
     * Turns a block that is not a full block into lava where the world already holds lava.
     * Full blocks are left alone.
     */
    public static TemplateProcessor lavaSubmerged() {
        return (w, pos, block, rand) -> {
            final net.minecraft.block.state.IBlockState here = w.func_180495_p(pos);
            // Lava is recognised the same way sameBlock matches minecraft:lava: by material plus a
            // BlockLiquid block.
            boolean lava = here.func_185904_a() == net.minecraft.block.material.Material.field_151587_i
                    && here.func_177230_c() instanceof net.minecraft.block.BlockLiquid;
            final net.minecraft.block.state.IBlockState state = block.state();
            // A template block with no resolved state counts as not full, so it is turned into
            // lava where lava is present.
            boolean full = state != null && state.func_185917_h();
            return lava && !full ? block.replacedBy("minecraft:lava") : block;
        };
    }

    private static boolean inTag(String tag, String name) {
        // Locks on the class, the same monitor the synchronized tag() method holds, so a read
        // never overlaps a write to TAGS or its sets.
        synchronized (ModernProcessors.class) {
            Set<String> names = TAGS.get(tag);
            return names != null && names.contains(name);
        }
    }

    private static boolean sameProps(final Map<String, String> have, final Map<String, String> want) {
        // Every wanted key must be present with an equal value; a missing key compares against
        // null and fails. An empty wanted map matches any block.
        for (Map.Entry<String, String> e : want.entrySet()) {
            if (!e.getValue().equals(have.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> props(JsonObject state) {
        final Map<String, String> out = new LinkedHashMap<>();
        // Each property value is read as a string, so numeric JSON values become their text form.
        if (state.has("Properties")) {
            for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("Properties").entrySet()) {
                out.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return out;
    }

    /** name[k=v,...] in the form the palette resolves, used for output states. */
    static String stateText(JsonObject state) {
        // Example: Name oak_stairs with Properties facing east and half top gives
        // minecraft:oak_stairs[facing=east,half=top], assuming full adds the minecraft prefix;
        // properties keep the order of the JSON object because props uses a LinkedHashMap.
        final String name = ModernPalette.full(state.get("Name").getAsString());
        final Map<String, String> props = props(state);
        if (props.isEmpty()) {
            return name;
        }
        StringBuilder out = new StringBuilder(name).append('[');
        boolean first = true;
        for (Map.Entry<String, String> e : props.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            out.append(e.getKey()).append('=').append(e.getValue());
        }
        return out.append(']').toString();
    }

    private static String string(JsonObject o, String key, String fallback) {
        return o.has(key) ? o.get(key).getAsString() : fallback;
    }

    private static float f(JsonObject o, String key, float fallback) {
        return o.has(key) ? o.get(key).getAsFloat() : fallback;
    }

    /** Reported once, then it never matches. */
    private static void unknown(String type) {
        // Shares REPORTED with parse, so each unsupported name is logged only once per run.
        if (REPORTED.add(type)) {
            BackportCore.LOGGER.warn("Structure rule test {} is not supported; it never matches.", type);
        }
    }
}
