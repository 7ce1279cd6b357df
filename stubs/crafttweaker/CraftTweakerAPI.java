// Stand-in for crafttweaker.CraftTweakerAPI (CraftTweaker): applies actions, logs script messages, keeps registered script classes.
package crafttweaker;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import stanhebben.zenscript.annotations.ZenClass;

public final class CraftTweakerAPI {
    private static final Logger LOGGER = LogManager.getLogger("crafttweaker");
    private static final Map<String, Class<?>> ZEN_CLASSES = new LinkedHashMap<>();

    private CraftTweakerAPI() {
    }

    // Runs the action now; a failing action is logged and does not stop the others.
    public static void apply(IAction action) {
        try {
            logInfo(action.describe());
            action.apply();
        } catch (RuntimeException e) {
            logError("Error while applying action " + action.describe(), e);
        }
    }

    public static void logInfo(String message) {
        LOGGER.info(message);
    }

    public static void logWarning(String message) {
        LOGGER.warn(message);
    }

    public static void logError(String message) {
        LOGGER.error(message);
    }

    public static void logError(String message, Throwable e) {
        LOGGER.error(message, e);
    }

    // A @ZenRegister class, under its @ZenClass name (or its Java name without one).
    public static void registerClass(Class<?> cls) {
        ZenClass zen = cls.getAnnotation(ZenClass.class);
        String name = zen != null && !zen.value().isEmpty() ? zen.value() : cls.getName();
        ZEN_CLASSES.put(name, cls);
    }

    public static Map<String, Class<?>> getRegisteredClasses() {
        return Collections.unmodifiableMap(ZEN_CLASSES);
    }
}
