package com.midezo.backportcore.tag;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The registries data tags can belong to, each with the folders under data/&lt;ns&gt;/tags its tag
 * files may lie in.
 */
public enum TagRegistry {

    /**
     * The plural folder is read first, then the singular. folder() gives "block", which toString
     * uses in keys such as "block minecraft:planks".
     */
    BLOCK("blocks", "block"),
    ITEM("items", "item"),
    ENTITY_TYPE("entity_types", "entity_type"),
    FLUID("fluids", "fluid"),
    /**
     * A single folder, so folder() and toString give "worldgen/biome".
     */
    BIOME("worldgen/biome");

    /** The folders a tag of this registry may lie in, read in order. */
    private final List<String> folders;

    TagRegistry(String... folders) {
        this.folders = Collections.unmodifiableList(Arrays.asList(folders));
    }

    /** The folders tag files are read from, in order. */
    public List<String> folders() {
        return folders;
    }

    /** The last folder, which also names the registry. */
    public String folder() {
        return folders.get(folders.size() - 1);
    }

    @Override
    public String toString() {
        return folder();
    }
}
