// Stand-in for net.minecraftforge.fml.common.event.FMLLoadCompleteEvent (Forge): a lifecycle event passed to @Mod.EventHandler methods.
package net.minecraftforge.fml.common.event;

public class FMLLoadCompleteEvent extends FMLStateEvent {
    public FMLLoadCompleteEvent() {
    }
}
