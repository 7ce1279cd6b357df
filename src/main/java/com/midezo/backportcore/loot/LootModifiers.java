package com.midezo.backportcore.loot;

import com.midezo.backportcore.BackportCore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;

/**
 * Changes a loot table's drops. A modifier takes the current drop list and returns the list to drop.
 *
 * <p>Modifiers come from code ({@link #register} / {@link #unregister}) or from JSON data files
 * (see {@link #reload}). A data file replaces the code modifier with the same id.
 * Modifiers run in the order they were registered, code modifiers first.
 */
public final class LootModifiers {
    /**
     * A registered modifier. {@code modifier} is {@code null} for a data file that is switched off.
     *
     * <p>{@code conditions} must all pass for the modifier to run.
     */
    private static final class Entry {
        final ResourceLocation id;
        final LootCondition[] conditions;
        final LootModifier modifier;

        Entry(ResourceLocation id, LootCondition[] conditions,
              LootModifier modifier) {
            this.id = id;
            this.conditions = conditions;
            this.modifier = modifier;
        }
    }

    /**
     * Reads a JSON modifier of one type. {@link #registerType} registers one;
     * {@link #functions} and {@link #conditions} help read functions and conditions from JSON.
     */
    @FunctionalInterface
    public interface Type {
        /**
         * Reads one file into a modifier.
         *
         * @param json the file.
         * @return the modifier.
         * @throws com.google.gson.JsonSyntaxException if the file is wrong. The file is left out and listed in {@link #failed()}.
         */
        LootModifier parse(JsonObject json);
    }

    /**
     * Gson with the vanilla loot serializers, for reading conditions, functions and ranges.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RandomValueRange.class, new RandomValueRange.Serializer())
            .registerTypeHierarchyAdapter(LootFunction.class, new LootFunctionManager.Serializer())
            .registerTypeHierarchyAdapter(LootCondition.class, new LootConditionManager.Serializer())
            .registerTypeHierarchyAdapter(LootContext.EntityTarget.class, new LootContext.EntityTarget.Serializer())
            .create();

    /**
     * The modifiers from code, by id, in registration order.
     */
    private static final Map<ResourceLocation, Entry> CODE = new LinkedHashMap<>();


    /** The modifiers from data files, by id, rebuilt by {@link #reload}. A file replaces the code modifier with the same id. */
    private static final Map<ResourceLocation, Entry> DATA = new LinkedHashMap<>();


    /** The modifier types by id. {@link #init} registers the built-in ones; code adds more through {@link #registerType}. */
    private static final Map<ResourceLocation, Type> TYPES = new LinkedHashMap<>();

    /** The modifiers that run, built from {@link #CODE} and {@link #DATA}. Replaced as a whole, so readers always see a complete list. */
    private static volatile List<Entry> active = Collections.emptyList();

    /** The data files left out in the last load, with the reason. */
    private static final List<String> FAILED = new ArrayList<>();

    /** The server {@link #DATA} was last loaded for. */
    @Nullable
    private static Object loadedFor;

    /** {@link #init} registers types and a handler, and runs once. */
    private static boolean initialized;

    /**
     * The contexts of the modifier passes running on this thread, innermost on top.
     */
    private static final ThreadLocal<Deque<LootModifierContext>> CURRENT = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * How deep this thread is in nested modifier passes.
     */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private LootModifiers() {
    }

    /** Registers the built-in modifier types and the loot event handler. Runs once. */
    public static synchronized void init() {
        // Without this flag a second call would throw from registerType on the built-in ids.
        if (initialized) {
            return;
        }
        initialized = true;
        registerType(new ResourceLocation("backportcore", "add_item"), LootModifiers::parseAddItem);
        registerType(new ResourceLocation("backportcore", "remove_item"),
                json -> removeItems(ItemMatch.fromJson(json.get("match"))));
        registerType(new ResourceLocation("backportcore", "replace_item"), LootModifiers::parseReplace);
        // "rolls" defaults to 1.
        Type addTable = json -> addTable(new ResourceLocation(JsonUtils.func_151200_h(json, "table")),
                JsonUtils.func_151208_a(json, "rolls", 1));
        registerType(new ResourceLocation("backportcore", "add_table"), addTable);
        // The same Type object serves both ids, so a file may use either.
        registerType(new ResourceLocation("neoforge", "add_table"), addTable); // the same type under the NeoForge id.
        registerType(new ResourceLocation("backportcore", "multiply_count"),
                json -> multiplyCount(ItemMatch.fromJson(json.get("match")), JsonUtils.func_151217_k(json, "factor")));
        // Leaves the drops unchanged.
        registerType(new ResourceLocation("backportcore", "none"), json -> (list, ctx) -> list);
        ModernConditions.register();
        MinecraftForge.EVENT_BUS.register(new LootHooks());
    }

