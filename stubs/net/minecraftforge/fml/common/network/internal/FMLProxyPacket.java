// Stand-in for net.minecraftforge.fml.common.network.internal.FMLProxyPacket (Forge): a channel message inside a vanilla packet.
package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public class FMLProxyPacket implements Packet<INetHandler> {
    private final SimpleNetworkWrapper channel;
    private final ByteBuf payload;

    public FMLProxyPacket(SimpleNetworkWrapper channel, ByteBuf payload) {
        this.channel = channel;
        this.payload = payload;
    }

    // processPacket on the client end: hands a copy of the bytes to the channel's client handler.
    public void func_148833_a(INetHandler handler) {
        channel.deliver(payload.copy(), Side.CLIENT, handler);
    }
}
