// Stand-in for com.ferreusveritas.dynamictrees.ModConfigs (Dynamic Trees): its world generation settings.
package com.ferreusveritas.dynamictrees;

import java.util.HashSet;
import java.util.Set;

public class ModConfigs {
    /**
     * Fixed here; Dynamic Trees reads config.
     */
    public static boolean worldGen = true;
    public static boolean vanillaCactusWorldGen = false;
    public static Set<Integer> dimensionBlacklist = new HashSet<>();

    private ModConfigs() {
    }
}
