package com.midezo.backportcore.presentation.option;

/**
 * A line of text you type. Single-line only: the default may not contain a newline, and line
 * breaks in set values are replaced with spaces.
 */
public final class TextOption extends PresentationOption {

    private final String defaultValue;

    private String value;

    public TextOption(String id, String labelKey, OptionScreen screen, String defaultValue) {
        super(id, labelKey, screen);
        if (defaultValue.indexOf('\n') >= 0)
            throw new IllegalArgumentException(id + ": one line only");
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String get() {
        // Mirrors delegate both reads and writes to the canonical option.
        if (canonical() != null) return ((TextOption) canonical()).get();
        ensureLoaded();
        return value;
    }

    public void set(String value) {
        if (canonical() != null) {
            ((TextOption) canonical()).set(value);
            return;
        }
        ensureLoaded();
        // Both line-break characters become spaces, so "a\r\nb" is stored as "a  b" with two
        // spaces.
        this.value = value.replace('\n', ' ').replace('\r', ' ');
        save();
    }

    @Override
    public String write() {
        return value;
    }

    @Override
    public void read(String saved) {
        // Stored as read, without the replacement that set() applies.
        value = saved;
    }

    @Override
    public void reset() {
        set(defaultValue);
    }
}
