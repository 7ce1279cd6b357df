// Stand-in for net.minecraftforge.fml.common.event.FMLServerStartingEvent (Forge): server starting; commands are added here.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent extends FMLStateEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    // Adds the command to the server's command manager.
    public void registerServerCommand(ICommand command) {
        server.func_71187_D().func_71560_a(command);
    }
}
