// Stand-in for net.minecraft.client.renderer.block.statemap.StateMapperBase (net.minecraft): maps every valid state through one method.
package net.minecraft.client.renderer.block.statemap;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;

public abstract class StateMapperBase implements IStateMapper {
    protected Map<IBlockState, ModelResourceLocation> field_178133_b = new LinkedHashMap<>();

    /** "name=value,name=value" for the state's properties, in name order; "normal" when it has none. */
    public String func_178131_a(Map<IProperty<?>, Comparable<?>> values) {
        StringBuilder out = new StringBuilder();
        values.entrySet().stream()
            .sorted((a, b) -> a.getKey().func_177701_a().compareTo(b.getKey().func_177701_a()))
            .forEach(e -> {
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(e.getKey().func_177701_a()).append('=').append(valueName(e.getKey(), e.getValue()));
            });
        return out.length() == 0 ? "normal" : out.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(IProperty property, Comparable value) {
        return property.func_177702_a(value);
    }

    @Override
    public Map<IBlockState, ModelResourceLocation> func_178130_a(Block block) {
        for (IBlockState state : block.func_176194_O().func_177619_a()) {
            field_178133_b.put(state, func_178132_a(state));
        }
        return field_178133_b;
    }

    protected abstract ModelResourceLocation func_178132_a(IBlockState state);
}
