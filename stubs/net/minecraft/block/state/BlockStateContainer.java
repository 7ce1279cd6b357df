// Stand-in for net.minecraft.block.state.BlockStateContainer (net.minecraft): every state of a block, one per combination of property values.
package net.minecraft.block.state;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

public class BlockStateContainer {
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-z0-9_]+$");

    private final Block block;
    private final ImmutableSortedMap<String, IProperty<?>> properties;
    private final ImmutableList<IBlockState> validStates;

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean namesMatch(IProperty p) {
        for (Object v : p.func_177700_c())
            if (!NAME_PATTERN.matcher(p.func_177702_a((Comparable) v)).matches()) return false;
        return true;
    }

    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this.block = block;
        Map<String, IProperty<?>> byName = new TreeMap<>();
        for (IProperty<?> p : properties) {
            String name = p.func_177701_a();
            if (!NAME_PATTERN.matcher(name).matches())
                throw new IllegalArgumentException("Block: " + block.getClass() + " has invalidly named property: " + name);
            // 1.12.2 allows a property with a single value (stone_slab2's and purpur_slab's variant).
            if (p.func_177700_c().isEmpty())
                throw new IllegalArgumentException("Block: " + block.getClass() + " has property " + name + " without values");
            if (!namesMatch(p))
                throw new IllegalArgumentException("Block: " + block.getClass() + " has property: " + name + " with an invalidly named value");
            // This stub throws on a second property with the same name; Minecraft's container puts
            // each property into a map by name, so the later one simply replaces the earlier
            // without an error.
            if (byName.containsKey(name))
                throw new IllegalArgumentException("Block: " + block.getClass() + " has duplicate property: " + name);
            byName.put(name, p);
        }
        this.properties = ImmutableSortedMap.copyOf(byName);

        // One state per combination of values, in property-name order.
        List<Map<IProperty<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (IProperty<?> p : this.properties.values()) {
            List<Map<IProperty<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<IProperty<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.func_177700_c()) {
                    Map<IProperty<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> byValues = new LinkedHashMap<>();
        for (Map<IProperty<?>, Comparable<?>> c : combos) {
            ImmutableMap<IProperty<?>, Comparable<?>> values = ImmutableMap.copyOf(c);
            byValues.put(values, createState(block, values));
        }
        for (StateImplementation s : byValues.values()) s.buildTable(byValues);
        this.validStates = ImmutableList.copyOf(byValues.values());
    }

    protected StateImplementation createState(Block block, ImmutableMap<IProperty<?>, Comparable<?>> values) {
        return new StateImplementation(block, values);
    }

    public ImmutableList<IBlockState> func_177619_a() {
        return validStates;
    }

    public IBlockState func_177621_b() {
        return validStates.get(0);
    }

    public Collection<IProperty<?>> func_177623_d() {
        return properties.values();
    }

    @Nullable
    public IProperty<?> func_185920_a(String name) {
        return properties.get(name);
    }

    @Override
    public String toString() {
        return "BlockStateContainer{block=" + block.getRegistryName() + ", properties=" + properties.keySet() + "}";
    }

    // A plain state: the block and its property values; per-state questions go to the block (IBlockState defaults).
    public static class StateImplementation implements IBlockState {
        private final Block block;
        private final ImmutableMap<IProperty<?>, Comparable<?>> properties;
        private final Map<IProperty<?>, Map<Comparable<?>, IBlockState>> table = new HashMap<>();

        protected StateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties) {
            this.block = block;
            this.properties = properties;
        }

        /**
         * Calling this again just rebuilds the rows without complaint, whereas Minecraft's state
         * class throws IllegalStateException if its value table is built a second time.
         */
        void buildTable(Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> all) {
            for (IProperty<?> p : properties.keySet()) {
                Map<Comparable<?>, IBlockState> row = new HashMap<>();
                for (Comparable<?> v : p.func_177700_c()) {
                    Map<IProperty<?>, Comparable<?>> m = new HashMap<>(properties);
                    m.put(p, v);
                    row.put(v, all.get(m));
                }
                table.put(p, row);
            }
        }

        @Override
        public Collection<IProperty<?>> func_177227_a() {
            return properties.keySet();
        }

        @Override
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> v = properties.get(property);
            if (v == null)
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block.func_176194_O());
            return property.func_177699_b().cast(v);
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Map<Comparable<?>, IBlockState> row = table.get(property);
            if (row == null)
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block.func_176194_O());
            IBlockState s = row.get(value);
            if (s == null)
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block "
                        + block.getRegistryName() + ", it is not an allowed value");
            return s;
        }

        @Override
        public <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property) {
            List<T> values = new ArrayList<>(property.func_177700_c());
            T current = func_177229_b(property);
            int i = values.indexOf(current);
            return func_177226_a(property, values.get((i + 1) % values.size()));
        }

        @Override
        public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
            return properties;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public String toString() {
            StringBuilder sb = new StringBuilder(String.valueOf(block.getRegistryName()));
            if (!properties.isEmpty()) {
                sb.append('[');
                boolean first = true;
                for (Map.Entry<IProperty<?>, Comparable<?>> e : properties.entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    IProperty p = e.getKey();
                    sb.append(p.func_177701_a()).append('=').append(p.func_177702_a((Comparable) e.getValue()));
                }
                sb.append(']');
            }
            return sb.toString();
        }
    }
}
