package com.midezo.backportcore.migrate;

import com.midezo.backportcore.BackportCore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Catalogue of Future MC blocks and items, and how each one is converted. */
public final class FutureMcTable {

    public static final String FUTURE_MC = "futuremc";

    public interface ContentHandler {
        /**
         * Hands a converted tile entity the given stack; may return an item to use in its
         * stead, or null.
         */
        @Nullable
        ItemStack put(TileEntity tile, ItemStack state);
    }

    /** Repairs a converted item from its original NBT. */
    public interface ItemFixer {
        /** {@code target} is the converted item; {@code original} the stored tag. */
        void fix(net.minecraft.item.Item target, net.minecraft.nbt.NBTTagCompound original);
    }

    /** Turns a Future MC item, named with its damage value, into a live item. */
    public interface ItemRule {
        /**
         * @param path      the {@code futuremc} item name
         * @param undamaged the item's stored damage
         * @return the live item and damage, or null if nothing here would convert it
         */
        @Nullable
        ItemTarget item(String path, int undamaged);
    }

    /** One Future MC curation — what it renames, ignores and converts. */
    public static final class Contributor {

        final String modId;
        final BooleanSupplier convertRemoved;
        final Map<String, String> renames = new HashMap<>();
        final Map<String, String> propertyRenames = new HashMap<>();
        final Set<String> countedFlags = new HashSet<>();
        final Set<String> ignored = new HashSet<>();
        final List<ItemRule> itemRules = new ArrayList<>();
        final List<ContentHandler> contentHandlers = new ArrayList<>();
        final List<ItemFixer> itemFixers = new ArrayList<>();

        Contributor(String modId, BooleanSupplier convertRemoved) {
            this.modId = modId;
            this.convertRemoved = convertRemoved;

        }

        public String modId() {
            return modId;
        }

        /** Map a Future MC path to a target, optionally with the state pinned on. */
        public Contributor rename(String futureMcPath, String target) {
            this.renames.put(futureMcPath, target);
            return this;
        }

        /**
         * Carry one state property across under a new name; with {@code flagToCount} a
         * boolean value becomes {@code 1} or {@code 0}.
         */
        public Contributor renameProperty(String futureMcPath, String property, String to, boolean flagToCount) {
            // The key is the path, a space, then the property name. ignoreProperty and property()
            // build the same form, so all three must stay in step.
            String key = futureMcPath + " " + property;
            this.propertyRenames.put(key, to);
            if (flagToCount) {
                this.countedFlags.add(key);
            }
            return this;
        }

        /** Drop this property when converting the block. */
        public Contributor ignoreProperty(String futureMcPath, String property) {
            this.ignored.add(futureMcPath + " " + property);
            return this;
        }

        /** How old items of this piece find their live counterpart, by damage value. */
        public Contributor items(ItemRule rule) {
            this.itemRules.add(rule);
            return this;
        }

        /**
         * Teach the table what this piece's Future MC blocks looked like: a JSON resource
         * mapping {@code futuremc:} names to damage to property names.
         */
        public Contributor recordedStates(String resource) {
            // Locks the same monitor as the static synchronized lookups. Clearing the cache makes
            // the next recorded() call re-read every resource, including this one.
            synchronized (FutureMcTable.class) {
                RESOURCES.add(resource);
                // Reloaded on the next lookup.
                states = null;
            }
            return this;
        }

        public Contributor contents(ContentHandler handler) {
            this.contentHandlers.add(handler);
            return this;
        }

        public Contributor itemFixer(ItemFixer fixer) {
            this.itemFixers.add(fixer);
            return this;
        }
    }

    /** A resolved conversion — what to place, and the state pinned on it. */
    public static final class Target {
        public final String path;
        public final Block block;
        public final Map<String, String> fixed;
        final Contributor contributor;

        Target(String path, Block block, Map<String, String> fixed, Contributor contributor) {
            this.path = path;
            this.block = block;
            this.fixed = fixed;
            this.contributor = contributor;

        }
    }

    /**
     * The conversion for a Future MC block: exact curated mapping first (contributors in
     * registration order), then {@code <contributor>:same-path}. Otherwise null.
     */
    @Nullable
    public static Target block(ResourceLocation name) {
        return block(name, false);
    }

