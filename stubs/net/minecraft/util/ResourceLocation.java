// Stand-in for net.minecraft.util.ResourceLocation (Minecraft): a "domain:path" id, lowercased.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String field_110626_a;
    protected final String field_110625_b;

    public ResourceLocation(String id) {
        this(split(id));
    }

    public ResourceLocation(String domain, String path) {
        this(new String[] { domain, path });
    }

    private ResourceLocation(String[] parts) {
        this.field_110626_a = parts[0] == null || parts[0].isEmpty() ? "minecraft" : parts[0].toLowerCase(Locale.ROOT);
        this.field_110625_b = parts[1].toLowerCase(Locale.ROOT);
    }

    private static String[] split(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return new String[] { "minecraft", id };
        // Any colon after index 0 splits off a domain, so "a:b" keeps "a"; Minecraft splits only
        // at index 2 or later and gives "minecraft:b".
        return new String[] { colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1) };
    }

    public String func_110623_a() {
        return field_110625_b;
    }

    public String func_110624_b() {
        return field_110626_a;
    }

    @Override
    public String toString() {
        return field_110626_a + ":" + field_110625_b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof ResourceLocation r && field_110626_a.equals(r.field_110626_a) && field_110625_b.equals(r.field_110625_b);
    }

    @Override
    public int hashCode() {
        return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = field_110626_a.compareTo(o.field_110626_a);
        return c != 0 ? c : field_110625_b.compareTo(o.field_110625_b);
    }
}
