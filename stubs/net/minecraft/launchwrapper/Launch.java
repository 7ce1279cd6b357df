// Stand-in for net.minecraft.launchwrapper.Launch (LaunchWrapper): the running game's class loader and blackboard.
package net.minecraft.launchwrapper;

import java.util.HashMap;
import java.util.Map;

public class Launch {
    /**
     * Here blackboard exists from class load and classLoader stays null; LaunchWrapper sets both
     * when it starts the game.
     */
    public static LaunchClassLoader classLoader;
    public static Map<String, Object> blackboard = new HashMap<>();
}
