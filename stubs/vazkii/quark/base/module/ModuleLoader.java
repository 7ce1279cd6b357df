// Stand-in for vazkii.quark.base.module.ModuleLoader (Quark): which features are switched on.
package vazkii.quark.base.module;

import java.util.HashSet;
import java.util.Set;

public final class ModuleLoader {
    /** The features switched off in Quark's config; every other feature is on. */
    public static final Set<Class<?>> disabledFeatures = new HashSet<>();

    private ModuleLoader() {
    }

    public static boolean isFeatureEnabled(Class<?> feature) {
        return !disabledFeatures.contains(feature);
    }
}
