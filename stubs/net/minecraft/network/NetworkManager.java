// Stand-in for net.minecraft.network.NetworkManager (net.minecraft): one connection, over an in-process netty channel; records what is sent.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.util.text.ITextComponent;

public class NetworkManager {
    private final boolean local;
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private INetHandler packetListener;
    private ITextComponent terminationReason;

    /** @param local whether the other end is in this process (the integrated server's player) */
    public NetworkManager(boolean local) {
        this.local = local;
    }

    /** Forge: the netty channel. */
    public Channel channel() {
        return channel;
    }

    /** isLocalChannel. */
    public boolean func_150731_c() {
        return local;
    }

    /** setNetHandler. */
    public void func_150719_a(INetHandler handler) {
        this.packetListener = handler;
    }

    /** getNetHandler. */
    public INetHandler func_150729_e() {
        return packetListener;
    }

    /** sendPacket: recorded. */
    public void func_179290_a(Packet<?> packet) {
        synchronized (sentPackets) {
            sentPackets.add(packet);
        }
    }

    /** The packets sent over this connection: a live, read-only view that grows as more are sent. */
    public List<Packet<?>> getSentPackets() {
        return java.util.Collections.unmodifiableList(sentPackets);
    }

    /** isChannelOpen. */
    public boolean func_150724_d() {
        return channel.isOpen();
    }

    /** closeChannel. */
    public void func_150718_a(ITextComponent reason) {
        this.terminationReason = reason;
        channel.close();
    }

    /** getExitMessage. */
    public ITextComponent func_150730_f() {
        return terminationReason;
    }
}
