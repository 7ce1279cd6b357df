package com.midezo.backportcore.tweak;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * Records script edits to a mod's collection and applies them to it.
 *
 * <p>Three operations, each bound to a {@link Kind}:
 * <ul>
 *   <li>{@code add(entry)} — append.</li>
 *   <li>{@code remove(predicate)} — drop every entry the predicate accepts.</li>
 *   <li>{@code removeAll()} — drop everything (the mod's own entries and earlier adds).</li>
 * </ul>
 * Each operation records its kind together with its own kind's payload: the entry an
 * {@code add} carries, the predicate a {@code remove} carries.
 *
 * <p>Not a {@code List<T>}: {@code apply()} yields the edited list.
 *
 * @param <T> the entry's real type.
 */
public final class TweakList<T> {

    /** The three operations a script edit can be. */
    private enum Kind { ADD, REMOVE, REMOVE_ALL }

    /** One recorded operation: what it is, and its kind's own payload. */
    private static final class Op<T> {

        final Kind kind;

        /** The entry an ADD appends; unused by the other kinds. */
        final T entry;

        /** What a REMOVE drops; unused by the other kinds. */
        final Predicate<? super T> filter;

        Op(final Kind kind, final T entry, final Predicate<? super T> filter) {
            this.kind = kind;
            this.entry = entry;
            this.filter = filter;
        }

        /** Whether this operation removes the given entry. */
        boolean removes(final T candidate) {
            // Kind is checked first, so filter is only called on a REMOVE; ADD and REMOVE_ALL
            // carry a null filter.
            return this.kind == Kind.REMOVE_ALL || (this.kind == Kind.REMOVE && this.filter.test(candidate));
        }
    }

    /**
     * Kept in recording order; added() and apply() depend on that order.
     */
    private final List<Op<T>> ops = new ArrayList<>();

    /**
     * Goes up by one per recorded operation and never down, so it always equals ops.size().
     */
    private int changes;

    /**
     * Records a {@code Kind.ADD} of the entry.
     *
     * @param entry The entry to add.
     */
    public synchronized void add(final T entry) {
        this.ops.add(new Op<>(Kind.ADD, entry, null));
        this.changes++;
    }

    /**
     * Records a {@code Kind.REMOVE} with the predicate.
     *
     * @param filter The predicate; an entry it accepts is dropped.
     */
    public synchronized void remove(final Predicate<? super T> filter) {
        this.ops.add(new Op<>(Kind.REMOVE, null, filter));
        this.changes++;
    }

    /** Records a {@code Kind.REMOVE_ALL}: drop everything, the mod's own entries included, and every earlier add. */
    public synchronized void removeAll() {
        this.ops.add(new Op<>(Kind.REMOVE_ALL, null, null));
        this.changes++;
    }

    /**
     * Reports whether nothing is recorded.
     *
     * @return Whether the list has no operations.
     */
    public synchronized boolean isEmpty() {
        return this.ops.isEmpty();
    }

    /**
     * The number of edits recorded.
     *
     * @return The number of operations.
     */
    public synchronized int changes() {
        return this.changes;
    }

    /**
     * Whether the entry survives the removals as they stand now.
     *
     * @param own An entry from the mod's own list.
     *
     * @return Whether no recorded operation removes it.
     */
    public synchronized boolean keeps(final T own) {
        // Order is ignored here: a mod's own entry exists before any operation, so every recorded
        // REMOVE or REMOVE_ALL applies to it.
        for (final Op<T> op : this.ops) {
            if (op.removes(own)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The entries the script added itself and has not since removed.
     *
     * @return The surviving added entries.
     */
    public synchronized List<T> added() {
        final List<T> out = new ArrayList<>();
        for (int i = 0; i < this.ops.size(); i++) {
            final Op<T> op = this.ops.get(i);
            // Only operations after the add count, so a later re-add survives an earlier removal.
            // Example: add(a), remove(x -> x == a), add(a) yields a once, from the third
            // operation.
            if (op.kind == Kind.ADD && !this.removedAfter(i, op.entry)) {
                out.add(op.entry);
            }
        }
        return out;
    }

    /**
     * Applies every operation in order to the mod's own list.
     *
     * @param own The built-in list.
     *
     * @return The edited list.
     */
    public synchronized List<T> apply(final Collection<? extends T> own) {
        final List<T> out = new ArrayList<>();

        // Own entries come first in their given order, then the surviving adds in recording order.
        for (final T entry : own) {
            if (this.keeps(entry)) {
                out.add(entry);
            }
        }

        out.addAll(this.added());

        return out;
    }

    /**
     * Reports whether any of the operations after the index removes the entry.
     *
     * @param index The operation to start after.
     * @param entry The entry in question.
     *
     * @return Whether something later removes it.
     */
    private boolean removedAfter(final int index, final T entry) {
        // Starts after the add itself; a REMOVE_ALL anywhere later drops every earlier add.
        for (int i = index + 1; i < this.ops.size(); i++) {
            if (this.ops.get(i).removes(entry)) {
                return true;
            }
        }

        return false;
    }
}
