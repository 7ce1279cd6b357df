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

    /** init: loads the worlds, then prepares the overworld's spawn area (the chunks within 192 blocks of spawn). */
    @Override
    public boolean func_71197_b() {
        loadWorlds(seed);
        net.minecraft.world.WorldServer world = func_71218_a(0);
        net.minecraft.util.math.BlockPos spawn = world.func_175694_M();
        for (int x = -192; x <= 192 && func_71278_l(); x += 16) {
            for (int z = -192; z <= 192 && func_71278_l(); z += 16) {
                world.func_72863_F().func_186025_d(spawn.func_177958_n() + x >> 4, spawn.func_177952_p() + z >> 4);
            }
        }
        return true;
    }

    /** Joins the local player: made, connected to the client's end of a local connection, op level 4 (cheats on), logged in. */
    public EntityPlayerMP joinPlayer(GameProfile profile, NetworkManager client) {
        EntityPlayerMP player = func_184103_al().func_148545_a(profile);
        func_184103_al().func_152605_a(profile);
        func_184103_al().func_72355_a(new NetworkManager(client), player);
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
        // isPublic is never set in this stub, so this always returns false; in the game, opening
        // the world to LAN sets it.
        return isPublic;
    }
}
