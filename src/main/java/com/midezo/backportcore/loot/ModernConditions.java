/*
 * Adds condition types from newer loot data formats to the legacy condition registry, each paired
 * with a serializer that reads and writes its JSON. register() builds one Simple serializer per
 * name from a read lambda and a write lambda and passes it to add(), which keeps going when
 * another mod already holds a name. The composite and inverted conditions deserialize their nested
 * terms through the same context, so any registered condition can be nested, including these.
 * match_tool turns newer item predicates into one legacy predicate per item when the table is
 * read.
 */
package com.midezo.backportcore.loot;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.structure.ModernItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.item.ItemStack;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;

/**
 * Loot conditions from newer data formats, registered under the names that
 * data uses. Table-id and block-state conditions read their inputs from
 * {@link LootModifiers#current()} and fail without it.
 */
public final class ModernConditions {

    private ModernConditions() {}

    /**
     * Registers nine serializers. Each write lambda emits the keys its read side consumes, so a
     * condition written out can be read back.
     */
    static void register() {
        // The stored predicate JSON is written back as given, not the rewritten per-item
        // predicates, so the output stays in the newer format.
        add(new Simple<>("minecraft:match_tool", MatchTool.class, MatchTool::read, (j, c) -> j.add("predicate", c.json)));
        // Reading goes through tableId(), so a table_id condition also accepts the loot_table_id
        // key.
        add(new Simple<>("backportcore:table_id", TableId.class, (j, x) -> new TableId(tableId(j, "table_id")), (j, c) -> j.addProperty("table_id", c.id)));
        // Each id gets its own condition class so each can be registered.
        add(new Simple<>("forge:loot_table_id", ForgeTableId.class, (j, x) -> new ForgeTableId(tableId(j, "loot_table_id")), (j, c) -> j.addProperty("loot_table_id", c.id)));
        add(new Simple<>("neoforge:loot_table_id", NeoForgeTableId.class, (j, x) -> new NeoForgeTableId(tableId(j, "loot_table_id")), (j, c) -> j.addProperty("loot_table_id", c.id)));
        // Reading uses the passed deserialization context, while writing uses LootModifiers.GSON
        // rather than the serialization context.
        add(new Simple<>("minecraft:inverted", Inverted.class, (j, x) -> new Inverted(x.deserialize(j.get("term"), LootCondition.class)), (j, c) -> j.add("term", LootModifiers.GSON.toJsonTree(c.term, LootCondition.class))));
        add(new Simple<>("minecraft:any_of", AnyOf.class, (j, x) -> new AnyOf(terms(j, x)), Composite::write));
        // Another name for any_of.
        add(new Simple<>("minecraft:alternative", Alternative.class, (j, x) -> new Alternative(terms(j, x)), Composite::write));
        add(new Simple<>("minecraft:all_of", AllOf.class, (j, x) -> new AllOf(terms(j, x)), Composite::write));
        // The properties keep the order they were read in, because read() collects them into a
        // LinkedHashMap.
        add(new Simple<>("minecraft:block_state_property", BlockStateProperty.class, BlockStateProperty::read,
                (j, c) -> {
                    j.addProperty("block", c.block.toString());
                    JsonObject p = new JsonObject();
                    for (Map.Entry<String, String> e : c.properties.entrySet())
                        p.addProperty(e.getKey(), e.getValue());
                    j.add("properties", p);
                }));
    }

    /**
     * Registers a condition serializer; one that collides with an existing
     * registration is left to the mod that registered it first.
     */
    private static void add(LootCondition.Serializer<?> serializer) {
        // The registry throws on duplicates.
        try {
            LootConditionManager.func_186639_a(serializer);
        } catch (IllegalArgumentException e) {
            // Logged and not rethrown, so register() goes on to the remaining serializers.
            BackportCore.LOGGER.info("Loot condition {} is already registered by another mod; Core leaves it to that mod.",
                    serializer.func_186602_a());
        }
    }

    /**
     * Reads the table id under {@code key}, falling back to the other key
     * name. An id ending in {@code *} is a prefix wildcard and is kept as
     * written; any other id is normalized.
     */
    private static String tableId(JsonObject json, String key) {
        // When the asked-for key is absent, the other name is tried, so "loot_table_id" works for
        // table_id and the reverse.
        String v = json.has(key) ? JsonUtils.func_151200_h(json, key)
                : JsonUtils.func_151200_h(json, key.equals("table_id") ? "loot_table_id" : "table_id");
        return v.endsWith("*") ? v : new ResourceLocation(v).toString();
    }

    private static LootCondition[] terms(JsonObject json, JsonDeserializationContext ctx) {
        // Each element of the "terms" array is deserialized as a LootCondition through the
        // context.
        return ctx.deserialize(JsonUtils.func_151214_t(json, "terms"), LootCondition[].class);
    }

    /**
     * A condition serializer built from a read and a write function.
     */
    private static final class Simple<T extends LootCondition> extends LootCondition.Serializer<T> {
        private final BiFunction<JsonObject, JsonDeserializationContext, T> read;
        private final BiConsumer<JsonObject, T> write;

