/*
 * Registers a mod container for backportcore whose source is the folder or jar this code was
 * loaded from. It then checks that ModOwner credits classes there to that container, counts it as
 * family, and treats a Java platform class as platform.
 */
package com.midezo.backportcore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midezo.backportcore.BackportCore;

import java.io.File;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/** A class is credited to the loaded mod whose jar or folder holds it. */
class ModOwnerTest {

    @Test
    void aClassIsOwnedByTheModReadFromItsFolder() throws Exception {
        // The code source of BackportCore is the classes folder or jar of this run, so the other
        // classes of the package come from the same place.
        File source = new File(BackportCore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ModContainer mod = Loader.instance().registerMod(
                new FMLModContainer("backportcore", "Backport Core", "1.0", source, null, ""));

        // VexLook is named only as a string. The expected label joins the container's name, id and
        // version as given to FMLModContainer.
        assertEquals("Backport Core (backportcore 1.0)",
                ModOwner.ofClassName("com.midezo.backportcore.vex.client.VexLook"));
        // The returned container must be the very one registered above.
        assertEquals(mod, ModOwner.containerOfClassName("com.midezo.backportcore.util.ModOwner"));
        assertTrue(ModOwner.isFamily(mod));
        // String comes from the Java platform, so isPlatform must accept it.
        assertTrue(ModOwner.isPlatform(String.class.getName()));
    }
}
