package com.midezo.backportcore.structure;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Common template processors: dropping and randomly replacing cells by name.
 */
public final class TemplateProcessors {

    private TemplateProcessors() {
    }

    /** Drops every cell of the named blocks. */
    public static TemplateProcessor ignore(String... modernNames) {
        Set<String> names = new HashSet<String>();
        for (String name : modernNames) {
            // Names are put into full form once, when the processor is built. Each cell check is
            // then a set lookup on the stored full name.
            names.add(ModernPalette.full(name));
        }
        return (world, pos, block, random) -> names.contains(block.name()) ? null : block;
    }

    /**
     * Swaps the named block for another at the given chance, drawing one float per matching cell.
     * A cell failing the roll stays as it is.
     */
    public static TemplateProcessor replace(String modernName, float chance, String replacement) {
        String name = ModernPalette.full(modernName);
        // The name test runs first, so a float is drawn only for matching cells. Reordering the
        // test and the draw would shift every later draw from this random.
        return (world, pos, block, random) ->
                block.name().equals(name) && random.nextFloat() < chance
                        ? block.replacedBy(replacement) : block;
    }

    /**
     * Swaps any of the named blocks for another at the given chance, one roll per matching cell.
     */
    public static TemplateProcessor replaceAny(float chance, String replacement,
                                               String... modernNames) {
        Set<String> names = new HashSet<String>();
        for (String name : modernNames) {
            names.add(ModernPalette.full(name));
        }
        // Same order as replace: no float is drawn for cells that do not match.
        return (world, pos, block, random) ->
                names.contains(block.name()) && random.nextFloat() < chance
                        ? block.replacedBy(replacement) : block;
    }
}
