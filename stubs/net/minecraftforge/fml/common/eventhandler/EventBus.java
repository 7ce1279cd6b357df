// Stand-in for net.minecraftforge.fml.common.eventhandler.EventBus (Forge): dispatches events to @SubscribeEvent methods.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    private static final class Listener {
        final Object owner;
        final Object instance;
        final Method method;
        final Class<?> eventType;
        final Type genericFilter;
        final EventPriority priority;
        final boolean receiveCanceled;
        final long order;

        Listener(Object owner, Object instance, Method method, Class<?> eventType, Type genericFilter,
                SubscribeEvent sub, long order) {
            this.owner = owner;
            this.instance = instance;
            this.method = method;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.priority = sub.priority();
            this.receiveCanceled = sub.receiveCanceled();
            this.order = order;
        }

        boolean accepts(Event event) {
            if (!eventType.isInstance(event)) return false;
            if (genericFilter != null && event instanceof IGenericEvent<?> g) {
                return genericFilter.equals(g.getGenericType());
            }
            return true;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, List<Listener>> byEvent = new ConcurrentHashMap<>();
    private long counter;

    // An instance registers its non-static handlers; a Class registers its static handlers.
    public void register(Object target) {
        boolean isStatic = target instanceof Class<?>;
        Class<?> clazz = isStatic ? (Class<?>) target : target.getClass();
        synchronized (this) {
            for (Listener l : listeners) {
                if (l.owner == target) return;
            }
            for (Method m : handlerMethods(clazz)) {
                if (Modifier.isStatic(m.getModifiers()) != isStatic) continue;
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
                }
                Type filter = null;
                if (IGenericEvent.class.isAssignableFrom(params[0])
                        && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                    Type arg = pt.getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType inner) arg = inner.getRawType();
                    if (!(arg instanceof java.lang.reflect.WildcardType)) filter = arg;
                }
                m.setAccessible(true);
                listeners.add(new Listener(target, isStatic ? null : target, m, params[0], filter, sub, counter++));
            }
            byEvent.clear();
        }
    }

    private static List<Method> handlerMethods(Class<?> clazz) {
        List<Method> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Like Forge, only public methods are handlers.
                if (!m.isAnnotationPresent(SubscribeEvent.class) || m.isBridge() || !Modifier.isPublic(m.getModifiers())) continue;
                String key = m.getName() + java.util.Arrays.toString(m.getParameterTypes());
                if (seen.contains(key)) continue;
                seen.add(key);
                out.add(m);
            }
        }
        return out;
    }

    public void unregister(Object target) {
        synchronized (this) {
            listeners.removeIf(l -> l.owner == target);
            byEvent.clear();
        }
    }

    private List<Listener> listenersFor(Class<?> eventClass) {
        List<Listener> list = byEvent.get(eventClass);
        if (list == null) {
            synchronized (this) {
                list = new ArrayList<>();
                for (Listener l : listeners) {
                    if (l.eventType.isAssignableFrom(eventClass)) list.add(l);
                }
                list.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.order));
                byEvent.put(eventClass, list);
            }
        }
        return list;
    }

    // Returns true when the event was cancelled.
    public boolean post(Event event) {
        for (Listener l : listenersFor(event.getClass())) {
            if (!l.accepts(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            try {
                l.method.invoke(l.instance, event);
            } catch (InvocationTargetException e) {
                // The error goes straight back to the caller, without the error log that Forge's
                // bus writes before it rethrows.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
