// Stand-in for net.minecraftforge.registries.IRegistryDelegate (Forge): a stable handle to a registry entry.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IRegistryDelegate<T> {
    T get();

    ResourceLocation name();

    Class<T> type();
}
