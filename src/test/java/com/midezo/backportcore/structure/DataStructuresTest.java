/*
 * Points the config directory at a fresh temporary folder, turns dataStructures off and loads
 * DataStructures once for the whole class, so that only the bundled vanilla set files are read.
 * The tests then check the placement values read from those files. The flag is set back to true
 * after all tests because CoreConfig is static and shared.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import com.midezo.backportcore.CoreConfig;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** vanilla_structure_sets/*.json, read through DataStructures and DataPlacement. */
class DataStructuresTest {

    @BeforeAll
    static void readTheVanillaSetsOnly(@TempDir Path config) {
        // An empty temporary config directory means no config files are present when the load
        // runs.
        Loader.instance().setConfigDir(config.toFile());
        CoreConfig.structure.dataStructures = false;
        DataStructures.load();
    }

    /**
     * Runs once after the whole class, restoring the flag for tests that follow.
     */
    @AfterAll
    static void restore() {
        CoreConfig.structure.dataStructures = true;
    }

    @Test
    void aVanillaSetGivesItsPlacementAndExclusionZone() {
        DataPlacement outposts = DataStructures.placementOf(new ResourceLocation("minecraft", "pillager_outposts"));
        assertEquals(new ResourceLocation("minecraft", "villages"), outposts.exclusionSet());
        // A float compared exactly, so the file's value must read as 0.2F.
        assertEquals(0.2F, outposts.frequency());
        assertEquals(DataPlacement.FrequencyReduction.LEGACY_TYPE_1, outposts.reduction());
        // Another set is read for its x offset, which must be 9.
        assertEquals(9, DataStructures.placementOf(new ResourceLocation("minecraft", "buried_treasures")).offsetX());
    }

    @Test
    void aSetWithoutItsFileHasNoPlacement() {
        // abandoned_camp is on the reader's list but is no vanilla structure set, so no file is bundled.
        assertNull(DataStructures.placementOf(new ResourceLocation("minecraft", "abandoned_camp")));
    }
}
