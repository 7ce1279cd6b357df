package com.midezo.backportcore.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midezo.backportcore.presentation.GameVersion;

import org.junit.jupiter.api.Test;

/** The layer lookups VexLook and HorseLook need before they switch their newer models on. */
class LookTexturesTest {

    private static final String DIR = "assets/minecraft/textures/entity/";

    @Test
    void vexTexturesComeFromA119LayerAndHorseTexturesFromA116One() {
        for (String vex : new String[] {"illager/vex.png", "illager/vex_charging.png"}) {
            TextureLayers.Layer layer = TextureLayers.layerFor(DIR + vex, GameVersion.parse("1.19.3"));
            assertTrue(layer.since.isAtLeast("1.19"), vex);
            assertNotNull(TextureLayers.class.getResourceAsStream(layer.resource(DIR + vex)), vex);
            assertNull(TextureLayers.layerFor(DIR + vex, GameVersion.parse("1.18.2")), vex);
        }
        for (String horse : new String[] {"white", "creamy", "chestnut", "brown", "black", "gray", "darkbrown",
                "markings_white", "markings_whitefield", "markings_whitedots", "markings_blackdots"}) {
            String file = DIR + "horse/horse_" + horse + ".png";
            TextureLayers.Layer layer = TextureLayers.layerFor(file, GameVersion.parse("1.16"));
            assertNotNull(TextureLayers.class.getResourceAsStream(layer.resource(file)), file);
        }
    }
}
