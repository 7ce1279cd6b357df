// Stand-in for net.minecraftforge.fml.common.event.FMLConstructionEvent (Forge): a lifecycle event passed to @Mod.EventHandler methods.
package net.minecraftforge.fml.common.event;

public class FMLConstructionEvent extends FMLStateEvent {
    /**
     * No data here; Forge's event carries the mod class loader and ASM data.
     */
    public FMLConstructionEvent() {
    }
}
