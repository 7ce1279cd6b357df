// Stand-in for net.minecraft.nbt.NBTUtil (Minecraft): UUIDs and block states to and from NBT; partial NBT matching.
package net.minecraft.nbt;

import java.util.UUID;

import com.google.common.base.Optional;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

public final class NBTUtil {
    private NBTUtil() {
    }

    public static NBTTagCompound func_186862_a(UUID id) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74772_a("M", id.getMostSignificantBits());
        tag.func_74772_a("L", id.getLeastSignificantBits());
        return tag;
    }

    public static UUID func_186860_b(NBTTagCompound tag) {
        return new UUID(tag.func_74763_f("M"), tag.func_74763_f("L"));
    }

    // Whether every tag of `template` is found in `actual` (compounds by key; lists, when asked, by any element).
    public static boolean func_181123_a(NBTBase template, NBTBase actual, boolean compareLists) {
        if (template == actual) return true;
        if (template == null) return true;
        if (actual == null) return false;
        if (!template.getClass().equals(actual.getClass())) return false;
        if (template instanceof NBTTagCompound t) {
            NBTTagCompound a = (NBTTagCompound) actual;
            for (String key : t.func_150296_c()) {
                if (!func_181123_a(t.func_74781_a(key), a.func_74781_a(key), compareLists)) return false;
            }
            return true;
        }
        if (template instanceof NBTTagList t && compareLists) {
            NBTTagList a = (NBTTagList) actual;
            if (t.func_74745_c() == 0) return a.func_74745_c() == 0;
            for (int i = 0; i < t.func_74745_c(); i++) {
                NBTBase want = t.func_179238_g(i);
                boolean found = false;
                for (int j = 0; j < a.func_74745_c() && !found; j++) found = func_181123_a(want, a.func_179238_g(j), compareLists);
                if (!found) return false;
            }
            return true;
        }
        return template.equals(actual);
    }

    // {Name:"domain:block",Properties:{prop:"value",..}} to a state; unknown blocks give air, unknown values are skipped.
    public static IBlockState func_190008_d(NBTTagCompound tag) {
        if (!tag.func_150297_b("Name", 8)) return Block.func_149684_b("minecraft:air").func_176223_P();
        Block block = Block.field_149771_c.func_82594_a(new ResourceLocation(tag.func_74779_i("Name")));
        if (block == null) return Block.func_149684_b("minecraft:air").func_176223_P();
        IBlockState state = block.func_176223_P();
        if (tag.func_150297_b("Properties", 10)) {
            NBTTagCompound props = tag.func_74775_l("Properties");
            BlockStateContainer container = block.func_176194_O();
            for (String key : props.func_150296_c()) {
                IProperty<?> property = container.func_185920_a(key);
                if (property != null) state = withValue(state, property, props.func_74779_i(key));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> IBlockState withValue(IBlockState state, IProperty<T> property, String value) {
        Optional<T> parsed = property.func_185929_b(value);
        // A value the property cannot parse is skipped silently in this stub, whereas Minecraft's
        // readBlockState logs a warning before keeping the state.
        return parsed.isPresent() ? state.func_177226_a(property, parsed.get()) : state;
    }
}
