// Stand-in for net.minecraftforge.fml.common.versioning.DefaultArtifactVersion (Forge): label plus comparable version.
package net.minecraftforge.fml.common.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
    private final String label;
    private final String range;
    private final ComparableVersion comparableVersion;

    public DefaultArtifactVersion(String versionNumber) {
        this(versionNumber, versionNumber);
    }

    /**
     * Unlike Forge, which takes a VersionRange here, this stub reads the range text as one plain
     * version.
     */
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

    public int compareTo(ArtifactVersion o) {
        return comparableVersion.compareTo(new ComparableVersion(o.getVersionString()));
    }

    @Override
    public String toString() {
        return label == null ? range : label + "@" + range;
    }
}
