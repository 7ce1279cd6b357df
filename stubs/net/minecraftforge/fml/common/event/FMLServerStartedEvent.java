// Stand-in for net.minecraftforge.fml.common.event.FMLServerStartedEvent (Forge): a server lifecycle event holding the server.
package net.minecraftforge.fml.common.event;

import net.minecraft.server.MinecraftServer;

public class FMLServerStartedEvent extends FMLStateEvent {
    private final MinecraftServer server;

    public FMLServerStartedEvent(MinecraftServer server) {
        this.server = server;
    }
}
