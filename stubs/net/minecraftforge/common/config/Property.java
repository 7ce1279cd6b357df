// Stand-in for net.minecraftforge.common.config.Property (Forge): one typed config value (or list) with its default and limits.
package net.minecraftforge.common.config;

import java.util.Arrays;
import java.util.regex.Pattern;

public class Property {
    public enum Type {
        STRING, INTEGER, BOOLEAN, DOUBLE, COLOR, MOD_ID;

        private static final char[] IDS = {'S', 'I', 'B', 'D', 'C', 'M'};

        public char getID() {
            return IDS[ordinal()];
        }

        public static Type tryParse(char id) {
            for (Type t : values()) {
                if (t.getID() == id) return t;
            }
            return STRING;
        }
    }

    private String name;
    private String value;
    private String defaultValue;
    private String[] values;
    private String[] defaultValues;
    private final boolean isList;
    private Type type;
    private String comment;
    private String langKey;
    private String minValue;
    private String maxValue;
    private String[] validValues;
    private Pattern validationPattern;
    private boolean isListLengthFixed;
    private int maxListLength = -1;
    private boolean requiresMcRestart;
    private boolean requiresWorldRestart;
    private boolean showInGui = true;
    private boolean changed;

    public Property(String name, String value, Type type) {
        this(name, value, type, null);
    }

    public Property(String name, String value, Type type, String[] validValues) {
        this.name = name;
        this.value = value;
        this.defaultValue = value;
        this.type = type;
        this.isList = false;
        this.validValues = validValues;
        this.langKey = name;
        setDefaultLimits();
    }

    public Property(String name, String[] values, Type type) {
        this.name = name;
        this.values = values.clone();
        this.defaultValues = values.clone();
        this.value = "";
        this.defaultValue = "";
        this.type = type;
        this.isList = true;
        this.langKey = name;
        setDefaultLimits();
    }

    private void setDefaultLimits() {
        if (type == Type.INTEGER) {
            minValue = String.valueOf(Integer.MIN_VALUE);
            maxValue = String.valueOf(Integer.MAX_VALUE);
        } else if (type == Type.DOUBLE) {
            minValue = String.valueOf(-Double.MAX_VALUE);
            maxValue = String.valueOf(Double.MAX_VALUE);
        }
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    // Used when a value read from a file is asked for with another type.
    void setType(Type type) {
        this.type = type;
    }

    public boolean isList() {
        return isList;
    }

    public boolean hasChanged() {
        return changed;
    }

    void resetChangedState() {
        changed = false;
    }

    public String getComment() {
        return comment;
    }

    public Property setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getLanguageKey() {
        return langKey;
    }

    public Property setLanguageKey(String langKey) {
        this.langKey = langKey;
        return this;
    }

    public String getDefault() {
        return defaultValue;
    }

    public String[] getDefaults() {
        return defaultValues == null ? new String[0] : defaultValues.clone();
    }

    public Property setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public Property setDefaultValues(String[] defaultValues) {
        this.defaultValues = defaultValues.clone();
        return this;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public Property setMinValue(int v) {
        minValue = Integer.toString(v);
        return this;
    }

    public Property setMaxValue(int v) {
        maxValue = Integer.toString(v);
        return this;
    }

    public Property setMinValue(double v) {
        minValue = Double.toString(v);
        return this;
    }

    public Property setMaxValue(double v) {
        maxValue = Double.toString(v);
        return this;
    }

    public String[] getValidValues() {
        return validValues;
    }

    public Property setValidValues(String[] validValues) {
        this.validValues = validValues;
        return this;
    }

    public Pattern getValidationPattern() {
        // This stub has no setters for the validation pattern, fixed list length or max list
        // length, so they stay null, false and -1; Forge's Property has a setter for each.
        return validationPattern;
    }

    public boolean isListLengthFixed() {
        return isListLengthFixed;
    }

    public int getMaxListLength() {
        return maxListLength;
    }

    public boolean requiresMcRestart() {
        return requiresMcRestart;
    }

    public Property setRequiresMcRestart(boolean v) {
        this.requiresMcRestart = v;
        return this;
    }

    public boolean requiresWorldRestart() {
        return requiresWorldRestart;
    }

    public Property setRequiresWorldRestart(boolean v) {
        this.requiresWorldRestart = v;
        return this;
    }

    // ---- values ----

    public String getString() {
        return value;
    }

    public String[] getStringList() {
        return values == null ? new String[0] : values;
    }

    public boolean getBoolean(boolean _default) {
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return _default;
    }

    public boolean getBoolean() {
        return getBoolean(Boolean.parseBoolean(defaultValue));
    }

    public boolean isBooleanValue() {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    public int getInt(int _default) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return _default;
        }
    }

    public int getInt() {
        int def;
        try {
            def = Integer.parseInt(defaultValue.trim());
        } catch (NumberFormatException e) {
            def = 0;
        }
        return getInt(def);
    }

    public boolean isIntValue() {
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isDoubleValue() {
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public Property set(String value) {
        // This stub marks the property changed only when the new text differs, unlike Forge, which
        // marks it changed on every set.
        if (!value.equals(this.value)) changed = true;
        this.value = value;
        return this;
    }

    public Property set(String[] values) {
        if (!Arrays.equals(values, this.values)) changed = true;
        this.values = values.clone();
        return this;
    }

    public Property set(boolean value) {
        return set(Boolean.toString(value));
    }

    public Property set(int value) {
        return set(Integer.toString(value));
    }

    public Property set(double value) {
        return set(Double.toString(value));
    }

    public Property set(long value) {
        return set(Long.toString(value));
    }
}
