// Stand-in for net.minecraft.client.renderer.block.statemap.StateMap (net.minecraft): a state mapper that leaves out some properties.
package net.minecraft.client.renderer.block.statemap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.util.ResourceLocation;

public class StateMap extends StateMapperBase {
    private final IProperty<?> field_178142_a;
    private final String field_178141_c;
    private final List<IProperty<?>> field_178140_d;

    private StateMap(@Nullable IProperty<?> name, @Nullable String suffix, List<IProperty<?>> ignored) {
        this.field_178142_a = name;
        this.field_178141_c = suffix;
        this.field_178140_d = ignored;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected ModelResourceLocation func_178132_a(IBlockState state) {
        Map<IProperty<?>, Comparable<?>> values = new LinkedHashMap<>(state.func_177228_b());
        String path;
        if (field_178142_a == null) {
            path = state.func_177230_c().getRegistryName().toString();
        } else {
            ResourceLocation id = state.func_177230_c().getRegistryName();
            path = id.func_110624_b() + ":" + ((IProperty) field_178142_a).func_177702_a(values.remove(field_178142_a));
        }
        if (field_178141_c != null) {
            path = path + field_178141_c;
        }
        for (IProperty<?> property : field_178140_d) {
            values.remove(property);
        }
        return new ModelResourceLocation(path, func_178131_a(values));
    }

    /**
     * This stub's builder can only add ignored properties, so name and suffix always stay null and
     * the model path is always the block's registry name; vanilla's builder can also set a name
     * property and a suffix.
     */
    public static class Builder {
        private IProperty<?> name;
        private String suffix;
        private final List<IProperty<?>> ignored = new ArrayList<>();

        public Builder func_178442_a(IProperty<?>... properties) {
            Collections.addAll(ignored, properties);
            return this;
        }

        public StateMap func_178441_a() {
            return new StateMap(name, suffix, new ArrayList<>(ignored));
        }
    }
}
