/*
 * Copies options that now live in backportcore.cfg out of older backport config files, only before
 * backportcore.cfg exists. For each MOVED entry, importOnce opens that mod's .cfg file and, when
 * the category holds the key, passes the Property to the entry's apply, which sets the matching
 * CoreConfig field in memory. Nothing is written to any file here.
 */
package com.midezo.backportcore.config;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.Loader;

/**
 * Takes options that moved into {@code backportcore.cfg} out of other backports' config files.
 * Runs only when {@code backportcore.cfg} does not exist yet.
 */
public final class ConfigImport {

    /** One option that moved: where it was, and how to take its value. */
    private abstract static class Moved {
        final String file;
        final String category;
        final String key;

        Moved(final String file, final String category, final String key) {
            this.file = file;
            this.category = category;
            this.key = key;
        }

        /**
         * Copies the old value from property into its CoreConfig field.
         */
        abstract void apply(Property property);
    }

    private static final Moved[] MOVED = {
        new Moved("villagerbackport", "general.textures", "modernTextures") {
            @Override
            void apply(final Property property) {
                // The field's current value is the fallback when the stored text isn't a boolean.
                CoreConfig.textures.modernTextures = property.getBoolean(CoreConfig.textures.modernTextures);
            }
        },
    };

    private ConfigImport() {
    }

    public static void importOnce() {
        final File dir = Loader.instance().getConfigDir();
        // An existing backportcore.cfg wins, so old files never override settings already made
        // there.
        if (dir == null || new File(dir, "backportcore.cfg").exists()) {
            return;
        }
        for (final Moved moved : MOVED) {
            final File old = new File(dir, moved.file + ".cfg");
            // Skips backports that are not installed or never wrote this file.
            if (!old.isFile()) {
                continue;
            }
            try {
                final Configuration config = new Configuration(old);
                if (config.hasCategory(moved.category) && config.getCategory(moved.category).containsKey(moved.key)) {
                    moved.apply(config.getCategory(moved.category).get(moved.key));
                    BackportCore.LOGGER.info("Took {}.{} from {}.cfg; it is set in {}.cfg from now on.",
                            moved.category, moved.key, moved.file, "backportcore");
                }
            } catch (final RuntimeException e) {
                // A broken old file costs only this option: the loop goes on and the field keeps
                // its default.
                BackportCore.LOGGER.warn("Couldn't read {}.{} from {}.cfg; using the default.",
                        moved.category, moved.key, moved.file, e);
            }
        }
    }
}
