// Stand-in for net.minecraft.network.play.server.SPacketPlayerAbilities (net.minecraft): the player's abilities, for the client's player.
package net.minecraft.network.play.server;

import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

/**
 * Unlike Minecraft's packet, this stub has final fields, no no-argument constructor, no setters
 * and no packet buffer read or write.
 */
public class SPacketPlayerAbilities implements Packet<INetHandlerPlayClient> {
    private final boolean invulnerable;
    private final boolean flying;
    private final boolean allowFlying;
    private final boolean creativeMode;
    private final float flySpeed;
    private final float walkSpeed;

    public SPacketPlayerAbilities(PlayerCapabilities capabilities) {
        this.invulnerable = capabilities.field_75102_a;
        this.flying = capabilities.field_75100_b;
        this.allowFlying = capabilities.field_75101_c;
        this.creativeMode = capabilities.field_75098_d;
        this.flySpeed = capabilities.func_75093_a();
        this.walkSpeed = capabilities.func_75094_b();
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147270_a(this);
    }

    public boolean func_149112_c() {
        return invulnerable;
    }

    public boolean func_149106_d() {
        return flying;
    }

    public boolean func_149105_e() {
        return allowFlying;
    }

    public boolean func_149103_f() {
        return creativeMode;
    }

    public float func_149101_g() {
        return flySpeed;
    }

    public float func_149107_h() {
        return walkSpeed;
    }
}
