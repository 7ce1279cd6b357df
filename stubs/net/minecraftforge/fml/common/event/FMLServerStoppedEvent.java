// Stand-in for net.minecraftforge.fml.common.event.FMLServerStoppedEvent (Forge): a server lifecycle event holding the server.
package net.minecraftforge.fml.common.event;

import net.minecraft.server.MinecraftServer;

public class FMLServerStoppedEvent extends FMLStateEvent {
    private final MinecraftServer server;

    public FMLServerStoppedEvent(MinecraftServer server) {
        this.server = server;
    }
}
