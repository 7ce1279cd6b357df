package com.midezo.backportcore.presentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The steps one part of the main menu shows, kept ordered by the version each step belongs to.
 * Only the steps whose version the current newest version has reached are handed out.
 */
public final class OrderedSteps<T>
{
    /**
     * One registered step, with the version it belongs to, its arrival order and its name.
     */
    private static final class Slot<T>
    {
        final GameVersion version;
        /** In what order the steps came in (ties keep this order). */
        final int order;
        final String name;
        final T step;

        Slot(GameVersion version, int order, String name, T step)
        {
            this.version = version;
            this.order = order;
            this.name = name;
            this.step = step;
        }
    }

    private final List<Slot<T>> slots = new ArrayList<>();

    /**
     * Volatile because steps() reads cache and builtFor without the lock, while rebuild() writes
     * them under it.
     */
    private volatile List<T> cache = Collections.emptyList();
    private volatile GameVersion builtFor;
    /**
     * Next arrival number handed to a Slot; only changed inside synchronized add().
     */
    private int added;

    /**
     * The area whose newest version decides what is shown; null means the global newest version.
     */
    @Nullable
    private final LookArea area;

    public OrderedSteps()
    {
        this(null);
    }

    public OrderedSteps(@Nullable LookArea area)
    {
        this.area = area;
        // Only instances bound to an area are listed, so that versions(area, top) can find them.
        // They are held weakly so the list does not keep an instance alive.
        if (area != null) synchronized (ALL)
            {
                ALL.add(new WeakReference<>(this));
            }
    }

    /** Every instance bound to an area, held weakly. */
    private static final List<WeakReference<OrderedSteps<?>>> ALL = new ArrayList<>();

    /**
     * The versions of all steps registered under the given area that {@code top} has reached.
     */
    static List<GameVersion> versions(LookArea area, GameVersion top)
    {
        List<GameVersion> out = new ArrayList<>();
        synchronized (ALL)
        {
            for (WeakReference<OrderedSteps<?>> ref : ALL)
            {
                OrderedSteps<?> s = ref.get();
                // Areas are compared by identity. The lock order is ALL first, then the instance.
                if (s != null && s.area == area) synchronized (s)
                    {
                        for (Slot<?> slot : s.slots)
                            if (top.isAtLeast(slot.version)) out.add(slot.version);
                    }
            }
        }
        return out;
    }

    /**
     * The newest version for this list: the area's if it has one, otherwise the global one.
     */
    private GameVersion version()
    {
        return area == null ? Presentation.newest() : Presentation.newest(area);
    }

    /**
     * Adds a step; a second step with the same version and name is left out.
     *
     * @param version the version the step belongs to
     * @param name its name, used in the log and in {@link #names(GameVersion)}
     * @param step what is added
     */
    public synchronized void add(String version, String name, T step)
    {
        GameVersion v = GameVersion.parse(version);
        for (Slot<T> s : slots)
        {
            if (s.version.equals(v) && s.name.equals(name))
            {
                Presentation.LOG.info("Presentation: step \"{} {}\" is already there; the copy is left out", version, name);
                return;
            }
        }
        slots.add(new Slot<>(v, added++, name, step));
        // Sorts by version, then by arrival, so steps of equal version stay in the order they were
        // added.
        slots.sort((first, second) ->
        {
            int diff = first.version.compareTo(second.version);
            return diff != 0 ? diff : Integer.compare(first.order, second.order);
        });
        // Rebuilt at once, so steps() shows the new step even when the newest version has not
        // changed.
        rebuild();
    }

    /**
     * The steps for the current newest version; rebuilt when that version has changed.
     */
    public List<T> steps()
    {
        // The check runs outside the lock. Two threads may both rebuild, which only costs an extra
        // pass.
        if (!version().equals(builtFor)) rebuild();
        return cache;
    }

    /**
     * "version name" of every step that {@code newest} has reached.
     */
    public synchronized List<String> names(GameVersion newest)
    {
        List<String> out = new ArrayList<>();
        for (Slot<T> s : slots)
            if (newest.isAtLeast(s.version)) out.add(s.version + " " + s.name);
        return out;
    }

    /**
     * Rebuilds the unmodifiable copy handed out by {@link #steps()}.
     */
    public synchronized void rebuild()
    {
        GameVersion newest = version();
        List<T> out = new ArrayList<>();
        for (Slot<T> s : slots)
            if (newest.isAtLeast(s.version)) out.add(s.step);
        cache = Collections.unmodifiableList(out);
        // Remembers which version this copy was built for, so steps() can tell when it is out of
        // date.
        builtFor = newest;
    }
}
