package com.midezo.backportcore.structure;

import javax.annotation.Nullable;

import net.minecraft.world.World;

/**
 * Supplies the start rule of a structure kind in a world, or null for none.
 */
public interface StructureSource {

    /**
     * Null means the kind has no start rule in this world.
     */
    @Nullable
    StartRule startRule(World world, String kind);
}
