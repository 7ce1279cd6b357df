// Stand-in for de.bene2212.holdmyitems.client.HandModelCache (Item My Hold - Reforged): the hand models of the held
// fish, by fish metadata.
package de.bene2212.holdmyitems.client;

import java.util.HashMap;
import java.util.Map;

public final class HandModelCache {
    private static final Map<Integer, String> FISH_MODELS = new HashMap<>();

    static {
        fish("cod_hand", 0);
        fish("salmon_hand", 1);
        fish("pufferfish_hand", 2);
    }

    private HandModelCache() {
    }

    private static void fish(String model, int metadata) {
        FISH_MODELS.put(metadata, model);
    }

    /** The hand model of the fish with this metadata, null when it has none. */
    public static String fishModel(int metadata) {
        return FISH_MODELS.get(metadata);
    }
}
