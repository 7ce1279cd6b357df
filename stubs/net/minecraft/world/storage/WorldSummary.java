// Stand-in for net.minecraft.world.storage.WorldSummary (Minecraft): a saved world's folder and display name.
package net.minecraft.world.storage;

public class WorldSummary implements Comparable<WorldSummary> {
    private final String field_75792_a;
    private final String field_75790_b;
    private final long field_75791_c;

    /**
     * The info argument is ignored in this stub, and the last argument is the last-played time;
     * Minecraft's constructor takes size on disk and a conversion flag, and reads the last-played
     * time from the info.
     */
    public WorldSummary(WorldInfo info, String folderName, String displayName, long lastPlayed) {
        this.field_75792_a = folderName;
        this.field_75790_b = displayName;
        this.field_75791_c = lastPlayed;
    }

    @Override
    public int compareTo(WorldSummary o) {
        // Two summaries with the same last-played time compare as equal here; Minecraft then
        // orders them by folder name.
        return Long.compare(o.field_75791_c, field_75791_c);
    }
}
