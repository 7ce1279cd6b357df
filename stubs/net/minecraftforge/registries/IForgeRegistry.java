// Stand-in for net.minecraftforge.registries.IForgeRegistry (Forge): a name-keyed registry of entries.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/**
 * Forge's interface also declares getEntries and getDefaultKey; this stub omits them.
 */
public interface IForgeRegistry<V extends IForgeRegistryEntry<V>> extends Iterable<V> {
    ResourceLocation getRegistryName();

    Class<V> getRegistrySuperType();

    void register(V value);

    @SuppressWarnings("unchecked")
    void registerAll(V... values);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValuesCollection();

    List<V> getValues();
}
