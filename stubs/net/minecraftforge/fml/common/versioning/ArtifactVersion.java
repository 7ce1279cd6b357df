// Stand-in for net.minecraftforge.fml.common.versioning.ArtifactVersion (Forge): a labelled version or version range.
package net.minecraftforge.fml.common.versioning;

public interface ArtifactVersion extends Comparable<ArtifactVersion> {
    String getLabel();

    String getVersionString();
}
