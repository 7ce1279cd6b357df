/*
 * Checks how Presentation picks a look version: the higher of the requested looks and the
 * configured lookVersion, then resolveLook's cap. It also checks the first version at which an
 * option is shown. The first test changes static config and the static request list, so it
 * restores both in finally to keep later tests independent.
 */
package com.midezo.backportcore.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midezo.backportcore.CoreConfig;

import org.junit.jupiter.api.Test;

/** Which look is chosen (requests, the configured version, the newest-look cap) and what an option shows under it. */
class LookSelectionTest {

    private static GameVersion v(String text) {
        return GameVersion.parse(text);
    }

    @Test
    void theConfiguredVersionRaisesTheRequestsAndTheCapHoldsTheLookDown() {
        // Saved so the shared static config can be put back whatever the assertions do.
        String saved = CoreConfig.presentation.lookVersion;
        try {
            Presentation.requestLook("1.16");
            CoreConfig.presentation.lookVersion = "1.20";
            assertEquals(v("1.20"), Presentation.requestedLook());
            // With the config below the request, 1.16 wins, so the larger of the two is taken.
            CoreConfig.presentation.lookVersion = "1.12";
            assertEquals(v("1.16"), Presentation.requestedLook());
        } finally {
            CoreConfig.presentation.lookVersion = saved;
            // Requests are static state, and clearing them stops the 1.16 request leaking into
            // other tests.
            Presentation.clearRequestedLooksForTests();
        }
        // With the flag on, a named cap lowers 1.21.6 to 1.19.4 and LATEST leaves it. With the
        // flag off, BASE is returned even though a version is given.
        assertEquals(v("1.19.4"), Presentation.resolveLook(v("1.21.6"), true, "1.19.4"));
        assertEquals(v("1.21.6"), Presentation.resolveLook(v("1.21.6"), true, "LATEST"));
        assertEquals(GameVersion.BASE, Presentation.resolveLook(v("1.21.6"), false, null));
    }

    @Test
    void anOptionIsShownFromItsVersionOn() {
        // 1.20.2 is hidden and 1.20.3 is shown, which pins the boundary between those two
        // versions.
        assertFalse(Presentation.HIDE_SPLASH_TEXTS.isShownAt(v("1.20.2")));
        assertTrue(Presentation.HIDE_SPLASH_TEXTS.isShownAt(v("1.20.3")));
    }
}
