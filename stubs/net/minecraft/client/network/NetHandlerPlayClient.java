// Stand-in for net.minecraft.client.network.NetHandlerPlayClient (net.minecraft): the client's connection: player list, and the packets it sends (recorded, and passed to a sink the start may set).
package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;

public class NetHandlerPlayClient implements net.minecraft.network.play.INetHandlerPlayClient {
    private final Minecraft field_147299_f;
    private final NetworkManager field_147302_e;
    private final GameProfile field_175107_d;
    private final Map<UUID, NetworkPlayerInfo> field_147310_i = new LinkedHashMap<>();
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> sink;

    public NetHandlerPlayClient(Minecraft mc, NetworkManager networkManager, GameProfile profile) {
        this.field_147299_f = mc;
        this.field_147302_e = networkManager;
        this.field_175107_d = profile;
    }

    public NetworkManager func_147298_b() {
        return this.field_147302_e;
    }

    public GameProfile func_175105_e() {
        return this.field_175107_d;
    }

    public Collection<NetworkPlayerInfo> func_175106_d() {
        return this.field_147310_i.values();
    }

    @Nullable
    public NetworkPlayerInfo func_175102_a(UUID id) {
        return this.field_147310_i.get(id);
    }

    @Nullable
    public NetworkPlayerInfo func_175104_a(String name) {
        for (NetworkPlayerInfo info : this.field_147310_i.values()) {
            if (info.func_178845_a().getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /** Adds (or replaces) a player of the tab list. */
    public void addPlayerInfo(NetworkPlayerInfo info) {
        this.field_147310_i.put(info.func_178845_a().getId(), info);
    }

    public void removePlayerInfo(UUID id) {
        this.field_147310_i.remove(id);
    }

    public void func_147297_a(Packet<?> packet) {
        this.sent.add(packet);
        if (this.sink != null) {
            this.sink.accept(packet);
        }
    }

    /** Where sent packets go besides the record (set by the start). */
    public void setPacketSink(@Nullable Consumer<Packet<?>> sink) {
        this.sink = sink;
    }

    public List<Packet<?>> sentPackets() {
        return this.sent;
    }
}