        Simple(String name, Class<T> type,
               BiFunction<JsonObject, JsonDeserializationContext, T> read,
               BiConsumer<JsonObject, T> write) {
            // The registry key comes from the name, and the class ties conditions of that type
            // back to this serializer, which is why every name needs a distinct class.
            super(new ResourceLocation(name), type);
            this.read = read;
            this.write = write;
        }

        @Override
        public void func_186605_a(JsonObject json, T value, JsonSerializationContext context) {
            write.accept(json, value);
        }

        @Override
        public T func_186603_b(JsonObject json, JsonDeserializationContext context) {
            return read.apply(json, context);
        }
    }

    /**
     * minecraft:match_tool. Passes when the tool matches any of the item
     * predicates built from the JSON.
     */
    public static final class MatchTool implements LootCondition {
        /**
         * Kept only so the serializer can write the condition back unchanged.
         */
        final JsonElement json;
        /**
         * One predicate per listed item. An "items" value that is an empty array gives an empty
         * array here, so the condition never passes.
         */
        private final ItemPredicate[] anyOf;

        MatchTool(JsonElement json, ItemPredicate[] anyOf) { this.json = json; this.anyOf = anyOf; }

        static MatchTool read(JsonObject json, JsonDeserializationContext ctx) {
            JsonElement predicate = json.has("predicate") ? json.get("predicate") : new JsonObject();
            return new MatchTool(predicate, predicates(predicate));
        }

        /**
         * Turns a newer-format item predicate ({@code items} list or single
         * name, {@code predicates} wrapper) into one matcher per item. Item
         * tags are refused.
         */
        static ItemPredicate[] predicates(JsonElement predicate) {
            JsonObject o = JsonUtils.func_151210_l(predicate, "predicate");
            JsonObject base = new JsonObject();
            // Every key except items and predicates is copied, so the other constraints apply to
            // each per-item predicate unchanged.
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (!e.getKey().equals("items") && !e.getKey().equals("predicates"))
                    base.add(e.getKey(), e.getValue());
            // Of the predicates wrapper only minecraft:enchantments is kept.
            if (o.has("predicates")) {
                JsonObject sub = JsonUtils.func_152754_s(o, "predicates");
                // For example, {"predicates":{"minecraft:enchantments":[...]}} becomes
                // "enchantments":[...]. This replaces any "enchantments" key already in base.
                if (sub.has("minecraft:enchantments"))
                    base.add("enchantments", sub.get("minecraft:enchantments"));
            }
            if (!o.has("items"))
                return new ItemPredicate[] { ItemPredicate.func_192492_a(base) };
            JsonElement items = o.get("items");
            JsonArray names = items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
            // A single name is wrapped, so "items":"minecraft:shears" is handled like
            // ["minecraft:shears"].
            if (!items.isJsonArray()) names.add(items);
            ItemPredicate[] out = new ItemPredicate[names.size()];
            for (int i = 0; i < out.length; i++) {
                String name = JsonUtils.func_151206_a(names.get(i), "items");
                // Tags are refused before any registry lookup.
                if (name.startsWith("#"))
                    throw new JsonSyntaxException("Item tags (" + name + ") are not supported in match_tool; list the items");
                JsonObject one = new JsonObject();
                // Copying base for each item keeps the item and data added below from leaking into
                // the next item's predicate.
                for (Map.Entry<String, JsonElement> e : base.entrySet()) one.add(e.getKey(), e.getValue());
                // A name the item registry knows is used as is; otherwise the
                // modern item's stack supplies the item id and, for items
                // with subtypes, its metadata.
                net.minecraft.item.Item legacy = net.minecraft.item.Item.field_150901_e.func_82594_a(new ResourceLocation(name));
                if (legacy != null) {
                    one.addProperty("item", name);
                } else {
                    net.minecraft.item.ItemStack modern = ModernItems.stack(name);
                    // When the stack test fails, the name is refused as unknown at load time.
                    if (modern.func_190926_b())
                        throw new JsonSyntaxException("Unknown item '" + name + "'");
                    one.addProperty("item", String.valueOf(modern.func_77973_b().getRegistryName()));
                    // Data is added only for items with subtypes and only when the predicate did
                    // not set its own, so an explicit "data" wins.
                    if (modern.func_77981_g() && !one.has("data"))
                        one.add("data", new JsonPrimitive(modern.func_77960_j()));
                }
                out[i] = ItemPredicate.func_192492_a(one);
            }
            return out;
        }

        @Override
        public boolean func_186618_a(Random rand, LootContext context) {
            ItemStack tool = tool(context);
            for (ItemPredicate p : anyOf) if (p.func_192493_a(tool)) return true;
            return false;
        }

        private static ItemStack tool(LootContext context) {
            // When a modifier context exists, its tool is used whatever the context's entity is.
            LootModifierContext c = LootModifiers.current();
            if (c != null) return c.tool();
            // Without one, the stack comes from the context's entity if it is a player, and
            // otherwise the static stack field of ItemStack is used.
            net.minecraft.entity.Entity p = context.func_186495_b();
            return p instanceof net.minecraft.entity.player.EntityPlayer
                    ? ((net.minecraft.entity.player.EntityPlayer) p).func_184614_ca()
                    : ItemStack.field_190927_a;
        }
    }

