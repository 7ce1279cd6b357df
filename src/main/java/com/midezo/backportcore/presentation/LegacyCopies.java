package com.midezo.backportcore.presentation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * "Is an older backport jar's copy of class X on the classpath?" - answered by looking the
 * class file up as a resource, without loading it.
 *
 * Answers are cached until {@link #forget()} is called.
 */
public final class LegacyCopies {

    /**
     * False answers are cached as well as true ones, so each class is looked up once until
     * forget().
     */
    private static final Map<String, Boolean> SEEN = new ConcurrentHashMap<>();

    private LegacyCopies() {
    }

    /** True when the older jar's copy of {@code className} is on this same classpath. */
    public static boolean present(String className) {
        Boolean known = SEEN.get(className);
        if (known == null) {
            String resource = className.replace('.', '/') + ".class";
            // Without a class loader every class counts as absent.
            ClassLoader cl = LegacyCopies.class.getClassLoader();
            known = cl != null && cl.getResource(resource) != null;
            SEEN.put(className, known);
            if (known) {
                Presentation.LOG.info("Presentation: an older backport jar still has {}; Core leaves its own copy of that piece off", className);
            }
        }
        return known;
    }

    /**
     * A piece may run in the shape Core gives it only when none of the given older classes is
     * on the classpath.
     */
    public static boolean coreRuns(String... olderClasses) {
        // Stops at the first present class; with no classes given, Core runs.
        for (String c : olderClasses) {
            if (present(c)) {
                return false;
            }
        }
        return true;
    }

    /** Forgets everything asked so far. */
    public static void forget() {
        SEEN.clear();
    }
}
