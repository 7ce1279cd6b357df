// Stand-in for net.minecraftforge.fml.common.event.FMLServerStoppingEvent (Forge): a server lifecycle event holding the server.
package net.minecraftforge.fml.common.event;

import net.minecraft.server.MinecraftServer;

public class FMLServerStoppingEvent extends FMLStateEvent {
    private final MinecraftServer server;

    public FMLServerStoppingEvent(MinecraftServer server) {
        this.server = server;
    }
}
