// Stand-in for net.minecraft.block.properties.PropertyDirection (net.minecraft): an EnumFacing block-state property.
package net.minecraft.block.properties;

import com.google.common.base.Predicate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.util.EnumFacing;

public class PropertyDirection extends PropertyEnum<EnumFacing> {
    protected PropertyDirection(String name, Collection<EnumFacing> values) {
        super(name, EnumFacing.class, values);
    }

    public static PropertyDirection func_177714_a(String name) {
        return func_177712_a(name, f -> true);
    }

    public static PropertyDirection func_177712_a(String name, Predicate<EnumFacing> filter) {
        List<EnumFacing> list = new ArrayList<>();
        for (EnumFacing f : EnumFacing.values()) if (filter.apply(f)) list.add(f);
        return func_177713_a(name, list);
    }

    public static PropertyDirection func_177713_a(String name, Collection<EnumFacing> values) {
        return new PropertyDirection(name, values);
    }
}
