// Stand-in for net.minecraft.network.NetworkManager (net.minecraft): one connection, over an in-process netty channel
// whose "packet_handler" (this) gives each packet read to the net handler; records what is sent, and a local pair's
// end sends it into the other end's channel.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;

public class NetworkManager extends SimpleChannelInboundHandler<Packet<?>> {
    private final boolean local;
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private INetHandler packetListener;
    private NetworkManager other;

    /** @param local whether the other end is in this process (the integrated server's player) */
    public NetworkManager(boolean local) {
        this.local = local;
        channel.pipeline().addLast("packet_handler", this);
    }

    /** The server end of a local connection to this client end: what either sends, the other reads. */
    public NetworkManager(NetworkManager client) {
        this(true);
        this.other = client;
        client.other = this;
    }

    /** channelRead0: the packet read is processed by the net handler. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {
        if (packetListener != null) {
            ((Packet) packet).func_148833_a(packetListener);
        }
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

    /** sendPacket: recorded, and read by the other end of a local connection. */
    public void func_179290_a(Packet<?> packet) {
        synchronized (sentPackets) {
            sentPackets.add(packet);
        }
        // The packet is read by the other end at once, on this thread, and is dropped if that end
        // is closed, whereas Minecraft's manager queues packets while its own channel is not open.
        if (other != null && other.channel.isOpen()) {
            other.channel.writeInbound(packet);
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
}
