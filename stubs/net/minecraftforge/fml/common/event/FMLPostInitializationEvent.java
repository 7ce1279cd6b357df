// Stand-in for net.minecraftforge.fml.common.event.FMLPostInitializationEvent (Forge): a lifecycle event passed to @Mod.EventHandler methods.
package net.minecraftforge.fml.common.event;

public class FMLPostInitializationEvent extends FMLStateEvent {
    public FMLPostInitializationEvent() {
    }
}
