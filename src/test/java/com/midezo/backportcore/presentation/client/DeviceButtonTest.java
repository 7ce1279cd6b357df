/*
 * Sets the sound device option to a name no device has, then clicks a DeviceButton on a Sounds
 * screen through HeaderFooterLayout.click. It checks that the option ends up as the empty string.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreenOptionsSounds;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Sounds screen's Device button clicked in the 1.20.5 list: it steps the device, here off an unlisted one to the default. */
class DeviceButtonTest {

    @TempDir
    Path dir;

    @Test
    void aClickInTheListStepsTheDevice() {
        // The client keeps its files in the temp folder and supplies the options object the screen
        // is built with.
        Minecraft mc = new Minecraft(dir.toFile());
        Presentation.SOUND_DEVICE.set("no such device");
        HeaderFooterLayout.click(new GuiScreenOptionsSounds(null, mc.field_71474_y), new OptionsInjector.DeviceButton(0, 0));
        // Stepping from a device that is not listed lands on "" rather than on a listed name.
        assertEquals("", Presentation.SOUND_DEVICE.get());
    }
}
