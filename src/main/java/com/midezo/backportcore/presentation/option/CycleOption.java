/*
 * Holds one string out of a fixed list, with a translation key and an optional tooltip key for
 * each value. When this option mirrors another, reads and sets go to that canonical option.
 * Otherwise the stored value is loaded on first use and every set is saved. Only a real change is
 * passed to the listener and then to the mirrors, whose own listeners hear it through
 * mirrorChanged.
 */
package com.midezo.backportcore.presentation.option;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
 * A button that steps through a fixed list of named values, written as the value's name.
 *
 * <p>Reading and setting reject any name not in the list with an exception.
 */
public final class CycleOption extends PresentationOption {

    private final String[] values;

    private final String[] valueLabelKeys;

    private final String defaultValue;

    private String value;

    @Nullable
    private String[] valueTooltips;

    @Nullable
    private Consumer<String> listener;

    /**
     * @param values the value names, in cycling order
     * @param valueLabelKeys the translation key shown for each value, in the same order
     * @param defaultValue one of {@code values}
     */
    public CycleOption(String id, String labelKey, OptionScreen screen, String[] values, String[] valueLabelKeys,
            String defaultValue) {
        super(id, labelKey, screen);
        // An empty list, a label count different from the value count, or a default outside the
        // list are rejected, so the default always has an index.
        if (values.length == 0 || values.length != valueLabelKeys.length || !Arrays.asList(values).contains(defaultValue))
            throw new IllegalArgumentException(id + ": " + values.length + " values, " + valueLabelKeys.length
                    + " labels, default " + defaultValue);
        // The arrays are cloned, so later edits to the caller's arrays don't reach the option.
        this.values = values.clone();
        this.valueLabelKeys = valueLabelKeys.clone();
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String get() {
        // A mirror keeps no value of its own; its value field stays at the default.
        if (canonical() != null) return ((CycleOption) canonical()).get();
        ensureLoaded();
        return value;
    }

    public void set(String value) {
        if (canonical() != null) {
            ((CycleOption) canonical()).set(value);
            return;
        }
        ensureLoaded();
        // The name is checked before anything changes: an unknown name throws and leaves the
        // value, the store and the listener as they were.
        index(value);
        boolean changed = !value.equals(this.value);
        this.value = value;
        // Saved even when unchanged, like the other options; only a change is told.
        save();
        if (changed && listener != null) listener.accept(value);
        if (changed) changedMirrors();
    }

    /** Steps to the next value, or the previous one when {@code back}, wrapping at the ends. */
    public void cycle(boolean back) {
        int i = index(get());
        // Going back adds n - 1 rather than subtracting 1, so the index never goes negative. With
        // 4 values, back from 0 gives (0 + 3) % 4 = 3, and forward from 3 gives 4 % 4 = 0.
        int n = values.length;
        set(values[(i + (back ? n - 1 : 1)) % n]);
    }

    /** The translation key of the current value. */
    public String valueKey() {
        return valueLabelKeys[index(get())];
    }

    /** Tooltip keys per value, in value order. When set, they replace the option's general tooltip. */
    public CycleOption valueTooltips(String... keys) {
        if (keys.length != values.length)
            throw new IllegalArgumentException(id() + ": " + keys.length + " tooltips for " + values.length + " values");
        this.valueTooltips = keys.clone();
        return this;
    }

    @Nullable
    @Override
    public String tooltipKey() {
        return valueTooltips != null ? valueTooltips[index(get())] : super.tooltipKey();
    }

    public CycleOption onChange(Consumer<String> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void mirrorChanged() {
        // The copy's listener is given get(), which for a copy is the canonical option's value.
        if (listener != null) listener.accept(get());
    }

    private int index(String name) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(name)) return i;
        }
        throw new IllegalArgumentException(id() + ": no value " + name);
    }

    @Override
    public String write() {
        return value;
    }

    @Override
    public void read(String saved) {
        // The name is validated before it is assigned. A stored name that is no longer in the list
        // throws, and ensureLoaded then keeps the default.
        index(saved);
        value = saved;
    }

    /**
     * Resetting goes through set, so the default is saved and the listener hears it if the value
     * differed.
     */
    @Override
    public void reset() {
        set(defaultValue);
    }
}
