// Stand-in for net.minecraft.entity.ai.attributes.BaseAttribute (net.minecraft): an attribute's name, default and watch flag.
package net.minecraft.entity.ai.attributes;

import javax.annotation.Nullable;

public abstract class BaseAttribute implements IAttribute {
    /**
     * Parent and watch flag have no getters here, unlike Minecraft's getParent and getShouldWatch.
     */
    private final IAttribute parent;
    private final String name;
    private final double defaultValue;
    private boolean shouldWatch;

    protected BaseAttribute(@Nullable IAttribute parent, String name, double defaultValue) {
        this.parent = parent;
        this.name = name;
        this.defaultValue = defaultValue;
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null!");
        }
    }

    @Override
    public String func_111108_a() {
        return name;
    }

    @Override
    public double func_111110_b() {
        return defaultValue;
    }

    /** setShouldWatch. */
    public BaseAttribute func_111112_a(boolean watch) {
        this.shouldWatch = watch;
        return this;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IAttribute && name.equals(((IAttribute) o).func_111108_a());
    }
}
