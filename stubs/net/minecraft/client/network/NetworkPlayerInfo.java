// Stand-in for net.minecraft.client.network.NetworkPlayerInfo (net.minecraft): a player in the tab list: profile, game mode, ping, skin.
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.GameType;

public class NetworkPlayerInfo {
    private final GameProfile field_178867_a;
    private GameType field_178866_b = GameType.SURVIVAL;
    private int field_178873_i;

    public NetworkPlayerInfo(GameProfile profile) {
        this.field_178867_a = profile;
    }

    public GameProfile func_178845_a() {
        return this.field_178867_a;
    }

    public int func_178853_c() {
        return this.field_178873_i;
    }

    /**
     * Always Steve here; Minecraft's returns the loaded skin or a default chosen by UUID.
     */
    public ResourceLocation func_178837_g() {
        return new ResourceLocation("textures/entity/steve.png");
    }
}