    /** Matches the current table id; an id ending in '*' matches by prefix. */
    public static class TableId implements LootCondition {
        final String id;
        public TableId(String id) { this.id = id; }

        @Override
        public boolean func_186618_a(Random rand, LootContext context) {
            LootModifierContext c = LootModifiers.current();
            // Without a modifier context, table conditions never pass.
            if (c == null) return false;
            String table = c.tableId().toString();
            return id.endsWith("*")
                    ? table.startsWith(id.substring(0, id.length() - 1))
                    : table.equals(id);
        }
    }

    // TableId under the Forge and NeoForge ids, each with its own class.
    public static final class ForgeTableId extends TableId {
        /**
         * Behaves exactly like TableId. The subclass gives the serializer a class of its own.
         */
        ForgeTableId(String id) { super(id); }
    }

    public static final class NeoForgeTableId extends TableId {
        NeoForgeTableId(String id) { super(id); }
    }

    public static final class Inverted implements LootCondition {
        final LootCondition term;
        public Inverted(LootCondition term) { this.term = term; }
        @Override
        public boolean func_186618_a(Random rand, LootContext context) {
            // The nested term gets the same random source and context, so its result is simply
            // negated.
            return !term.func_186618_a(rand, context);
        }
    }

    /**
     * Holds the terms shared by any_of, alternative and all_of. Each subclass decides how the
     * results combine.
     */
    abstract static class Composite implements LootCondition {
        final LootCondition[] terms;

        Composite(LootCondition[] terms) { this.terms = terms; }

        static void write(JsonObject json, Composite c) {
            json.add("terms", LootModifiers.GSON.toJsonTree(c.terms, LootCondition[].class));
        }
    }

    /** minecraft:any_of. */
    public static class AnyOf extends Composite {
        public AnyOf(LootCondition[] terms) { super(terms); }

        @Override
        public boolean func_186618_a(Random rand, LootContext context) {
            // Stops at the first passing term. An empty terms array never passes.
            for (LootCondition t : terms) if (t.func_186618_a(rand, context)) return true;
            return false;
        }
    }

    /** minecraft:alternative -- identical semantics to any_of. */
    public static final class Alternative extends AnyOf {
        /**
         * Inherits the any_of test unchanged. The separate class only lets it have its own
         * serializer.
         */
        public Alternative(LootCondition[] terms) { super(terms); }
    }

    /** minecraft:all_of. */
    public static final class AllOf extends Composite {
        public AllOf(LootCondition[] terms) { super(terms); }

        @Override
        public boolean func_186618_a(Random rand, LootContext context) {
            // The whole array goes to the manager's combined test rather than being looped over
            // here.
            return LootConditionManager.func_186638_a(terms, rand, context);
        }
    }

    /** minecraft:block_state_property. */
    public static final class BlockStateProperty implements LootCondition {
        final net.minecraft.util.ResourceLocation block;
        /**
         * Required property values, compared as strings against the state's rendering of each
         * value.
         */
        final Map<String, String> properties;

        BlockStateProperty(ResourceLocation block, Map<String, String> properties) {
            this.block = block; this.properties = properties;
        }

        static BlockStateProperty read(JsonObject json, JsonDeserializationContext ctx) {
            ResourceLocation block = new ResourceLocation(JsonUtils.func_151200_h(json, "block"));
            // Unknown blocks are refused when the table loads rather than silently never matching.
            if (!net.minecraft.block.Block.field_149771_c.func_148741_d(block))
                throw new JsonSyntaxException("Unknown block '" + block + "'");
            Map<String, String> props = new java.util.LinkedHashMap<>();
            // The properties object is optional. Each value is read as a string, so {"age":"7"}
            // requires the property age to render as "7".
            if (json.has("properties"))
                for (Map.Entry<String, JsonElement> e : JsonUtils.func_152754_s(json, "properties").entrySet())
                    props.put(e.getKey(), JsonUtils.func_151206_a(e.getValue(), e.getKey()));
            return new BlockStateProperty(block, props);
        }

        @Override
        public boolean func_186618_a(Random rand, LootContext context) {
            LootModifierContext c = LootModifiers.current();
            // Without a context or a block state, the condition fails.
            net.minecraft.block.state.IBlockState state = c == null ? null : c.blockState();
            // The block is compared by registry name, so any state of that block passes this step.
            if (state == null || !block.equals(state.func_177230_c().getRegistryName())) return false;
            // A listed property that the state lacks yields null from value() and fails. An empty
            // map passes on the block alone.
            for (Map.Entry<String, String> want : properties.entrySet())
                if (!want.getValue().equals(value(state, want.getKey()))) return false;
            return true;
        }

        private static String value(net.minecraft.block.state.IBlockState state, String name) {
            for (net.minecraft.block.properties.IProperty p : state.func_177227_a())
                if (p.func_177701_a().equals(name)) return p.func_177702_a(state.func_177229_b(p));
            return null;
        }
    }
}
