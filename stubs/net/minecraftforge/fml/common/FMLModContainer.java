// Stand-in for net.minecraftforge.fml.common.FMLModContainer (Forge): a mod container read from an @Mod class.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.versioning.ArtifactVersion;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;

public class FMLModContainer implements ModContainer {
    private final String modId;
    private final String name;
    private final String version;
    private final File source;
    private final Object mod;
    private final String updateUrl;
    private final Set<ArtifactVersion> requirements = new LinkedHashSet<>();
    private final List<ArtifactVersion> dependencies = new ArrayList<>();
    private final List<ArtifactVersion> dependants = new ArrayList<>();

    // A plain container, for mods known only by id (and for tests of other mods' presence).
    public FMLModContainer(String modId, String name, String version, File source, Object mod, String dependencies) {
        this.modId = modId;
        this.name = name == null || name.isEmpty() ? modId : name;
        this.version = version == null ? "" : version;
        this.source = source;
        this.mod = mod;
        this.updateUrl = null;
        parseDependencies(dependencies);
    }

    // Reads modid, name, version, dependencies and updateJSON from the @Mod annotation of the mod object's class.
    public FMLModContainer(Object mod, File source) {
        Mod a = mod.getClass().getAnnotation(Mod.class);
        if (a == null) throw new IllegalArgumentException(mod.getClass() + " has no @Mod");
        this.modId = a.modid();
        this.name = a.name().isEmpty() ? a.modid() : a.name();
        this.version = a.version();
        this.source = source;
        this.mod = mod;
        this.updateUrl = a.updateJSON().isEmpty() ? null : a.updateJSON();
        parseDependencies(a.dependencies());
    }

    // "required-after:x@[1,);after:y;before:z": required-* go to requirements; after/before to dependencies/dependants.
    private void parseDependencies(String deps) {
        if (deps == null) return;
        for (String entry : deps.split(";")) {
            entry = entry.trim();
            int colon = entry.indexOf(':');
            if (colon < 0) continue;
            String kind = entry.substring(0, colon);
            String target = entry.substring(colon + 1);
            int at = target.indexOf('@');
            String id = at < 0 ? target : target.substring(0, at);
            String range = at < 0 ? "" : target.substring(at + 1);
            ArtifactVersion v = new DefaultArtifactVersion(id, range);
            if (kind.startsWith("required-")) {
                requirements.add(v);
                kind = kind.substring("required-".length());
            }
            if (kind.equals("after")) dependencies.add(v);
            else if (kind.equals("before")) dependants.add(v);
        }
    }

    public String getModId() {
        return modId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public File getSource() {
        return source;
    }

    public Object getMod() {
        return mod;
    }

    public Set<ArtifactVersion> getRequirements() {
        return requirements;
    }

    public List<ArtifactVersion> getDependencies() {
        return dependencies;
    }

    @Override
    public String toString() {
        // Only the mod id here; Forge gives "FMLMod:" plus the id, then the version in braces.
        return modId;
    }
}
