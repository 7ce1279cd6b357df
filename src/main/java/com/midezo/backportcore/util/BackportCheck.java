package com.midezo.backportcore.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs what the backport checks find.
 *
 * <p>Everything here is observation. None of it repairs anything.
 */
public final class BackportCheck {

    /**
     * Prefixed to every line in the log, so a reader knows which mod has
     * something to say about it.
     */
    public static final String PREFIX = "Backport check: ";

    static final Logger LOG = LogManager.getLogger("Backport Core");

    /** The last line said for each key, so a value that has not changed is not said again. */
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private BackportCheck() {
    }

    /**
     * Says a line, at most once per change of it.
     *
     * @param level  The level, which tracks the severity of what was found.
     * @param key    What the line is about; lines under one key replace one another.
     * @param what   The line, without the {@code PREFIX}.
     */
    public static void log(final Level level, final String key, final String what) {
        final String line = PREFIX + what;
        // put returns the previous line for the key, so an unchanged line is dropped, while a
        // changed one, even a return to an earlier text, is logged again.
        if (line.equals(LAST.put(key, line))) {
            return;
        }

        LOG.log(level, line);
    }

    /**
     * Logs a failure as a warning, only the first time it happens for its key.
     *
     * @param key   What the line is about.
     * @param what  The line, and why nothing further goes wrong from it.
     * @param t    The failure to log.
     */
    public static void failedOnce(final String key, final String what, final Throwable t) {
        // The key prefix keeps these apart from log()'s keys. Only the first failure per key is
        // logged; later ones are dropped whatever their text or throwable.
        if (LAST.putIfAbsent("failed-once:" + key, what) == null) {
            LOG.log(Level.WARN, PREFIX + what, t);
        }
    }

    /**
     * Runs one check and logs a failure instead of throwing.
     *
     * @param what   A noun phrase saying what failed, for the line.
     * @param check  The check.
     */
    public static void run(final String what, final Runnable check) {
        // Throwable, errors included, is caught so one failing check never stops the ones after
        // it.
        try {
            check.run();
        } catch (final Throwable t) {
            // The line includes the throwable's text, so a different failure under the same name
            // is logged again.
            log(Level.WARN, "failed:" + what,
                    "could not check " + what + " (" + t + "). This is harmless.");
        }
    }
}
