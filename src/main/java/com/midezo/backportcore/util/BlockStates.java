package com.midezo.backportcore.util;

import com.google.common.base.Optional;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;

/**
 * A block state as a script names it: the property's own name and the value's
 * own name for that property.
 */
public final class BlockStates {

    private BlockStates() {
    }

    /**
     * The state's properties by name, as a script writes them.
     *
     * @param state The state.
     *
     * @return Name to value name, in the state's own property order.
     */
    public static Map<String, String> props(final IBlockState state) {
        // A LinkedHashMap keeps the state's own property order, so the result reads the same each
        // time for a given state.
        final Map<String, String> out = new LinkedHashMap<>();

        for (final Map.Entry<IProperty<?>, Comparable<?>> e : state.func_177228_b().entrySet()) {
            out.put(e.getKey().func_177701_a(), valueName(e.getKey(), e.getValue()));
        }

        return out;
    }

    /**
     * The name of one value, as of its property.
     *
     * <p>Raw because the entry map's property and value are separate wildcards.
     *
     * @param property The property.
     * @param value The value.
     *
     * @return The value's name.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String valueName(final IProperty property, final Comparable value) {
        // Raw types let a property and a value from separate wildcards be passed together; a value
        // of another property's type is not caught at compile time.
        return property.func_177702_a(value);
    }

    /**
     * A state with one of its properties set to the named value.
     *
     * @param state The state to change.
     * @param property The property's name.
     * @param value The value's name.
     *
     * @return The changed state, or {@code null} when the state has no such property or
     *         the value is not one it can take.
     */
    @Nullable
    public static IBlockState with(final IBlockState state, final String property, final String value) {
        // The first property whose name matches wins; names are compared exactly, case included.
        for (final IProperty<?> p : state.func_177227_a()) {
            if (p.func_177701_a().equals(property)) {
                return withValue(state, p, value);
            }
        }

        return null;
    }

    /**
     * {@code with} for the callers that have no use for the difference.
     *
     * @param state The state to change.
     * @param property The property's name.
     * @param value The value's name.
     *
     * @return The changed state, the state as it is if it cannot be.
     */
    public static IBlockState withOrSame(final IBlockState state, final String property, final String value) {
        // Both kinds of failure, an unknown property and an unparsable value, give back the state
        // unchanged.
        final IBlockState set = with(state, property, value);
        return set == null ? state : set;
    }

    @Nullable
    private static <T extends Comparable<T>> IBlockState withValue(final IBlockState state, final IProperty<T> property, final String value) {
        final Optional<T> parsed = property.func_185929_b(value);
        // Guava's Optional, as the property returns it: an absent parse gives null, not the
        // unchanged state.
        return parsed.isPresent() ? state.func_177226_a(property, parsed.get()) : null;
    }
}
