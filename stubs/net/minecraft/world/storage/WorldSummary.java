// Stand-in for net.minecraft.world.storage.WorldSummary (Minecraft): a saved world's folder and display name.
package net.minecraft.world.storage;

public class WorldSummary implements Comparable<WorldSummary> {
    private final String field_75792_a;
    private final String field_75790_b;
    private final long field_75791_c;

    public WorldSummary(WorldInfo info, String folderName, String displayName, long lastPlayed) {
        this.field_75792_a = folderName;
        this.field_75790_b = displayName;
        this.field_75791_c = lastPlayed;
    }

    public String func_75786_a() {
        return field_75792_a;
    }

    public String func_75788_b() {
        return field_75790_b;
    }

    public long func_75784_e() {
        return field_75791_c;
    }

    @Override
    public int compareTo(WorldSummary o) {
        return Long.compare(o.field_75791_c, field_75791_c);
    }
}
