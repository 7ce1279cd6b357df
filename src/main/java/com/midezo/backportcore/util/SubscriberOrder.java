/*
 * Produces the iterator that the patched loop walks: a sorted copy of the set. Each element is
 * keyed by the result of its public getClassName() when its class has one, and the set's own order
 * is used instead when sorting fails.
 */
package com.midezo.backportcore.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fixed order in which {@code AutomaticEventSubscriber.inject} walks the
 * {@code @EventBusSubscriber} classes (patch P121): by class name, instead of the set's hash
 * order, which changes from one launch to the next.
 */
public final class SubscriberOrder {

    /** The {@code getClassName()} of each element type, or null where it has none. */
    private static final Map<Class<?>, Method> NAMES = new HashMap<>();

    private SubscriberOrder() {
    }

    /**
     * Replaces {@code set.iterator()}: the elements sorted by the class name they carry
     * ({@code ASMData.getClassName()}), or by their text when they carry none. Equal keys keep the
     * set's order.
     */
    public static <T> Iterator<T> sorted(final Set<T> set) {
        final List<T> out = new ArrayList<>(set);
        try {
            // List.sort is stable, and any exception thrown from key during the sort lands in the
            // catch below.
            out.sort(Comparator.comparing(SubscriberOrder::key));
        } catch (final RuntimeException e) {
            // Never worse than the unpatched loop: the set's own order.
            BackportCheck.failedOnce("subscriber-order", "could not sort the @EventBusSubscriber classes; "
                    + "they are registered in Forge's order.", e);
            return new ArrayList<>(set).iterator();
        }
        return out.iterator();
    }

    private static String key(final Object element) {
        if (element == null) {
            // Null elements sort first, as the empty string.
            return "";
        }
        final Method name;
        // The cache is a plain HashMap, so lookups and inserts are serialized on it.
        synchronized (NAMES) {
            name = NAMES.computeIfAbsent(element.getClass(), c -> {
                try {
                    // getMethod finds public methods only, inherited ones included. A class
                    // without such a method is keyed by its toString text instead.
                    return c.getMethod("getClassName");
                } catch (final NoSuchMethodException e) {
                    return null;
                }
            });
        }
        if (name != null) {
            try {
                return String.valueOf(name.invoke(element));
            } catch (final ReflectiveOperationException e) {
                // Wrapped as a RuntimeException so that the catch in sorted takes over and the
                // unsorted order is used.
                throw new IllegalStateException(e);
            }
        }
        return String.valueOf(element);
    }
}
