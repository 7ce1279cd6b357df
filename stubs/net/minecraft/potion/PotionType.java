// Stand-in for net.minecraft.potion.PotionType (net.minecraft): a named potion (water, awkward...) with its effects.
package net.minecraft.potion;

import com.google.common.collect.ImmutableList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class PotionType extends IForgeRegistryEntry.Impl<PotionType> {
    public static final RegistryNamespaced<ResourceLocation, PotionType> field_185176_a = new RegistryNamespaced<>();

    private final String baseName;
    private final ImmutableList<PotionEffect> effects;

    public PotionType(PotionEffect... effects) {
        this(null, effects);
    }

    public PotionType(@Nullable String baseName, PotionEffect... effects) {
        this.baseName = baseName;
        this.effects = ImmutableList.copyOf(effects);
    }

    // The named type, or "empty" when the name is unknown.
    public static PotionType func_185168_a(String name) {
        PotionType t = field_185176_a.func_82594_a(new ResourceLocation(name));
        // If "empty" is not registered this gives null, where the game returns PotionTypes.EMPTY.
        return t != null ? t : field_185176_a.func_82594_a(new ResourceLocation("empty"));
    }

    public List<PotionEffect> func_185170_a() {
        return effects;
    }

    @Override
    public String toString() {
        return "PotionType{" + field_185176_a.func_177774_c(this) + "}";
    }
}