    /**
     * Registers a code modifier. Registering again under the same id replaces it.
     *
     * @param id         the modifier's id.
     * @param conditions all must pass for the modifier to run.
     * @param modifier   the change to the drop list.
     */
    public static synchronized void register(ResourceLocation id, LootCondition[] conditions,
                                             LootModifier modifier) {
        // The array is cloned so later changes to the caller's array do not change the registered
        // conditions.
        CODE.put(id, new Entry(id, conditions.clone(), modifier));
        rebuild();
    }

    /**
     * The plainest case: change one table, whatever it drops. If more conditions are needed, use {@link #register(ResourceLocation, LootCondition[], LootModifier)}.
     */
    public static void register(ResourceLocation id, ResourceLocation table, LootModifier modifier) {
        register(id, new LootCondition[]{new ModernConditions.TableId(table.toString())}, modifier);
    }

    /** Removes a code modifier; the others stay. */
    public static synchronized void unregister(ResourceLocation id) {
        // Unregistering an unknown id leaves the active list untouched.
        if (CODE.remove(id) != null) {
            rebuild();
        }
    }

    /**
     * Registers a JSON modifier type.
     *
     * @throws IllegalArgumentException a type with this id is already registered.
     */
    public static synchronized void registerType(ResourceLocation id, Type type) {
        // A second registration throws instead of replacing, so a type cannot be swapped out after
        // files may have used it.
        if (TYPES.containsKey(id)) {
            throw new IllegalArgumentException("Loot modifier type " + id + " is already registered");
        }
        TYPES.put(id, type);
    }

    /** The ids of the modifiers that run, in order. */
    public static synchronized List<ResourceLocation> ids() {
        // Loads first so the ids match the current server's files.
        ensureLoaded();
        List<ResourceLocation> out = new ArrayList<>();
        for (Entry e : active) {
            out.add(e.id);
        }
        return out;
    }

    /** The data files left out in the last load, with the reason. */
    public static synchronized List<String> failed() {
        // A copy, so callers cannot change FAILED or read it while a reload fills it.
        return new ArrayList<>(FAILED);
    }

    /** Puts the two maps into one list, a file instead of the code modifier under its id. */
    private static void rebuild() {
        // Copies CODE in registration order; files are then appended in file order, so code
        // modifiers always run first.
        Map<ResourceLocation, Entry> all = new LinkedHashMap<>(CODE);
        for (Entry e : DATA.values()) {
            // a file takes over its id, even when it is switched off.
            all.remove(e.id);
        }
        List<Entry> list = new ArrayList<>(all.values());
        for (Entry e : DATA.values()) {
            if (e.modifier != null) {
                list.add(e);
            }
        }
        active = Collections.unmodifiableList(list);
    }

    /** {@code config/backportcore/loot_modifiers}. */
    public static File dropInFolder() {
        return new File(Loader.instance().getConfigDir(), "backportcore/loot_modifiers");
    }

    /**
     * Reads every data file again and rebuilds the list of modifiers.
     *
     * <p>A file that can't be read is logged, listed in {@link #failed()} and left out.
     */
    public static synchronized void reload() {
        // Cleared first so a file removed since the last load no longer counts.
        DATA.clear();
        FAILED.clear();
        Map<ResourceLocation, JsonElement> files = LootModifierFiles.read();
        for (Map.Entry<ResourceLocation, JsonElement> f : files.entrySet()) {
            ResourceLocation id = f.getKey();
            try {
                JsonObject o = JsonUtils.func_151210_l(f.getValue(), id.toString());
                // a switched-off file still replaces the code modifier with its id.
                if (!JsonUtils.func_151209_a(o, "enabled", true)) {
                    // A null modifier is never added by rebuild, so apply never calls it.
                    DATA.put(id, new Entry(id, new LootCondition[0], null));
                    continue;
                }
                DATA.put(id, parse(id, o));
            } catch (RuntimeException e) {
                FAILED.add(id + ": " + e.getMessage());
                BackportCore.LOGGER.error("Loot modifier {} could not be read and is left out: {}", id, e.toString());
            }
        }
        rebuild();
        // Set even when some files failed, so those files are not retried until the next reload or
        // a new server.
        loadedFor = FMLCommonHandler.instance().getMinecraftServerInstance();
        BackportCore.LOGGER.info("Loot modifiers: {} from code, {} from data files ({} left out).",
                CODE.size(), DATA.size(), FAILED.size());
    }

