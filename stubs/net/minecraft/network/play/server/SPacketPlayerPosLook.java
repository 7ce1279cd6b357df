// Stand-in for net.minecraft.network.play.server.SPacketPlayerPosLook (net.minecraft): moves the client's player (some axes relative).
package net.minecraft.network.play.server;

import java.util.Set;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class SPacketPlayerPosLook implements Packet<INetHandlerPlayClient> {
    private double x, y, z;
    private float yaw, pitch;
    private Set<EnumFlags> flags;
    /**
     * The teleport id is kept but has no getter here, unlike Minecraft's getTeleportId, so no
     * client handler can read it.
     */
    private int teleportId;

    public SPacketPlayerPosLook() {
    }

    public SPacketPlayerPosLook(double x, double y, double z, float yaw, float pitch, Set<EnumFlags> flags, int teleportId) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.flags = flags;
        this.teleportId = teleportId;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_184330_a(this);
    }

    public double func_148932_c() {
        return x;
    }

    public double func_148928_d() {
        return y;
    }

    public double func_148933_e() {
        return z;
    }

    public float func_148931_f() {
        return yaw;
    }

    public float func_148930_g() {
        return pitch;
    }

    public Set<EnumFlags> func_179834_f() {
        return flags;
    }

    public enum EnumFlags {
        X, Y, Z, Y_ROT, X_ROT
    }
}
