/*
 * Creates slider, toggle and cycle options inside the game, changes them, and reads the values
 * back through new option objects and OptionStore. A restart is imitated by nulling OptionStore's
 * static values field by reflection, so the next read has to come from the options file in the
 * config folder. The cycle test also records each change through onChange.
 */
package com.midezo.backportcore.presentation.option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraftforge.fml.common.Loader;

/**
 * Options keep what the player set through a restart, in the game's config folder, and step through their values.
 */
class OptionPersistenceTest {

    @Test
    void aSetValueSurvivesARestart() throws Throwable {
        InGame.run(getClass(), "restart");
    }

    static void restart() throws Exception {
        InGame.server();
        // This 0.3 is read back as 0.25, so set snaps the value before storing it.
        new SliderOption("test:speed", "options.speed", OptionScreen.VIDEO, 0.0D, 1.0D, 0.25D, 1.0D).set(0.3D);
        new ToggleOption("test:flag", "options.flag", OptionScreen.VIDEO, false).set(true);

        // A restart: the store reads its file anew and the options are made again.
        Field values = OptionStore.class.getDeclaredField("values");
        values.setAccessible(true);
        values.set(null, null);
        // After the sets the file exists at backportcore/options.properties under the config dir.
        assertTrue(new File(Loader.instance().getConfigDir(), "backportcore/options.properties").isFile());
        // A fresh option with default 1.0 reads 0.25, so the stored value wins over the default.
        assertEquals(0.25D, new SliderOption("test:speed", "options.speed", OptionScreen.VIDEO, 0.0D, 1.0D, 0.25D, 1.0D).get());
        // The same holds for the toggle: its default is false and the stored value is true.
        assertTrue(new ToggleOption("test:flag", "options.flag", OptionScreen.VIDEO, false).get());
        // The slider is stored as the text "0.25", and a key never set gives null.
        assertEquals("0.25", OptionStore.get("test:speed"));
        assertEquals(null, OptionStore.get("test:unset"));
    }

    @Test
    void aCycleOptionStepsBothWaysAndWraps() throws Throwable {
        InGame.run(getClass(), "cycle");
    }

    static void cycle() throws Exception {
        InGame.server();
        // Starts at "some", the value passed last.
        CycleOption c = new CycleOption("test:mode", "options.mode", OptionScreen.VIDEO,
                new String[] {"none", "some", "all"}, new String[] {"k.none", "k.some", "k.all"}, "some");
        StringBuilder told = new StringBuilder();
        // The listener appends each new value, so told records the changes in order.
        c.onChange(told::append);

        // cycle(false) steps forward: some to all, then all wraps to none. cycle(true) then steps
        // back from none to all.
        c.cycle(false);
        assertEquals("all", c.get());
        c.cycle(false);
        assertEquals("none", c.get());
        c.cycle(true);
        assertEquals("all", c.get());
        assertEquals("k.all", c.valueKey());
        // Three changes give three appends: all, none, all.
        assertEquals("allnoneall", told.toString());
        // Each change is also written through to the store.
        assertEquals("all", OptionStore.get("test:mode"));
    }
}
