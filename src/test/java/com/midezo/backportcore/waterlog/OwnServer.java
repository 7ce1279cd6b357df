/*
 * Starts and stops a second dedicated server on a given world folder for tests that need a world
 * saved to disk and loaded again. Both start and stop end in giveBackShared, which points the
 * global command listener, save root and dimension worlds back at InGame's server. Each start
 * should be paired with a stop so the second server is shut down.
 */
package com.midezo.backportcore.waterlog;

import java.io.File;

import com.midezo.backportcore.InGame;

import net.minecraft.command.CommandBase;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * A dedicated server of a test's own on a world folder, started and stopped as the game does, beside the shared one
 * of {@link InGame} (whose worlds are put back in DimensionManager, and whose command manager as the command listener,
 * after each start and stop).
 */
public final class OwnServer {
    private OwnServer() {}

    public static DedicatedServer start(File worldFolder) throws Exception {
        DedicatedServer server = new DedicatedServer(worldFolder);
        server.func_71197_b();
        // Giving back comes after initialisation, because that step is what pointed the globals at
        // the new server.
        giveBackShared();
        return server;
    }

    public static void stop(MinecraftServer server) throws Exception {
        server.func_71260_j();
        // The same give-back runs after stopping, so the stopped server's worlds are not left
        // registered in DimensionManager.
        giveBackShared();
    }

    /**
     * Order inside: command listener first, then the save root, then each shared world set under
     * its own dimension id, overwriting whatever the other server left for that id.
     */
    private static void giveBackShared() throws Exception {
        MinecraftServer shared = InGame.server();
        CommandBase.func_71529_a(shared.func_71187_D());
        DimensionManager.setCurrentSaveRootDirectory(shared.getWorldFolder());
        for (WorldServer world : shared.field_71305_c) DimensionManager.setWorld(world.field_73011_w.getDimension(), world);
    }
}
