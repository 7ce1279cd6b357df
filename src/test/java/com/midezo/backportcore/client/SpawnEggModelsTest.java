/*
 * Asks SpawnEggModels for the sprite of a vanilla entity, of an entity whose egg was placed
 * through CreativePlacement, and of an unknown entity.
 */
package com.midezo.backportcore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midezo.backportcore.creative.CreativePlacement;

import net.minecraft.util.ResourceLocation;

import org.junit.jupiter.api.Test;

/** 1.21.5's textured spawn eggs: the item sprite an entity's egg draws. */
class SpawnEggModelsTest {

    @Test
    void anEggDrawsTheSpriteOfItsModernItem() {
        // String.valueOf compares the result as text; a null result would read as "null" instead
        // of throwing.
        assertEquals("minecraft:item/zombie_spawn_egg", String.valueOf(SpawnEggModels.spriteFor(new ResourceLocation("minecraft:zombie"))));
        // The egg item id eggtest:wisp_egg gives the sprite eggtest:item/wisp_egg: the namespace
        // is kept and item/ goes before the path.
        CreativePlacement.placeSpawnEgg(new ResourceLocation("eggtest:wisp"), "eggtest:wisp_egg");
        assertEquals("eggtest:item/wisp_egg", String.valueOf(SpawnEggModels.spriteFor(new ResourceLocation("eggtest:wisp"))));
        // An entity with neither a vanilla egg nor a placed one has no sprite.
        assertNull(SpawnEggModels.spriteFor(new ResourceLocation("nomod:thing")));
    }
}
