// Stand-in for net.minecraft.entity.ai.attributes.RangedAttribute (net.minecraft): an attribute clamped to a range.
package net.minecraft.entity.ai.attributes;

import javax.annotation.Nullable;

public class RangedAttribute extends BaseAttribute {
    private final double minimumValue;
    private final double maximumValue;
    private String description;

    public RangedAttribute(@Nullable IAttribute parent, String name, double defaultValue, double min, double max) {
        super(parent, name, defaultValue);
        this.minimumValue = min;
        this.maximumValue = max;
        if (min > max) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        }
        // One message covers a default below the minimum or above the maximum; Minecraft gives
        // each case its own message.
        if (defaultValue < min || defaultValue > max) {
            throw new IllegalArgumentException("Default value cannot be outside the range!");
        }
    }

    /** setDescription. */
    public RangedAttribute func_111117_a(String description) {
        this.description = description;
        return this;
    }

    @Override
    public double func_111109_a(double value) {
        if (Double.isNaN(value)) {
            return minimumValue;
        }
        return Math.max(minimumValue, Math.min(maximumValue, value));
    }
}
