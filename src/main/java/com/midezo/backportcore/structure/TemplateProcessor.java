package com.midezo.backportcore.structure;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * One placement hook: given what is being set, return what goes in instead, or null to drop the
 * cell.
 */
@FunctionalInterface
public interface TemplateProcessor {

    /**
     * Return the given block to keep the cell unchanged. TemplateBlock is immutable, so any change
     * comes back as a new copy.
     */
    @Nullable
    TemplateBlock process(World world, BlockPos pos, TemplateBlock block, Random random);
}
