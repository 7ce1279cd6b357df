// Stand-in for net.minecraftforge.common.capabilities.CapabilityManager (Forge): registers capabilities and fills the
// @CapabilityInject static fields of the classes it was given.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public enum CapabilityManager {
    INSTANCE;

    private final Map<String, Capability<?>> providers = new java.util.HashMap<>();
    private final List<Field> injectFields = new ArrayList<>();
    private final Map<Class<?>, Boolean> scanned = new IdentityHashMap<>();

    public synchronized <T> void register(Class<T> type, Capability.IStorage<T> storage, Callable<? extends T> factory) {
        String name = type.getName().intern();
        if (providers.containsKey(name)) throw new IllegalArgumentException("Capability " + name + " is already registered");
        Capability<T> cap = new Capability<>(name, storage, factory);
        providers.put(name, cap);
        for (Field f : injectFields) {
            if (f.getAnnotation(CapabilityInject.class).value().getName().equals(name)) inject(f, cap);
        }
    }

    // For the start: a class whose static @CapabilityInject fields should be filled (now if already registered).
    public synchronized void addInjectTargets(Class<?> c) {
        if (scanned.put(c, Boolean.TRUE) != null) return;
        for (Field f : c.getDeclaredFields()) {
            CapabilityInject a = f.getAnnotation(CapabilityInject.class);
            // Only static fields are taken; Forge also calls a static @CapabilityInject method
            // with the capability once it is registered.
            if (a == null || !Modifier.isStatic(f.getModifiers())) continue;
            injectFields.add(f);
            Capability<?> cap = providers.get(a.value().getName());
            if (cap != null) inject(f, cap);
        }
    }

    private static void inject(Field f, Capability<?> cap) {
        try {
            f.setAccessible(true);
            f.set(null, cap);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot inject capability into " + f, e);
        }
    }
}
