/*
 * Checks that MapIcons makes one decoration type per name and returns it again for later requests.
 * The type is added to the enum as BACKPORT_ plus the upper-case name, and its sprite path comes
 * from the name.
 */
package com.midezo.backportcore.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.world.storage.MapDecoration;

import org.junit.jupiter.api.Test;

/** Map icons: a new decoration type per name, added once, with its sprite. */
class MapIconsTest {

    @Test
    void anIconIsAddedOnceUnderItsNameWithItsSprite() {
        MapDecoration.Type type = MapIcons.get("trial_chambers", 0x6b6b6b);
        // The colour of a repeat request is ignored, and the first type is returned.
        assertSame(type, MapIcons.get("trial_chambers", 0));
        assertSame(type, MapIcons.find("trial_chambers"));
        assertSame(type, MapDecoration.Type.valueOf("BACKPORT_TRIAL_CHAMBERS"));
        assertEquals("backportcore:textures/map/decorations/trial_chambers.png", MapIcons.sprite(type).toString());
    }
}
