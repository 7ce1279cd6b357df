/*
 * Keeps string values in a Properties map backed by one file under the config directory. The map
 * is read on first use. get, put and file are synchronized on the class, and the map and file are
 * reached only from within them. Every put that changes a value rewrites the whole file.
 */
package com.midezo.backportcore.presentation.option;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.annotation.Nullable;

import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The values the player chose, kept by key in config/backportcore/options.properties so that they
 * survive a restart. Options are stored under their id; other screens keep their own keys here.
 */
public final class OptionStore {
    private static final Logger LOG = LogManager.getLogger("Backport Core");

    /** The store file; resolved on first use. */
    @Nullable
    private static File file;

    /** The file's values; read on first use. */
    @Nullable
    private static Properties values;

    private OptionStore() {
    }

    /** The stored value, or null if none is set. */
    @Nullable
    public static synchronized String get(String key) {
        return values().getProperty(key);
    }

    /** Stores a value and writes the file at once. */
    public static synchronized void put(String key, String value) {
        Properties v = values();
        // Writing the same value again leaves the file alone.
        if (value.equals(v.getProperty(key))) {
            return;
        }
        v.setProperty(key, value);
        write(v);
    }

    public static synchronized File file() {
        if (file == null) {
            // The path is resolved once and cached, and every later call returns the same File.
            file = new File(new File(Loader.instance().getConfigDir(), "backportcore"), "options.properties");
        }
        return file;
    }

    private static Properties values() {
        // values is assigned before the read, so a failed read is not tried again this session.
        if (values == null) {
            values = new Properties();
            File f = file();
            if (f.isFile()) {
                try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                    values.load(in);
                } catch (IOException | IllegalArgumentException e) {
                    // An unreadable file counts as empty; every option keeps its default.
                    LOG.warn("Could not read {}: {}", f, e.toString());
                }
            }
        }
        return values;
    }

    private static void write(Properties v) {
        File f = file();
        // Written beside the file and moved over it, so a crash mid-write never leaves half a file.
        File tmp = new File(f.getPath() + ".tmp");
        try {
            // The folder is created on write. getAbsoluteFile keeps getParentFile from being null
            // when the path is relative.
            f.getAbsoluteFile().getParentFile().mkdirs();
            try (Writer out = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
                // Every key in the map is written, not only the one that changed.
                v.store(out, "Backport Core's options, by id");
            }
            // REPLACE_EXISTING lets the move overwrite the previous file.
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // The value is still kept for this session.
            LOG.warn("Could not write {}: {}", f, e.toString());
        }
    }
}
