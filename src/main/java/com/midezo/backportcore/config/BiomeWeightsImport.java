package com.midezo.backportcore.config;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.worldgen.BiomeWeights;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.versioning.ComparableVersion;

/**
 * Moves the worldgen backports' own {@code biomes.weights} lists into the one list in
 * {@code backportcore.cfg} (see {@link com.midezo.backportcore.worldgen.BiomeWeights}), for
 * every installed backport whose version already reads that list, and removes them from the
 * backports' own config files. {@link #run(File, List)} takes the mod ids apart from Loader, so it
 * can be called directly.
 */
public final class BiomeWeightsImport {

    /** The backports that kept their own weights list, each with the first version that reads
     *  this mod's list. */
    static final String[][] OWNERS = {
        {"cavesandcliffsbackport", "1.3.0"},
        {"wildupdatebackport", "1.3.0"},
        {"trailsandtalesbackport", "1.1.0"},
        {"trickytrialsbackport", "1.2.0"},
        {"gamedropsbackport", "1.2.0"},
        {"netherupdatebackport", "1.3.0"},
    };

    /**
     * The mods whose namespaced lines ({@code namespace:biome=...}) are dropped instead of being
     * carried over.
     */
    static final Set<String> NAMESPACE_SKIPPED = Collections.singleton("netherupdatebackport");

    /** Where the weights live in the config files. */
    static final String CATEGORY = "general.biomes";

    /**
     * With CATEGORY this gives the "weights" entry under "general.biomes" in every file touched
     * here.
     */
    static final String KEY = "weights";

    private BiomeWeightsImport() {
    }

    /**
     * Takes each installed backport's own list into {@code backportcore.cfg} when that backport's
     * version reads this mod's list.
     */
    public static void run() {
        // With no config directory there is nothing to read or write.
        final File dir = Loader.instance().getConfigDir();
        if (dir == null) {
            return;
        }
        final List<String> ready = new ArrayList<>();
        for (final String[] owner : OWNERS) {
            // A backport that isn't loaded, or is older than its version in OWNERS, keeps its own
            // list untouched.
            final ModContainer mc = Loader.instance().getIndexedModList().get(owner[0]);
            if (mc != null && readsCore(mc.getVersion(), owner[1])) {
                ready.add(owner[0]);
            }
        }
        run(dir, ready);
    }

    /** True only for a non-empty version at or past {@code since}. */
    public static boolean readsCore(@Nullable final String version, final String since) {
        // For example, "1.3.0" or "1.4" against "1.3.0" passes and "1.2.9" does not. A null or
        // empty version is never ready.
        return version != null && !version.isEmpty()
                && new ComparableVersion(version).compareTo(new ComparableVersion(since)) >= 0;
    }

    /**
     * Takes {@code modids}'s own lists from {@code dir} into {@code backportcore.cfg} and removes
     * them from their own files. Returns the moved mod ids, or an empty list when
     * {@code backportcore.cfg} couldn't be written.
     */
    public static List<String> run(final File dir, final List<String> modids) {
        final List<String> moved = new ArrayList<>();
        final List<File> sources = new ArrayList<>();
        // Loaded from backportcore.cfg on the first list found, then each mod's lines merged in.
        String[] merged = null;
        for (final String modid : modids) {
            final File file = new File(dir, modid + ".cfg");
            final String[] old = oldList(file);
            if (old == null) {
                continue;
            }
            // backportcore.cfg is read only once a mod's list is found. When no mod has one, the
            // file is neither read nor written.
            if (merged == null) {
                merged = coreList(new File(dir, "backportcore.cfg"));
            }
            // Lists are merged in the order of modids, each on top of what earlier mods added.
            merged = merge(merged, modid, old);
            moved.add(modid);
            sources.add(file);
            BackportCore.LOGGER.info("Biome weights: took {}'s biomes.weights ({}) into {}.cfg;"
                            + " set them there, or on the settings screen's Biome Weights page,"
                            + " from now on.",
                    modid, String.join(", ", old), "backportcore");
        }
        // Nothing found means no file is written and the returned list is empty.
        if (merged == null) {
            return moved;
        }
        // backportcore.cfg is saved before any old list is removed. If the save throws, every old
        // list stays and the result is empty, even though lists were read.
        try {
            final Configuration core = new Configuration(new File(dir, "backportcore.cfg"));
            // The default given here is used only if the entry is missing. set then replaces the
            // value with the merged list either way.
            final Property p = core.get(CATEGORY, KEY, CoreConfig.biomes.weights);
            p.set(merged);
            core.save();
        } catch (final RuntimeException e) {
            BackportCore.LOGGER.warn("Biome weights: couldn't write {}.cfg; the backports' lists"
                    + " stay where they are.", "backportcore", e);
            return new ArrayList<>();
        }
        // Reached only after a successful save.
        for (final File file : sources) {
            removeOld(file);
        }
        return moved;
    }

