// Stand-in for net.minecraft.stats.StatBase (net.minecraft): a named statistic.
package net.minecraft.stats;

import net.minecraft.util.text.ITextComponent;

public class StatBase {
    public final String field_75975_e;
    private final ITextComponent field_75978_a;

    public StatBase(String id, ITextComponent name) {
        this.field_75975_e = id;
        this.field_75978_a = name;
    }

    @Override
    public String toString() {
        // Only the id, unlike the real class.
        return "Stat{id=" + field_75975_e + "}";
    }
}
