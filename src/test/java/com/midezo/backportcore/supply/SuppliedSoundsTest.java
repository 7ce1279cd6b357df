/*
 * Checks SuppliedSounds. type builds a SoundType whose events come from its row, and sound returns
 * the registered event for a name under backportcore. An unknown type gives null, and
 * SuppliedShapes.sound then falls back to a vanilla SoundType.
 */
package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.block.SoundType;
import net.minecraft.util.ResourceLocation;
import org.junit.jupiter.api.Test;

/** supplied/sounds.txt and events.txt, read through SuppliedSounds. */
class SuppliedSoundsTest {

    @Test
    void aSoundTypeRowNamesItsEvents() {
        SoundType copper = SuppliedSounds.type("copper");
        assertEquals(new ResourceLocation("backportcore", "block.copper.break"), copper.func_185845_c().getRegistryName());
        // assertSame shows the type holds the very event that sound() hands out.
        assertSame(SuppliedSounds.sound("block.copper.break"), copper.func_185845_c());
        assertEquals(new ResourceLocation("backportcore", "block.barrel.open"),
                SuppliedSounds.sound("block.barrel.open").getRegistryName());
    }

    @Test
    void anUnlistedTypeFallsBackToTheOldSound() {
        assertNull(SuppliedSounds.type("no_such_sound"));
        // The row for polished_blackstone_bricks ends up with the vanilla constant.
        assertSame(SoundType.field_185851_d, SuppliedShapes.sound(SuppliedTable.rows().get("polished_blackstone_bricks")));
    }
}