    /**
     * Reads one backport's own weights list, {@code null} when it has none or the file couldn't
     * be read.
     */
    @Nullable
    static String[] oldList(final File file) {
        // A missing config file means that backport has no list to move.
        if (!file.isFile()) {
            return null;
        }
        try {
            final Configuration config = new Configuration(file);
            if (!config.hasCategory(CATEGORY)
                    || !config.getCategory(CATEGORY).containsKey(KEY)) {
                return null;
            }
            return config.getCategory(CATEGORY).get(KEY).getStringList();
        } catch (final RuntimeException e) {
            BackportCore.LOGGER.warn("Biome weights: couldn't read {}", file.getName(), e);
            return null;
        }
    }

    /**
     * The list already in {@code backportcore.cfg}, or a copy of the default when there is none.
     */
    private static String[] coreList(final File file) {
        if (file.isFile()) {
            try {
                final Configuration config = new Configuration(file);
                if (config.hasCategory(CATEGORY) && config.getCategory(CATEGORY).containsKey(KEY)) {
                    return config.getCategory(CATEGORY).get(KEY).getStringList();
                }
            } catch (final RuntimeException e) {
                BackportCore.LOGGER.warn("Biome weights: couldn't read {}", file.getName(), e);
            }
        }
        // A clone, so the default array in CoreConfig is not the one handed on to merge.
        return CoreConfig.biomes.weights.clone();
    }

    /**
     * Merges one mod's old {@code name=weight} lines into the list. A namespace before the biome
     * name is stripped (or the line dropped for {@link #NAMESPACE_SKIPPED} mods); lines without
     * {@code =} or without a name are skipped.
     */
    public static String[] merge(final String[] lines, final String modid, final String[] old) {
        String[] out = lines;
        final boolean skipNamespaced = NAMESPACE_SKIPPED.contains(modid);
        for (final String line : old) {
            if (line == null) {
                continue;
            }
            final int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // Only the first "=" splits. "minecraft:plains=5" gives name "plains" and weight "5",
            // "a=b=c" gives "a" and "b=c", and " =3" is skipped for its empty name.
            String name = line.substring(0, eq).trim();
            final int colon = name.indexOf(':');
            if (colon >= 0) {
                if (skipNamespaced) {
                    BackportCore.LOGGER.info("Biome weights: {}'s line '{}' did nothing there (a"
                            + " namespace), so it is not carried over.", modid, line);
                    continue;
                }
                name = name.substring(colon + 1).trim();
            }
            if (!name.isEmpty()) {
                out = BiomeWeights.with(out, modid, name, line.substring(eq + 1).trim());
            }
        }
        return out;
    }

    /**
     * A failure here is only logged. The list then stays in that backport's file, although it is
     * already in backportcore.cfg.
     */
    private static void removeOld(final File file) {
        try {
            final Configuration config = new Configuration(file);
            if (!config.hasCategory(CATEGORY)) {
                return;
            }
            final ConfigCategory cat = config.getCategory(CATEGORY);
            cat.remove(KEY);
            // Take the category with it when nothing else is left in it.
            if (cat.isEmpty() && cat.getChildren().isEmpty()) {
                config.removeCategory(cat);
            }
            // Saved even when the category is kept, so the removed key doesn't come back.
            config.save();
        } catch (final RuntimeException e) {
            BackportCore.LOGGER.warn("Biome weights: couldn't remove biomes.weights from {}",
                    file.getName(), e);
        }
    }
}