    /** With {@code removedOnly}, only contributors that convert removed pieces are asked. */
    @Nullable
    static synchronized Target block(ResourceLocation name, boolean removedOnly) {
        // Only names in the futuremc namespace convert; every other namespace gives null.
        if (!FUTURE_MC.equals(name.func_110624_b())) {
            return null;
        }
        String path = name.func_110623_a();
        for (Contributor c : CONTRIBUTORS) {
            String spec = c.renames.get(path);
            // Skips a contributor with no rename for this path, and also skips it when removedOnly
            // is set and it does not convert removed pieces.
            if (spec == null || !(!removedOnly || c.convertRemoved.getAsBoolean())) {
                continue;
            }
            // A rename whose target block is not registered falls through to the next contributor
            // instead of ending the search.
            Target t = target(path, spec, c);
            if (t != null) {
                return t;
            }
        }
        // Fallback: futuremc:foo is tried as <modId>:foo under each contributor, in registration
        // order.
        for (Contributor c : CONTRIBUTORS) {
            if (removedOnly && !c.convertRemoved.getAsBoolean()) {
                continue;
            }
            Target t = target(path, c.modId + ":" + path, c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Nullable
    private static Target target(String path, String spec, Contributor c) {
        Map<String, String> fixed = Collections.emptyMap();
        // The spec reads "mod:block|a=1,b=2". That gives fixed {a=1, b=2} in written order and
        // spec "mod:block". Every pair after the bar must be key=value.
        int bar = spec.indexOf('|');
        if (bar >= 0) {
            fixed = new java.util.LinkedHashMap<>();
            for (String pair : spec.substring(bar + 1).split(",")) {
                String[] kv = pair.split("=");
                fixed.put(kv[0], kv[1]);
            }
            spec = spec.substring(0, bar);
        }
        ResourceLocation id = new ResourceLocation(spec);
        // An unregistered id or air gives null, so the caller moves on to its next candidate.
        if (!ForgeRegistries.BLOCKS.containsKey(id)) {
            return null;
        }
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        return block != null && block != Blocks.field_150350_a ? new Target(path, block, fixed, c) : null;
    }

    /**
     * Where one of a Future MC block's properties goes in its converted block, as
     * {@code [name, value]}: null for an ignored property, the renamed property if there is
     * one, otherwise the same name and value.
     */
    @Nullable
    public static String[] property(Target target, String name, String value) {
        String key = target.path + " " + name;
        Contributor c = target.contributor;
        // An ignored property wins even when a rename is also recorded for it.
        if (c.ignored.contains(key)) {
            return null;
        }
        String to = c.propertyRenames.get(key);
        if (to == null) {
            return new String[] { name, value };
        }
        if (c.countedFlags.contains(key)) {
            // Only the exact string "true" becomes "1"; any other value becomes "0".
            value = "true".equals(value) ? "1" : "0";
        }
        return new String[] { to, value };
    }

    /** How a Future MC item converts by its stored damage — the item-side sibling of {@link #block}. */
    public static final class ItemTarget {
        public final net.minecraft.item.Item item;
        public final int damage;

        public ItemTarget(net.minecraft.item.Item item, int damage) {
            this.item = item;
            this.damage = damage;
        }
    }

    /**
     * The conversion for a Future MC item at a damage value: contributor rules in registration
     * order, then {@code <contributor>:same-path} with the same damage, else null.
     */
    @Nullable
    public static ItemTarget item(ResourceLocation name, int damage) {
        return item(name, damage, false);
    }

    /** With {@code removedOnly}, only contributors that convert removed pieces are asked. */
    @Nullable
    static synchronized ItemTarget item(ResourceLocation name, int damage, boolean removedOnly) {
        if (!FUTURE_MC.equals(name.func_110624_b())) {
            return null;
        }
        String path = name.func_110623_a();
        // The first non-null answer wins, taken across contributors and then across each
        // contributor's rules in the order they were added.
        for (Contributor c : CONTRIBUTORS) {
            if (removedOnly && !c.convertRemoved.getAsBoolean()) {
                continue;
            }
            for (ItemRule rule : c.itemRules) {
                ItemTarget t = rule.item(path, damage);
                if (t != null) {
                    return t;
                }
            }
        }
        for (Contributor c : CONTRIBUTORS) {
            if (removedOnly && !c.convertRemoved.getAsBoolean()) {
                continue;
            }
            net.minecraft.item.Item item = itemNamed(c.modId + ":" + path);
            if (item != null) {
                // The same-path fallback keeps the stored damage unchanged.
                return new ItemTarget(item, damage);
            }
        }
        return null;
    }

    /** A registry name as a live item, or null. */
    @Nullable
    public static net.minecraft.item.Item itemNamed(String name) {
        ResourceLocation id = new ResourceLocation(name);
        if (!net.minecraftforge.fml.common.registry.ForgeRegistries.ITEMS.containsKey(id)) {
            return null;
        }
        net.minecraft.item.Item item = net.minecraftforge.fml.common.registry.ForgeRegistries.ITEMS.getValue(id);
        // Air counts as no item.
        return item != null && item != Items.field_190931_a ? item : null;
    }

    /** A snapshot of the registered contributors. */
    static synchronized List<Contributor> contributors() {
        // A copy, so callers can iterate it without holding the class lock.
        return new ArrayList<>(CONTRIBUTORS);
    }

    /** True when some contributor opts removed pieces into conversion. */
    static synchronized boolean anyConvertsRemoved() {
        for (Contributor c : CONTRIBUTORS) {
            if (c.convertRemoved.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The recorded Future MC state of a block at a damage value: exact damage first, damage 0
     * of the same block second; null when the block isn't recorded.
     */
    @Nullable
    public static Map<String, String> recordedState(String path, int meta) {
        // The first call parses every registered resource; later calls use the cache.
        Map<Integer, Map<String, String>> block = recorded().get(path);
        if (block == null) {
            return null;
        }
        Map<String, String> state = block.get(meta);
        // For example, meta 5 with no entry of its own gets meta 0's state. When neither is
        // recorded, the result is null.
        return state != null ? state : block.get(0);
    }

    /** True when some recorded-states resource carries {@code path}. */
    public static boolean recorded(String path) {
        return recorded().containsKey(path);
    }

    private static synchronized Map<String, Map<Integer, Map<String, String>>> recorded() {
        if (states != null) {
            return states;
        }
        Map<String, Map<Integer, Map<String, String>>> out = new HashMap<>();
        for (String resource : RESOURCES) {
            java.io.InputStream in = FutureMcTable.class.getResourceAsStream(resource);
            // A missing resource is logged and skipped; the remaining resources still load.
            if (in == null) {
                BackportCore.LOGGER.warn(
                        "{} is missing; its Future MC blocks can only be converted while Future MC is installed.",
                        resource);
                continue;
            }
            try {
                com.google.gson.JsonObject root = new com.google.gson.JsonParser()
                        .parse(new java.io.InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, com.google.gson.JsonElement> block : root.entrySet()) {
                    // RESOURCES is in registration order, so the earliest registered resource
                    // decides a block's states.
                    if (out.containsKey(block.getKey())) {
                        continue; // the first resource carrying a block wins
                    }
                    Map<Integer, Map<String, String>> metas = new HashMap<>();
                    for (Map.Entry<String, com.google.gson.JsonElement> meta : block.getValue().getAsJsonObject()
                            .entrySet()) {
                        Map<String, String> props = new java.util.LinkedHashMap<>();
                        for (Map.Entry<String, com.google.gson.JsonElement> prop : meta.getValue().getAsJsonObject()
                                .entrySet()) {
                            props.put(prop.getKey(), prop.getValue().getAsString());
                        }
                        // Damage keys must be decimal integers. A bad key throws, and the catch
                        // below then abandons the rest of this resource.
                        metas.put(Integer.parseInt(meta.getKey()), props);
                    }
                    out.put(block.getKey(), metas);
                }
            } catch (RuntimeException ex) {
                BackportCore.LOGGER.error("Couldn't read {}.", resource, ex);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to read from it
                }
            }
        }
        // The result is cached even when some resources failed. They are not read again until
        // recordedStates clears the cache.
        states = out;
        return states;
    }

    private static final List<String> RESOURCES = new ArrayList<>();
    /**
     * Null means "not loaded yet". Read and written only under the class lock.
     */
    private static Map<String, Map<Integer, Map<String, String>>> states;

    private FutureMcTable() {
    }

    private static final List<Contributor> CONTRIBUTORS = new ArrayList<>();

    /** Register a curation of Future MC content. */
    public static synchronized Contributor contributor(String modId, BooleanSupplier convertRemoved) {
        Contributor c = new Contributor(modId, convertRemoved);
        // Registration order sets priority in both block() and item().
        CONTRIBUTORS.add(c);
        return c;
    }
}
