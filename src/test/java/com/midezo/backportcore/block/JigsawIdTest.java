/*
 * Loads a jigsaw tile from hand-built NBT and checks how each id string is read back.
 */
package com.midezo.backportcore.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.NBTTagCompound;

/** A jigsaw keeps well formed ids, given a namespace, and drops the others to minecraft:empty. */
class JigsawIdTest {

    @Test
    void loadedIdsAreCheckedAndCompleted() {
        NBTTagCompound tag = new NBTTagCompound();
        // No namespace is given, so it is read back with minecraft: in front.
        tag.func_74778_a("name", "village/plains/streets");
        // Spaces, capitals and an exclamation mark make this no valid id, so the target becomes
        // TileEntityJigsaw.EMPTY.
        tag.func_74778_a("target", "Not An Id!");
        // Dashes, dots, digits and slashes are allowed in the path, so this id is kept as written.
        tag.func_74778_a("pool", "mymod:houses/small-1.v2");
        TileEntityJigsaw jigsaw = new TileEntityJigsaw();
        jigsaw.func_145839_a(tag);
        assertEquals("minecraft:village/plains/streets", jigsaw.getName());
        assertEquals(TileEntityJigsaw.EMPTY, jigsaw.getTarget());
        assertEquals("mymod:houses/small-1.v2", jigsaw.getPool());
    }
}
