// Stand-in for net.minecraft.client.entity.AbstractClientPlayer (net.minecraft): a player as the client sees it; game mode from the client's controller.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.GameType;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world, GameProfile profile) {
        super(world, profile);
    }

    /** The local player's game mode as the client's controller holds it; null for others. */
    private GameType gameType() {
        // Only the local player's mode is known in this stub. Minecraft reads every player's mode
        // from the server's player list.
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g != this || mc.field_71442_b == null) {
            return null;
        }
        return mc.field_71442_b.func_178889_l();
    }

    @Override
    public boolean func_175149_v() {
        return gameType() == GameType.SPECTATOR;
    }

    @Override
    public boolean func_184812_l_() {
        GameType type = gameType();
        return type == null ? field_71075_bZ.field_75098_d : type == GameType.CREATIVE;
    }
}
