// Stand-in for net.minecraftforge.fml.common.ModContainer (Forge): what the loader knows about one mod.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.versioning.ArtifactVersion;

public interface ModContainer {
    String getModId();

    String getName();

    String getVersion();

    File getSource();

    Object getMod();

    Set<ArtifactVersion> getRequirements();

    List<ArtifactVersion> getDependencies();
}
