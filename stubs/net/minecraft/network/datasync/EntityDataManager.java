// Stand-in for net.minecraft.network.datasync.EntityDataManager (net.minecraft): an entity's keyed, dirty-tracked data.
package net.minecraft.network.datasync;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;

public class EntityDataManager {
    private static final Map<Class<? extends Entity>, Integer> NEXT_IDS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataEntry<?>> entries = new LinkedHashMap<>();
    private boolean dirty;

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    /** createKey: ids are numbered per class, after those of its superclasses. */
    public static synchronized <T> DataParameter<T> func_187226_a(Class<? extends Entity> type, DataSerializer<T> serializer) {
        // There is no cap at 254 here, where Minecraft's createKey throws.
        int id = nextId(type);
        NEXT_IDS.put(type, id + 1);
        return serializer.func_187161_a(id);
    }

    @SuppressWarnings("unchecked")
    private static int nextId(Class<? extends Entity> type) {
        Integer known = NEXT_IDS.get(type);
        if (known != null) {
            return known;
        }
        Class<?> parent = type.getSuperclass();
        return parent != null && Entity.class.isAssignableFrom(parent) ? nextId((Class<? extends Entity>) parent) : 0;
    }

    /** register. */
    public <T> void func_187214_a(DataParameter<T> key, T value) {
        if (entries.containsKey(key.func_187155_a())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.func_187155_a() + "!");
        }
        entries.put(key.func_187155_a(), new DataEntry<>(key, value));
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T func_187225_a(DataParameter<T> key) {
        return ((DataEntry<T>) entry(key)).value;
    }

    /** set. */
    @SuppressWarnings("unchecked")
    public <T> void func_187227_b(DataParameter<T> key, T value) {
        DataEntry<T> e = (DataEntry<T>) entry(key);
        if (!java.util.Objects.equals(value, e.value)) {
            // The serializer's copy is stored, and the entity's notifyDataManagerChange is never
            // called, whereas Minecraft's set stores the value as given and notifies the entity.
            e.value = key.func_187156_b().func_192717_a(value);
            e.dirty = true;
            dirty = true;
        }
    }

    /** setDirty. */
    public <T> void func_187217_b(DataParameter<T> key) {
        entry(key).dirty = true;
        dirty = true;
    }

    private DataEntry<?> entry(DataParameter<?> key) {
        DataEntry<?> e = entries.get(key.func_187155_a());
        if (e == null) {
            throw new IllegalArgumentException("Unknown data parameter " + key.func_187155_a() + " for " + entity.getClass());
        }
        return e;
    }

    private static final class DataEntry<T> {
        final DataParameter<T> key;
        T value;
        boolean dirty = true;

        DataEntry(DataParameter<T> key, T value) {
            this.key = key;
            this.value = value;
        }
    }
}
