// Stand-in for net.minecraftforge.registries.ForgeRegistry (Forge): entries by name and by numeric id, in registration order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class ForgeRegistry<V extends IForgeRegistryEntry<V>> implements IForgeRegistryModifiable<V> {
    private final ResourceLocation name;
    private final Class<V> superType;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new HashMap<>();
    private final Map<Integer, V> byId = new HashMap<>();
    private final Map<V, Integer> ids = new HashMap<>();
    private int nextId;
    // The vanilla registry kept in step (entries added on either side show on both), or null.
    private final Supplier<RegistryNamespaced<ResourceLocation, V>> vanilla;
    private int vanillaSeen = -1;
    // The saved names that RegistryEvent.MissingMappings remapped at the last world load: old name -> target's name.
    private volatile Map<ResourceLocation, ResourceLocation> remapped = Collections.emptyMap();

    // defaultKey: getValue of an unknown name gives the entry under this name (like minecraft:air), or null.
    public ForgeRegistry(ResourceLocation name, Class<V> superType, ResourceLocation defaultKey) {
        this(name, superType, defaultKey, null);
    }

    public ForgeRegistry(ResourceLocation name, Class<V> superType, ResourceLocation defaultKey,
            Supplier<RegistryNamespaced<ResourceLocation, V>> vanilla) {
        this.name = name;
        this.superType = superType;
        this.defaultKey = defaultKey;
        this.vanilla = vanilla;
    }

    // Takes in what was added to the vanilla registry directly, under its vanilla id.
    private synchronized void pull() {
        RegistryNamespaced<ResourceLocation, V> m = vanilla == null ? null : vanilla.get();
        if (m == null) return;
        Set<ResourceLocation> keys = m.func_148742_b();
        if (keys.size() == vanillaSeen) return;
        for (ResourceLocation k : new ArrayList<>(keys)) {
            if (byName.containsKey(k)) continue;
            V v = m.func_82594_a(k);
            if (v.getRegistryName() == null) v.setRegistryName(k);
            putLocal(k, v, m.func_148757_b(v));
        }
        vanillaSeen = keys.size();
    }

    // Puts a new entry into the vanilla registry too: under the id of the entry it replaces, or the first free id.
    private void push(ResourceLocation key, V value) {
        RegistryNamespaced<ResourceLocation, V> m = vanilla == null ? null : vanilla.get();
        if (m == null || m.func_148757_b(value) >= 0) return;
        V old = m.func_82594_a(key);
        int id = old != null ? m.func_148757_b(old) : -1;
        if (id < 0) {
            id = ids.get(value);
            while (m.func_148754_a(id) != null) id++;
        }
        m.func_177775_a(id, key, value);
        byId.remove(ids.get(value));
        byId.put(id, value);
        ids.put(value, id);
        nextId = Math.max(nextId, id + 1);
        vanillaSeen = m.func_148742_b().size();
    }

    private void putLocal(ResourceLocation key, V value, int id) {
        V old = byName.put(key, value);
        if (old != null) {
            byValue.remove(old);
            Integer was = ids.remove(old);
            if (was != null && id < 0) id = was;
            if (was != null) byId.remove(was);
        }
        if (id < 0) id = nextId;
        nextId = Math.max(nextId, id + 1);
        byValue.put(value, key);
        byId.put(id, value);
        ids.put(value, id);
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    // Set at each world load (GameData.injectSnapshot).
    void setRemapped(Map<ResourceLocation, ResourceLocation> remapped) {
        this.remapped = remapped;
    }

    // The name a remapped saved name now stands for, or null.
    public ResourceLocation getRemapped(ResourceLocation saved) {
        return remapped.get(saved);
    }

    public Class<V> getRegistrySuperType() {
        return superType;
    }

    // A new entry under an existing name replaces the old one and takes over its id.
    public synchronized void register(V value) {
        register(-1, value);
    }

    // For callers that keep fixed numeric ids (vanilla blocks and items); -1 picks one.
    public synchronized void register(int id, V value) {
        ResourceLocation key = value.getRegistryName();
        if (key == null) throw new IllegalArgumentException("Can't register an entry without a name: " + value);
        pull();
        putLocal(key, value, id);
        push(key, value);
    }

    @SafeVarargs
    public final void registerAll(V... values) {
        for (V v : values) register(v);
    }

    public boolean containsKey(ResourceLocation key) {
        pull();
        return byName.containsKey(key);
    }

    public boolean containsValue(V value) {
        pull();
        return byValue.containsKey(value);
    }

    public V getValue(ResourceLocation key) {
        pull();
        V v = byName.get(key);
        return v == null && defaultKey != null ? byName.get(defaultKey) : v;
    }

    public ResourceLocation getKey(V value) {
        pull();
        ResourceLocation k = byValue.get(value);
        return k == null ? defaultKey : k;
    }

    public int getID(V value) {
        pull();
        Integer id = ids.get(value);
        if (id == null && defaultKey != null) id = ids.get(byName.get(defaultKey));
        return id == null ? -1 : id;
    }

    public int getID(ResourceLocation key) {
        return getID(byName.get(key));
    }

    public Set<ResourceLocation> getKeys() {
        pull();
        return Collections.unmodifiableSet(byName.keySet());
    }

    public Collection<V> getValuesCollection() {
        pull();
        return Collections.unmodifiableCollection(byName.values());
    }

    public List<V> getValues() {
        pull();
        return Collections.unmodifiableList(new ArrayList<>(byName.values()));
    }

    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    public synchronized V remove(ResourceLocation key) {
        V v = byName.remove(key);
        if (v != null) {
            byValue.remove(v);
            Integer id = ids.remove(v);
            if (id != null) byId.remove(id);
        }
        return v;
    }
}
