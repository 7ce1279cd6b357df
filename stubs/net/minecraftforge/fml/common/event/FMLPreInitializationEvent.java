// Stand-in for net.minecraftforge.fml.common.event.FMLPreInitializationEvent (Forge): pre-init, with the config locations.
package net.minecraftforge.fml.common.event;

/**
 * Lacks Forge's config and log getters.
 */
public class FMLPreInitializationEvent extends FMLStateEvent {
    public FMLPreInitializationEvent() {
    }
}
