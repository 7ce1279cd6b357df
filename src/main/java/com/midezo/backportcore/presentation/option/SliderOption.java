package com.midezo.backportcore.presentation.option;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleFunction;

import javax.annotation.Nullable;

/**
 * A draggable bar over a numeric range. The shown text comes from {@link #valueText(DoubleFunction)}
 * if one is given, otherwise from {@link #decimals(int)}, otherwise a percentage.
 *
 * <p>{@link #snap(double)} quantizes a raw position to the step and clamps it to the range; every
 * stored value passes through it.
 */
public final class SliderOption extends PresentationOption {

    private final double min;

    private final double max;

    private final double step;

    private final double defaultValue;

    private double value;

    private int decimals = -1;

    @Nullable
    private String valueKey;

    @Nullable
    private String zeroKey;

    @Nullable
    private String wholeKey;

    @Nullable
    private String wholeZeroKey;

    @Nullable
    private Consumer<Double> listener;

    @Nullable
    private DoubleFunction<String> text;

    /**
     * @param step snap increment; {@code 0} for a continuous bar
     */
    public SliderOption(String id, String labelKey, OptionScreen screen, double min, double max, double step, double defaultValue) {
        super(id, labelKey, screen);
        // Rejects an empty or inverted range, a negative step and a default outside the range. A
        // NaN bound also fails, because the comparison `min < max` is then false.
        if (!(min < max) || step < 0 || defaultValue < min || defaultValue > max)
            throw new IllegalArgumentException(id + ": bad range " + min + ".." + max + " step " + step + " default " + defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public double get() {
        // A mirrored option reads through its canonical option and does not consult its own value
        // field.
        if (canonical() != null) return ((SliderOption) canonical()).get();
        ensureLoaded();
        return value;
    }

    public void set(double value) {
        if (canonical() != null) {
            ((SliderOption) canonical()).set(value);
            return;
        }
        ensureLoaded();
        double v = snap(value);
        // Compared after snapping, so a drag that snaps back to the current value fires neither
        // the listener nor the mirrors. It is still saved.
        boolean changed = v != this.value;
        this.value = v;
        save();
        if (changed && listener != null) listener.accept(v);
        if (changed) changedMirrors();
    }

    @Override
    protected void mirrorChanged() {
        // Mirrors report the canonical value, which get() already delegates to.
        if (listener != null) listener.accept(get());
    }

    /**
     * Quantize and clamp a raw dragged position.
     */
    public double snap(double v) {
        // Steps are counted from min, not from zero. With min 0.5 and step 0.25, raw 1.1 gives 0.5
        // + round(2.4) × 0.25 = 1.0. The clamp comes after this, because rounding up can pass max.
        if (step > 0) v = min + Math.round((v - min) / step) * step;
        return Math.max(min, Math.min(max, v));
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double defaultValue() {
        return defaultValue;
    }

    /**
     * Where the handle sits, 0..1.
     */
    public double fraction() {
        // Never divides by zero, since the constructor requires min < max. With range 0.5..5, the
        // value 1 gives 0.5 / 4.5 ≈ 0.11.
        return (get() - min) / (max - min);
    }

    /**
     * Drag to a fraction of the track.
     */
    public void setFraction(double fraction) {
        set(min + Math.max(0, Math.min(1, fraction)) * (max - min));
    }

    public SliderOption decimals(int count) {
        this.decimals = count;
        return this;
    }

    public SliderOption valueKey(String key) {
        this.valueKey = key;
        return this;
    }

    @Nullable
    public String valueKey() {
        return valueKey;
    }

    public SliderOption zeroKey(String key) {
        this.zeroKey = key;
        return this;
    }

    @Nullable
    public String zeroKey() {
        return zeroKey;
    }

    /**
     * Sets the key for a label covering the whole text, and an optional key used instead at zero.
     */
    public SliderOption wholeLabel(String key, @Nullable String atZero) {
        this.wholeKey = key;
        this.wholeZeroKey = atZero;
        return this;
    }

    @Nullable
    public String wholeKey() {
        return wholeKey;
    }

    @Nullable
    public String wholeZeroKey() {
        return wholeZeroKey;
    }

    /**
     * Whether the current value is exactly zero.
     */
    public boolean isZero() {
        // An exact comparison. It is reliable at the bottom of a range starting at 0, because snap
        // clamps to exactly min.
        return get() == 0.0;
    }

    /**
     * The value as text: the custom formatter if set, else a percentage when no decimals were
     * given, else the number with that many decimals.
     */
    public String valueText() {
        double v = get();
        if (text != null) return text.apply(v);
        // Assumes a 0..1 scale: 0.25 reads "25%".
        if (decimals < 0) return Math.round(v * 100) + "%";
        // Locale.ROOT keeps '.' as the separator in every user locale. With 2 decimals, 1 reads
        // "1.00".
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    public SliderOption valueText(DoubleFunction<String> text) {
        this.text = text;
        return this;
    }

    public SliderOption onChange(Consumer<Double> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public String write() {
        return Double.toString(value);
    }

    @Override
    public void read(String saved) {
        // Saved values go through snap, so an out-of-range entry is clamped. Text that is not a
        // number throws from parseDouble. Neither the listener nor the mirrors are told.
        value = snap(Double.parseDouble(saved));
    }

    @Override
    public void reset() {
        set(defaultValue);
    }
}
