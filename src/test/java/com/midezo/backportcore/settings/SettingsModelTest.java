/*
 * Looks up settings entries by id across every page and group the mod builds at start, then checks
 * that an entry accepts its own defaults and an allowed word and refuses anything else with the
 * invalid-setting translation key. InGame.run receives the class and the method name as a string,
 * so renaming choices without changing that string breaks the link.
 */
package com.midezo.backportcore.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midezo.backportcore.InGame;

import org.junit.jupiter.api.Test;

/**
 * The settings screen's pages as the mod builds them at start, and the check a value passes before it is
 * applied (the server runs the same check on a remote change).
 */
class SettingsModelTest {

    @Test
    void aValueOutsideTheSettingsChoicesIsRefused() throws Throwable {
        InGame.run(getClass(), "choices");
    }

    /**
     * Runs inside the game; InGame.server() is called first only so that the server and the
     * settings pages exist before any lookup.
     */
    static void choices() throws Exception {
        InGame.server();
        SettingsModel.Entry look = entry("backportcore/general.lookandfeel/newestLook");
        SettingsModel.Entry newer = entry("backportcore/general.lookandfeel/newerLook");
        assertNotNull(look);
        // check returns null for a value it accepts, so an entry's own defaults must pass their
        // own check.
        assertNull(look.check(look.defaults()));
        assertEquals("backportcore.settings.invalid", look.check(new String[] {"bogus"}));
        assertNull(newer.check(new String[] {"false"}));
        // Matching is case-sensitive: "false" passes, but "True" is refused with the same key as
        // an unknown word.
        assertEquals("backportcore.settings.invalid", newer.check(new String[] {"True"}));
    }

    /**
     * Walks pages, then groups, then every entry of a group, and returns the first entry whose id
     * matches exactly; it returns null when none does, which the assertNotNull on look reports.
     */
    private static SettingsModel.Entry entry(String id) {
        for (SettingsModel.Page page : SettingsModel.pages()) {
            for (SettingsModel.Group group : page.groups) {
                for (SettingsModel.Entry e : group.all()) {
                    if (e.id.equals(id)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }
}
