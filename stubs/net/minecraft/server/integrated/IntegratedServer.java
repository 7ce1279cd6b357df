// Stand-in for net.minecraft.server.integrated.IntegratedServer (net.minecraft): the single-player server inside the client.
package net.minecraft.server.integrated;

import java.io.File;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private final long seed;
    private boolean isPublic;

    /**
     * @param savesDirectory the client's saves folder
     * @param folderName the world folder inside it
     * @param seed the seed for a new world
     */
    public IntegratedServer(File savesDirectory, String folderName, long seed) {
        super(savesDirectory, folderName);
        this.seed = seed;
    }

    /** init: loads the worlds. */
    @Override
    public boolean func_71197_b() {
        loadWorlds(seed);
        return true;
    }

    /** Joins the local player: made, connected over a local manager, op level 4 (cheats on), logged in. */
    public EntityPlayerMP joinPlayer(GameProfile profile) {
        EntityPlayerMP player = func_184103_al().func_148545_a(profile);
        func_184103_al().func_152605_a(profile);
        func_184103_al().func_72355_a(new NetworkManager(true), player);
        return player;
    }

    @Override
    public boolean func_71262_S() {
        return false;
    }

    @Override
    public boolean func_71264_H() {
        return true;
    }

    @Override
    public boolean func_71344_c() {
        return isPublic;
    }

    /** Opens the world to LAN (only the flag). */
    public String func_71206_a(net.minecraft.world.GameType type, boolean allowCheats) {
        this.isPublic = true;
        return "25565";
    }
}
