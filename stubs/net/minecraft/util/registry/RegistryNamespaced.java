// Stand-in for net.minecraft.util.registry.RegistryNamespaced (Minecraft): a registry by name and by numeric id.
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced<K, V> implements Iterable<V> {
    protected final Map<K, V> field_82596_a = new LinkedHashMap<>();
    private final Map<V, K> names = new IdentityHashMap<>();
    private final Map<Integer, V> byId = new HashMap<>();
    private final Map<V, Integer> ids = new IdentityHashMap<>();

    public void func_177775_a(int id, K key, V value) {
        byId.put(id, value);
        ids.put(value, id);
        func_82595_a(key, value);
    }

    public void func_82595_a(K key, V value) {
        V old = field_82596_a.put(key, value);
        if (old != null && old != value) names.remove(old);
        names.put(value, key);
    }

    public V func_82594_a(K key) {
        return field_82596_a.get(key);
    }

    public K func_177774_c(V value) {
        return names.get(value);
    }

    public boolean func_148741_d(K key) {
        return field_82596_a.containsKey(key);
    }

    public int func_148757_b(V value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    public V func_148754_a(int id) {
        return byId.get(id);
    }

    public Set<K> func_148742_b() {
        return java.util.Collections.unmodifiableSet(field_82596_a.keySet());
    }

    @Override
    public Iterator<V> iterator() {
        // This walks every value by name in insertion order, including values added without an id,
        // while Minecraft's namespaced registry iterates only the values registered with a numeric
        // id, in id order.
        List<V> all = new ArrayList<>(field_82596_a.values());
        return all.iterator();
    }
}
