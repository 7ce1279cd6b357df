// Stand-in for net.minecraftforge.registries.GameData (Forge): the list of all registries, found by entry type.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public class GameData {
    private static final List<ForgeRegistry<?>> REGISTRIES = new ArrayList<>();

    public static <V extends IForgeRegistryEntry<V>> ForgeRegistry<V> makeRegistry(
            ResourceLocation name, Class<V> type, ResourceLocation defaultKey) {
        return makeRegistry(name, type, defaultKey, null);
    }

    // vanilla: the vanilla registry to keep in step with, asked for lazily (may be null).
    public static synchronized <V extends IForgeRegistryEntry<V>> ForgeRegistry<V> makeRegistry(
            ResourceLocation name, Class<V> type, ResourceLocation defaultKey,
            java.util.function.Supplier<net.minecraft.util.registry.RegistryNamespaced<ResourceLocation, V>> vanilla) {
        ForgeRegistry<V> r = new ForgeRegistry<>(name, type, defaultKey, vanilla);
        REGISTRIES.add(r);
        return r;
    }

    // Makes sure ForgeRegistries has created the game's registries.
    private static void ensureCreated() {
        java.util.Objects.requireNonNull(net.minecraftforge.fml.common.registry.ForgeRegistries.BLOCKS);
    }

    // In creation order: blocks first, then items, then the rest (the order of the registry events).
    public static List<ForgeRegistry<?>> getRegistries() {
        ensureCreated();
        return registries();
    }

    private static synchronized List<ForgeRegistry<?>> registries() {
        return Collections.unmodifiableList(new ArrayList<>(REGISTRIES));
    }

    // For the start: posts RegistryEvent.Register for every registry, blocks first, then items, then the rest.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void postRegistryEvents() {
        for (ForgeRegistry r : getRegistries()) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.event.RegistryEvent.Register(r.getRegistryName(), r));
        }
    }

    @SuppressWarnings("unchecked")
    public static <V extends IForgeRegistryEntry<V>> ForgeRegistry<V> findRegistry(Class<V> type) {
        ensureCreated();
        return find(type);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <V extends IForgeRegistryEntry<V>> ForgeRegistry<V> find(Class<V> type) {
        for (ForgeRegistry<?> r : REGISTRIES) {
            if (r.getRegistrySuperType() == type) return (ForgeRegistry<V>) r;
        }
        for (ForgeRegistry<?> r : REGISTRIES) {
            if (r.getRegistrySuperType().isAssignableFrom(type)) return (ForgeRegistry<V>) r;
        }
        return null;
    }
}
