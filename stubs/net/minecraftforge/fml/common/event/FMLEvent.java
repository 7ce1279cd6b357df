// Stand-in for net.minecraftforge.fml.common.event.FMLEvent (Forge): base of the mod lifecycle events.
package net.minecraftforge.fml.common.event;

public abstract class FMLEvent {
}
