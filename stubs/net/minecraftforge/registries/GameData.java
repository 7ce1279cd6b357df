// Stand-in for net.minecraftforge.registries.GameData (Forge): the list of all registries, found by entry type.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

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

    // The registries' name -> id maps as level.dat keeps them under "FML": Registries: {<registry>: {ids: [{K, V}]}}.
    // Recipes are not kept (they are made anew each start).
    public static net.minecraft.nbt.NBTTagCompound takeSnapshot() {
        net.minecraft.nbt.NBTTagCompound registries = new net.minecraft.nbt.NBTTagCompound();
        for (ForgeRegistry<?> r : getRegistries()) {
            if (r.getRegistryName().equals(new ResourceLocation("minecraft", "recipes"))) continue;
            net.minecraft.nbt.NBTTagList ids = new net.minecraft.nbt.NBTTagList();
            for (ResourceLocation key : r.getKeys()) {
                int id = r.getID(key);
                if (id < 0) continue;
                net.minecraft.nbt.NBTTagCompound e = new net.minecraft.nbt.NBTTagCompound();
                e.func_74778_a("K", key.toString());
                e.func_74768_a("V", id);
                ids.func_74742_a(e);
            }
            net.minecraft.nbt.NBTTagCompound tag = new net.minecraft.nbt.NBTTagCompound();
            tag.func_74782_a("ids", ids);
            registries.func_74782_a(r.getRegistryName().toString(), tag);
        }
        net.minecraft.nbt.NBTTagCompound fml = new net.minecraft.nbt.NBTTagCompound();
        fml.func_74782_a("Registries", registries);
        return fml;
    }

    // Compares a saved snapshot with the registries: for the saved names no entry has now, posts
    // RegistryEvent.MissingMappings for their registry and applies the answers. Gives, per registry, each saved id that
    // now means another (the id of the entry of the same name, of a remap's target, or -1 for a name left missing).
    // A mapping answered fail() fails the load.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static java.util.Map<ResourceLocation, java.util.Map<Integer, Integer>> injectSnapshot(
            net.minecraft.nbt.NBTTagCompound fml) {
        java.util.Map<ResourceLocation, java.util.Map<Integer, Integer>> moved = new java.util.HashMap<>();
        net.minecraft.nbt.NBTTagCompound saved = fml.func_74775_l("Registries");
        for (ForgeRegistry r : getRegistries()) {
            net.minecraft.nbt.NBTTagList ids = saved.func_74775_l(r.getRegistryName().toString()).func_150295_c("ids", Constants.NBT.TAG_COMPOUND);
            java.util.Map<Integer, Integer> table = new java.util.HashMap<>();
            java.util.Map<ResourceLocation, ResourceLocation> names = new java.util.HashMap<>();
            List<net.minecraftforge.event.RegistryEvent.MissingMappings.Mapping> missing = new ArrayList<>();
            for (int i = 0; i < ids.func_74745_c(); i++) {
                ResourceLocation key = new ResourceLocation(ids.func_150305_b(i).func_74779_i("K"));
                int id = ids.func_150305_b(i).func_74762_e("V");
                if (r.containsKey(key)) {
                    if (r.getID(key) != id) table.put(id, r.getID(key));
                } else {
                    missing.add(new net.minecraftforge.event.RegistryEvent.MissingMappings.Mapping(r, key, id));
                }
            }
            if (!missing.isEmpty()) {
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                        new net.minecraftforge.event.RegistryEvent.MissingMappings(r.getRegistryName(), r, missing));
                for (net.minecraftforge.event.RegistryEvent.MissingMappings.Mapping m : missing) {
                    switch (m.getAction()) {
                        case REMAP:
                            table.put(m.id, r.getID(m.getTarget()));
                            names.put(m.key, r.getKey(m.getTarget()));
                            break;
                        case FAIL:
                            throw new IllegalStateException("The world has an entry that is missing: " + m.key);
                        default:
                            if (m.getAction() != net.minecraftforge.event.RegistryEvent.MissingMappings.Action.IGNORE) {
                                System.err.println("Missing " + r.getRegistryName() + " entry " + m.key + " (id " + m.id + ") is dropped.");
                            }
                            table.put(m.id, -1);
                    }
                }
            }
            r.setRemapped(names);
            if (!table.isEmpty()) moved.put(r.getRegistryName(), table);
        }
        return moved;
    }
}
