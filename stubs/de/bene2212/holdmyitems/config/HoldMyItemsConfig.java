// Stand-in for de.bene2212.holdmyitems.config.HoldMyItemsConfig (Item My Hold - Reforged): the ids of the blocks
// held as their item model rather than as a block.
package de.bene2212.holdmyitems.config;

import java.util.HashSet;
import java.util.Set;

public class HoldMyItemsConfig {
    public static Set<String> renderBlockAsItem = new HashSet<>();

    private HoldMyItemsConfig() {
    }
}
