// Stand-in for net.minecraftforge.fml.common.event.FMLInitializationEvent (Forge): a lifecycle event passed to @Mod.EventHandler methods.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent extends FMLStateEvent {
    public FMLInitializationEvent() {
    }
}
