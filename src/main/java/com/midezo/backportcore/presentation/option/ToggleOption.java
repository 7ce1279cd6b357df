package com.midezo.backportcore.presentation.option;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
 * A two-state checkbox, written as {@code true}/{@code false}.
 *
 * <p>Reading rejects anything else with an exception.
 *
 * <p>With {@link #defaultFollows(BooleanSupplier)}, an option that has not been chosen keeps
 * reporting the supplier's live answer; once chosen, it keeps its own value.
 */
public final class ToggleOption extends PresentationOption {

    private final boolean defaultValue;

    @Nullable
    private BooleanSupplier followedDefault;

    private boolean value;

    private boolean chosen;

    @Nullable
    private Consumer<Boolean> listener;

    @Nullable
    private String onTooltip;

    @Nullable
    private String offTooltip;

    public ToggleOption(String id, String labelKey, OptionScreen screen, boolean defaultValue) {
        super(id, labelKey, screen);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public boolean get() {
        if (canonical() != null) return ((ToggleOption) canonical()).get();
        ensureLoaded();
        // An unchosen option that has a follower reports the supplier's answer and ignores the
        // stored value.
        return chosen || followedDefault == null ? value : followedDefault.getAsBoolean();
    }

    public void set(boolean value) {
        if (canonical() != null) {
            ((ToggleOption) canonical()).set(value);
            return;
        }
        ensureLoaded();
        // Compared against get(), so while unchosen this is the followed default. Setting the
        // value the supplier already gives still marks the option chosen and saves it, but fires
        // nothing.
        boolean changed = get() != value;
        this.value = value;
        // From here on get() returns the stored value and stops asking the supplier.
        this.chosen = true;
        save();
        if (changed && listener != null) listener.accept(value);
        if (changed) changedMirrors();
    }

    @Override
    protected void mirrorChanged() {
        if (listener != null) listener.accept(get());
    }

    public boolean defaultValue() {
        // reset() passes this through set(), so after a reset the option is chosen. It then keeps
        // the supplier's answer from that moment instead of following it.
        return followedDefault != null ? followedDefault.getAsBoolean() : defaultValue;
    }

    /**
     * A default asked anew each time - what {@link #reset()} returns to. Until the option is
     * {@linkplain #set chosen}, {@link #get()} reports this instead of the stored value.
     */
    public ToggleOption defaultFollows(BooleanSupplier value) {
        this.followedDefault = value;
        return this;
    }

    /**
     * Whether a value has been set or read from the saved options.
     */
    public boolean chosen() {
        if (canonical() != null) return ((ToggleOption) canonical()).chosen();
        ensureLoaded();
        return chosen;
    }

    /**
     * Tooltip keys per state. When set, they replace the option's general tooltip.
     */
    public ToggleOption valueTooltips(String on, String off) {
        this.onTooltip = on;
        this.offTooltip = off;
        return this;
    }

    @Nullable
    @Override
    public String tooltipKey() {
        // Only onTooltip is tested. valueTooltips always sets both keys together.
        return onTooltip != null ? (get() ? onTooltip : offTooltip) : super.tooltipKey();
    }

    public ToggleOption onChange(Consumer<Boolean> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public String write() {
        // Writes the stored field, not a followed default. Any saved value comes back marked as
        // chosen.
        return Boolean.toString(value);
    }

    @Override
    public void read(String saved) {
        // Checked first because parseBoolean would turn any other text into false. It also ignores
        // case, so "TRUE" is rejected here as well.
        if (!"true".equals(saved) && !"false".equals(saved)) throw new IllegalArgumentException(saved);
        value = Boolean.parseBoolean(saved);
        chosen = true;   // a saved value counts as a choice
    }

    @Override
    public void reset() {
        set(defaultValue());
    }
}
