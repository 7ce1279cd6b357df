// Stand-in for net.minecraftforge.fml.common.versioning.DefaultArtifactVersion (Forge): label plus comparable version.
package net.minecraftforge.fml.common.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
    private final String label;
    private final String range;
    private final ComparableVersion comparableVersion;

    public DefaultArtifactVersion(String versionNumber) {
        this(versionNumber, versionNumber);
    }

    public DefaultArtifactVersion(String label, String versionRange) {
        this.label = label;
        this.range = versionRange == null ? "" : versionRange;
        this.comparableVersion = new ComparableVersion(this.range);
    }

    public String getLabel() {
        return label;
    }

    public String getVersionString() {
        return range;
    }

    public String getRangeString() {
        return range;
    }

    // A range like "[1.0,2.0)" or "[3.3.3,)" contains the version; a plain version matches equal only.
    public boolean containsVersion(ArtifactVersion source) {
        String r = range.trim();
        if (r.isEmpty() || r.equals("*")) return true;
        ComparableVersion v = new ComparableVersion(source.getVersionString());
        if (!(r.startsWith("[") || r.startsWith("("))) return v.compareTo(comparableVersion) == 0;
        boolean lowInc = r.startsWith("["), highInc = r.endsWith("]");
        String[] parts = r.substring(1, r.length() - 1).split(",", -1);
        String low = parts[0].trim(), high = parts.length > 1 ? parts[1].trim() : low;
        if (!low.isEmpty()) {
            int c = v.compareTo(new ComparableVersion(low));
            if (c < 0 || (c == 0 && !lowInc)) return false;
        }
        if (!high.isEmpty()) {
            int c = v.compareTo(new ComparableVersion(high));
            if (c > 0 || (c == 0 && !highInc)) return false;
        }
        return true;
    }

    public int compareTo(ArtifactVersion o) {
        return comparableVersion.compareTo(new ComparableVersion(o.getVersionString()));
    }

    @Override
    public String toString() {
        return label == null ? range : label + "@" + range;
    }
}
