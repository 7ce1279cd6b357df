// Stand-in for net.minecraft.block.properties.PropertyInteger (net.minecraft): an integer range block-state property.
package net.minecraft.block.properties;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import java.util.Collection;

/**
 * PropertyInteger keeps PropertyHelper's equals and hashCode. So func_177719_a("age", 0, 3) and
 * func_177719_a("age", 0, 7) are equal here, and they share one key in BlockStateContainer's
 * per-property tables. The public class also compares the allowed values, so it treats these two
 * as different.
 */
public class PropertyInteger extends PropertyHelper<Integer> {
    private final ImmutableSet<Integer> allowedValues;

    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0) throw new IllegalArgumentException("Min value of " + name + " must be 0 or greater");
        if (max <= min) throw new IllegalArgumentException("Max value of " + name + " must be greater than min (" + min + ")");
        ImmutableSet.Builder<Integer> b = ImmutableSet.builder();
        for (int i = min; i <= max; i++) b.add(i);
        this.allowedValues = b.build();
    }

    public static PropertyInteger func_177719_a(String name, int min, int max) {
        return new PropertyInteger(name, min, max);
    }

    @Override
    public Collection<Integer> func_177700_c() {
        return allowedValues;
    }

    @Override
    public Optional<Integer> func_185929_b(String value) {
        try {
            Integer i = Integer.valueOf(value);
            return allowedValues.contains(i) ? Optional.of(i) : Optional.absent();
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    @Override
    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
