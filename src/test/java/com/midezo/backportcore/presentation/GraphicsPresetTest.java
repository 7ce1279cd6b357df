/*
 * Builds a settings map from the FANCY preset's own values and checks GraphicsPreset.matches as
 * single entries change. It also checks one slider value from toSlider.
 */
package com.midezo.backportcore.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The video settings' graphics presets: the values a preset sets and whether the current values are a preset. */
class GraphicsPresetTest {

    @Test
    void theValuesAPresetSetsAreThatPresetAndNoOther() {
        Map<String, String> current = new HashMap<>(GraphicsPreset.values(GraphicsPreset.FANCY));
        current.put(GraphicsPreset.RENDER_DISTANCE, "16.0"); // numbers compare as numbers
        assertTrue(GraphicsPreset.matches(GraphicsPreset.FANCY, current));
        // The map equals FANCY's values but must fail for FABULOUS, so the two presets must differ
        // in at least one value.
        assertFalse(GraphicsPreset.matches(GraphicsPreset.FABULOUS, current));
        // Changing this one entry is enough to break the FANCY match.
        current.put(GraphicsPreset.CLOUDS, "1");
        assertFalse(GraphicsPreset.matches(GraphicsPreset.FANCY, current));
        // An unknown preset name gives false rather than an exception.
        assertFalse(GraphicsPreset.matches("bogus", current));
        // Pins one pair only: 5 for menu_background_blurriness, with 1.0 passed, gives 0.5.
        assertEquals(0.5, GraphicsPreset.toSlider("menu_background_blurriness", 5, 1.0));
    }
}
