// Stand-in for net.minecraftforge.fml.common.event.FMLPreInitializationEvent (Forge): pre-init, with the config locations.
package net.minecraftforge.fml.common.event;

import java.io.File;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class FMLPreInitializationEvent extends FMLStateEvent {
    public FMLPreInitializationEvent() {
    }

    public File getModConfigurationDirectory() {
        return Loader.instance().getConfigDir();
    }

    public File getSuggestedConfigurationFile() {
        ModContainer mod = Loader.instance().activeModContainer();
        return new File(getModConfigurationDirectory(), (mod == null ? "mod" : mod.getModId()) + ".cfg");
    }

    public org.apache.logging.log4j.Logger getModLog() {
        ModContainer mod = Loader.instance().activeModContainer();
        return org.apache.logging.log4j.LogManager.getLogger(mod == null ? "mod" : mod.getModId());
    }
}
