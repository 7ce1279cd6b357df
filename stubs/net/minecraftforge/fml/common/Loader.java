// Stand-in for net.minecraftforge.fml.common.Loader (Forge): the list of loaded mods, the active mod and the config dir.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Loader {
    private static final Loader INSTANCE = new Loader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private ModContainer active;
    private LoaderState state = LoaderState.NOINIT;
    private File configDir = new File("config");

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modname) {
        return INSTANCE.mods.containsKey(modname);
    }

    // For the start: adds a mod container (the first one added becomes the active mod too).
    public synchronized ModContainer registerMod(ModContainer mod) {
        mods.put(mod.getModId(), mod);
        if (active == null) active = mod;
        return mod;
    }

    // For the start: builds a container from an @Mod object and adds it.
    public ModContainer registerMod(Object modObject, File source) {
        return registerMod(new FMLModContainer(modObject, source));
    }

    public List<ModContainer> getModList() {
        return Collections.unmodifiableList(new ArrayList<>(mods.values()));
    }

    public List<ModContainer> getActiveModList() {
        return getModList();
    }

    public Map<String, ModContainer> getIndexedModList() {
        return Collections.unmodifiableMap(mods);
    }

    public ModContainer activeModContainer() {
        return active;
    }

    // For the start: the mod whose code runs now (null for none).
    public void setActiveModContainer(ModContainer mod) {
        this.active = mod;
    }

    public File getConfigDir() {
        return configDir;
    }

    // For the start: where config/*.cfg live.
    public void setConfigDir(File dir) {
        this.configDir = dir;
    }

    public boolean hasReachedState(LoaderState s) {
        // The state here never leaves NOINIT, so only NOINIT counts as reached; in Forge the state
        // moves forward as loading goes through its phases.
        return state.ordinal() >= s.ordinal() && state != LoaderState.ERRORED;
    }
}
