/*
 * Checks which texture layer TextureLayers picks for a file at a given game version, and that the
 * resource it points to exists.
 */
package com.midezo.backportcore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midezo.backportcore.presentation.GameVersion;

import org.junit.jupiter.api.Test;

/** backportcore_packs/layers.txt and the index files it names, read through TextureLayers. */
class TextureLayersTest {

    private static final String PLANKS = "assets/minecraft/textures/block/crimson_planks.png";

    @Test
    void aLayerServesTheFilesOfItsIndexOnceItsVersionIsReached() {
        // all() must list exactly three layers.
        assertEquals(3, TextureLayers.all().size());
        // At 1.16 the crimson planks file is served from the modern-1.16 folder, and the resource
        // path that layer builds has to be on the classpath.
        TextureLayers.Layer layer = TextureLayers.layerFor(PLANKS, GameVersion.parse("1.16"));
        assertEquals("modern-1.16", layer.folder);
        assertNotNull(TextureLayers.class.getResourceAsStream(layer.resource(PLANKS)));
        // At 1.15 that layer's version has not been reached, so no layer serves the file.
        assertNull(TextureLayers.layerFor(PLANKS, GameVersion.parse("1.15")));
    }

    @Test
    void aFileNoIndexListsIsServedByNoLayer() {
        // Even at a far higher version, a file that appears in no index is served by no layer.
        assertNull(TextureLayers.layerFor("assets/minecraft/textures/blocks/stone.png", GameVersion.parse("26.4")));
    }
}
