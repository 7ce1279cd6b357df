/*
 * Drives PanoramaCapture.Command directly: its name, execution with out-of-range sizes, and tab
 * completion for the size argument.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import net.minecraft.command.CommandException;

import org.junit.jupiter.api.Test;

/** The client command /panorama [size]: sizes outside 16..4096 are refused. */
class PanoramaCaptureTest {

    @Test
    void aSizeOutsideTheBoundsIsRefused() {
        PanoramaCapture.Command command = new PanoramaCapture.Command();
        assertEquals("panorama", command.func_71517_b());
        // Null server and sender are enough here, because the size is refused before either is
        // used: 5 is under 16 and 5000 is over 4096.
        assertThrows(CommandException.class, () -> command.func_184881_a(null, null, new String[] {"5"}));
        assertThrows(CommandException.class, () -> command.func_184881_a(null, null, new String[] {"5000"}));
        // An empty first argument completes to three sizes, in ascending order.
        assertEquals(Arrays.asList("512", "1024", "2048"), command.func_184883_a(null, null, new String[] {""}, null));
    }
}
