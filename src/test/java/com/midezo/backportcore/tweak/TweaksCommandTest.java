/*
 * Registers a system named TweakTest with a probe, then reads what /backporttweaks prints for the
 * listing, a probe with arguments, a probe without them and an unknown system.
 */
package com.midezo.backportcore.tweak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

/** /backporttweaks lists the systems other backports registered and asks a system's probes about the arguments. */
class TweaksCommandTest {

    @Test
    void aRegisteredSystemIsListedAndProbed() throws Throwable {
        InGame.run(getClass(), "probe");
    }

    static void probe() throws Exception {
        // The probe returns nothing for no arguments and one line echoing the joined arguments
        // otherwise, so the output shows exactly what the command handed on.
        RecipeTweaks.register("TweakTest", "tweaktestmod", args -> args.length == 0 ? Collections.<String>emptyList()
                : Arrays.asList("asked about " + String.join(" ", args)));
        assertTrue(InGame.console("backporttweaks").contains("mods.backport.TweakTest: tweaktestmod"));
        // The lower-case tweaktest still finds TweakTest. The probe gets minecraft:apple and 2,
        // and the header counts its 1 line.
        assertEquals(Arrays.asList("TweakTest (tweaktestmod): 1", "  asked about minecraft:apple 2"),
                InGame.as(InGame.player(), "backporttweaks tweaktest minecraft:apple 2"));
        // With no extra arguments the probe's empty list is shown as nothing.
        assertEquals("TweakTest (tweaktestmod): nothing", InGame.console("backporttweaks TweakTest"));
        // An unknown system name gives the usage line.
        assertEquals("Usage: /backporttweaks [system] [item or career] [level]", InGame.console("backporttweaks nosystem"));
    }
}
