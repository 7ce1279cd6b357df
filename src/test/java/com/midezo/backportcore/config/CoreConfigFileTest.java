/*
 * Runs inside a live game through InGame.run, which calls the static changed method by name. It
 * reads backportcore.cfg from the loader's config directory and finds the settings entry whose id
 * ends in /oreDictionaryTags. It applies false through BackportSettings.apply and expects both
 * CoreConfig.tags and the file text to change. The finally block applies true again so later tests
 * in the same game see the default.
 */
package com.midezo.backportcore.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.InGame;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.settings.SettingsModel;

import net.minecraftforge.fml.common.Loader;

/** config/backportcore.cfg holds CoreConfig; a setting changed and announced reaches both the field and the file. */
class CoreConfigFileTest {

    @Test
    void aChangedSettingReachesTheFieldAndTheFile() throws Throwable {
        InGame.run(getClass(), "changed");
    }

    static void changed() throws Exception {
        InGame.server();
        File cfg = new File(Loader.instance().getConfigDir(), "backportcore.cfg");
        // The file must already hold the true value, so the test starts from the default and the
        // later false can only come from the apply call.
        assertTrue(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).contains("B:oreDictionaryTags=true"));
        SettingsModel.Entry entry = null;
        for (SettingsModel.Entry e : BackportSettings.page("backportcore").entries) {
            if (e.id.endsWith("/oreDictionaryTags")) entry = e;
        }
        try {
            BackportSettings.apply(Collections.singletonMap(entry, new String[] {"false"}), true);
            assertFalse(CoreConfig.tags.oreDictionaryTags);
            assertTrue(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).contains("B:oreDictionaryTags=false"));
        } finally {
            BackportSettings.apply(Collections.singletonMap(entry, new String[] {"true"}), true);
        }
        assertTrue(CoreConfig.tags.oreDictionaryTags);
    }
}