    private static Entry parse(ResourceLocation id, JsonObject o) {
        String typeName = JsonUtils.func_151200_h(o, "type");
        // Lower-cased with Locale.ROOT so a mixed-case type still matches and the result does not
        // depend on the system locale.
        Type type = TYPES.get(new ResourceLocation(typeName.toLowerCase(Locale.ROOT)));
        if (type == null) {
            throw new JsonSyntaxException("Unknown loot modifier type '" + typeName + "'");
        }
        // Conditions are read before the type parses, and a failure in either leaves the whole
        // file out.
        LootCondition[] conditions = conditions(o.get("conditions"));
        return new Entry(id, conditions, type.parse(o));
    }

    /** Reads an array of {@link LootCondition}s; none if {@code json} is null. */
    public static LootCondition[] conditions(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return new LootCondition[0];
        }
        return GSON.fromJson(json, LootCondition[].class);
    }

    /** Reloads the data files once a new server is running. */
    static void ensureLoaded() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // With no server running nothing is loaded; the check outside the lock keeps the common
        // path from locking.
        if (server != null && server != loadedFor) {
            synchronized (LootModifiers.class) {
                // another thread may have loaded it meanwhile.
                if (server != loadedFor) {
                    reload();
                }
            }
        }
    }

    /** The context of the innermost modifier pass on this thread, or {@code null}. */
    @Nullable
    public static LootModifierContext current() {
        // Null when no pass is running on this thread, since peek on an empty deque gives null.
        return CURRENT.get().peek();
    }

    /** Whether any modifier is active. */
    static boolean hasAny() {
        ensureLoaded();
        return !active.isEmpty();
    }

    /**
     * A one-element array is the counter, so it can change without setting the ThreadLocal again.
     */
    static int depth() {
        return DEPTH.get()[0];
    }

    /**
     * The depth and the context stack must move together; every enter needs exactly one exit.
     */
    static void enter(LootModifierContext ctx) {
        DEPTH.get()[0]++;
        CURRENT.get().push(ctx);
    }

    static void exit() {
        CURRENT.get().pop();
        DEPTH.get()[0]--;
    }

    /** Runs each active modifier whose conditions pass, in order, each on the list the one before returned. A modifier that throws is logged and skipped. */
    static List<ItemStack> apply(List<ItemStack> generated, LootModifierContext ctx) {
        ensureLoaded();
        // The volatile field is read once, so a rebuild from another thread during this pass does
        // not change the list being walked.
        List<Entry> entries = active;
        if (entries.isEmpty()) {
            return generated;
        }
        List<ItemStack> list = generated;
        // Pushed before any modifier runs, so a loot roll started from inside a modifier sees a
        // depth above zero and gets this context from current().
        enter(ctx);
        try {
            for (Entry e : entries) {
                try {
                    if (LootConditionManager.func_186638_a(e.conditions, ctx.random(), ctx.lootContext())) {
                        // a null result counts as an empty list.
                        List<ItemStack> out = e.modifier.apply(list, ctx);
                        list = out == null ? new ArrayList<>() : out;
                    }
                } catch (RuntimeException ex) {
                    BackportCore.LOGGER.error("Loot modifier {} failed on {}; skipped.", e.id, ctx, ex);
                }
            }
        } finally {
            // In a finally block so a thrown Error still pops the context; otherwise the depth
            // stays raised for every later roll on this thread.
            exit();
        }
        // the same list without empty stacks is returned as it is.
        if (list == generated && !list.contains(ItemStack.field_190927_a)) {
            return list;
        }
        // otherwise drop null and empty stacks.
        List<ItemStack> clean = new ArrayList<>(list.size());
        for (ItemStack s : list) {
            if (s != null && !s.func_190926_b()) {
                clean.add(s);
            }
        }
        return clean;
    }

    public static LootModifier addItem(ItemStack stack, RandomValueRange count, float chance,
                                       LootFunction... functions) {
        ItemStack base = stack.func_77946_l();
        LootFunction[] fns = functions.clone();
        return (list, ctx) -> {
            Random rand = ctx.random();
            // the chance is rolled before the count.
            if (chance < 1.0F && rand.nextFloat() >= chance) {
                return list;
            }
            int n = count.func_186511_a(rand);
            // A roll of zero or less adds no stack at all.
            if (n <= 0) {
                return list;
            }
            ItemStack s = base.func_77946_l();
            s.func_190920_e(n);
            for (LootFunction f : fns) {
                // each function runs only if its own conditions pass.
                if (LootConditionManager.func_186638_a(f.func_186554_a(), rand, ctx.lootContext())) {
                    s = f.func_186553_a(s, rand, ctx.lootContext());
                }
            }
            // split at the item's max stack size.
            split(s, s.func_190916_E(), list);
            return list;
        };
    }

    public static LootModifier addItem(ItemStack stack) {
        // The count is at least 1, so a stack with count 0 still adds one item.
        return addItem(stack, new RandomValueRange(Math.max(1, stack.func_190916_E())), 1.0F);
    }

    /**
     * @param match decides what is removed; the list the modifier got is changed in place.
     */
    public static LootModifier removeItems(Predicate<ItemStack> match) {
        return (list, ctx) -> {
            // The list is changed in place, so it must be modifiable.
            list.removeIf(match);
            return list;
        };
    }

    /**
     * @param count      if non-{@code null}, how many to give for each replaced stack; else the count of the one replaced.
     */
    public static LootModifier replaceItems(Predicate<ItemStack> match, ItemStack with,
                                            @Nullable RandomValueRange count) {
        ItemStack base = with.func_77946_l();
        return (list, ctx) -> {
            // Stacks keep their order; replacements take the place of the stack they replace.
            List<ItemStack> out = new ArrayList<>(list.size());
            for (ItemStack s : list) {
                if (!match.test(s)) {
                    out.add(s);
                    continue;
                }
                // With a range each matching stack rolls its own count; a count of zero or less
                // removes the stack and adds nothing.
                int n = count == null ? s.func_190916_E() : count.func_186511_a(ctx.random());
                split(base, n, out);
            }
            return out;
        };
    }

    /**
     * @param rolls how many times the table is rolled.
     */
    public static LootModifier addTable(ResourceLocation table, int rolls) {
        return (list, ctx) -> {
            LootTable t = ctx.lootContext().func_186497_e().func_186521_a(table);
            // Rolls of zero or less add nothing; each roll appends the table's drops once more.
            for (int i = 0; i < rolls; i++) {
                list.addAll(t.func_186462_a(ctx.random(), ctx.lootContext()));
            }
            return list;
        };
    }

    /**
     * Multiplies the count of matching stacks. The fractional part becomes one more item with that chance.
     *
     * @param factor 2 is double, 0.5 is half.
     */
    public static LootModifier multiplyCount(Predicate<ItemStack> match, float factor) {
        return (list, ctx) -> {
            List<ItemStack> out = new ArrayList<>(list.size());
            for (ItemStack s : list) {
                if (!match.test(s)) {
                    out.add(s);
                    continue;
                }
                // For a stack of 3 and factor 1.5, exact is 4.5, n is 4, and one time in two it
                // becomes 5; a factor of 0 or less removes the stack.
                float exact = s.func_190916_E() * factor;
                int n = (int) Math.floor(exact);
                // exact - n is always in [0, 1), so it works as a chance.
                if (ctx.random().nextFloat() < exact - n) {
                    n++;
                }
                split(s, n, out);
            }
            return out;
        };
    }

    /** Turns a count too big into several stacks, not one whose count overflows. */
    private static void split(ItemStack stack, int count, List<ItemStack> out) {
        // The max is at least 1, so each pass lowers count and the loop ends; with a max of 64, a
        // count of 130 gives stacks of 64, 64 and 2.
        int max = Math.max(1, stack.func_77976_d());
        while (count > 0) {
            ItemStack s = stack.func_77946_l();
            s.func_190920_e(Math.min(count, max));
            count -= s.func_190916_E();
            out.add(s);
        }
    }

    private static LootModifier parseAddItem(JsonObject json) {
        ItemStack stack = ItemMatch.stack(json);
        // Without "count" the range defaults to 1.0.
        return addItem(stack, ItemMatch.range(json.get("count"), 1.0F),
                JsonUtils.func_151221_a(json, "chance", 1.0F),
                functions(json.get("functions")));
    }

    /**
     * Reads an array of {@link LootFunction}s with the vanilla serializer; none if {@code json} is null.
     */
    public static LootFunction[] functions(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return new LootFunction[0];
        }
        return GSON.fromJson(json, LootFunction[].class);
    }

    private static LootModifier parseReplace(JsonObject json) {
        JsonElement with = json.get("with");
        // Throws so the file is left out and listed in failed().
        if (with == null) {
            throw new JsonSyntaxException("Missing 'with', the item to give instead");
        }
        // A "with" that is not an object, or has no "count", keeps each replaced stack's own
        // count.
        RandomValueRange count = with.isJsonObject() && with.getAsJsonObject().has("count")
                ? ItemMatch.range(with.getAsJsonObject().get("count"), 1.0F) : null;
        return replaceItems(ItemMatch.fromJson(json.get("match")), ItemMatch.stack(with), count);
    }
}
