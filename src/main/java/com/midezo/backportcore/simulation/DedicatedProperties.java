package com.midezo.backportcore.simulation;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;

/**
 * Reads the simulation distance from a dedicated server's properties.
 */
final class DedicatedProperties
{
    private DedicatedProperties()
    {
    }

    static int simulationDistance(MinecraftServer server)
    {
        // Callers must pass a dedicated server, or the cast throws. An absent key reads as 10.
        return ((DedicatedServer) server).func_71327_a("simulation-distance", 10);
    }
}
