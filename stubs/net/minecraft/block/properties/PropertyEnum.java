// Stand-in for net.minecraft.block.properties.PropertyEnum (net.minecraft): an enum block-state property named by IStringSerializable.
package net.minecraft.block.properties;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.IStringSerializable;

/**
 * PropertyEnum keeps PropertyHelper's equals and hashCode, which compare only the name and value
 * class. So two enum properties with the same name and class but different allowed values are
 * equal in this stub. The public class also compares the allowed values and the name map.
 */
public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
    private final ImmutableSet<T> allowedValues;
    private final Map<String, T> nameToValue = new HashMap<>();

    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowed) {
        super(name, valueClass);
        this.allowedValues = ImmutableSet.copyOf(allowed);
        for (T t : allowed) {
            String n = t.func_176610_l();
            if (nameToValue.containsKey(n)) throw new IllegalArgumentException("Multiple values have the same name '" + n + "'");
            nameToValue.put(n, t);
        }
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177709_a(String name, Class<T> clazz) {
        return func_177708_a(name, clazz, t -> true);
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177708_a(String name, Class<T> clazz, Predicate<T> filter) {
        List<T> list = new ArrayList<>();
        for (T t : clazz.getEnumConstants()) if (filter.apply(t)) list.add(t);
        return func_177707_a(name, clazz, list);
    }

    @SafeVarargs
    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177706_a(String name, Class<T> clazz, T... values) {
        return func_177707_a(name, clazz, Arrays.asList(values));
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177707_a(String name, Class<T> clazz, Collection<T> values) {
        return new PropertyEnum<>(name, clazz, values);
    }

    @Override
    public Collection<T> func_177700_c() {
        return allowedValues;
    }

    @Override
    public Optional<T> func_185929_b(String value) {
        return Optional.fromNullable(nameToValue.get(value));
    }

    @Override
    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
