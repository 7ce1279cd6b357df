// Stand-in for net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper (Forge): a message channel; delivers a
// fresh copy (written with toBytes, read with fromBytes) to the handler registered for the other side, in this process.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String channelName;
    // Per receiving side: discriminator -> message class and handler.
    private final Map<Side, Map<Integer, Class<? extends IMessage>>> types = new HashMap<>();
    private final Map<Side, Map<Integer, IMessageHandler<IMessage, ? extends IMessage>>> handlers = new HashMap<>();
    private final Map<Class<? extends IMessage>, Integer> discriminators = new HashMap<>();

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
        for (Side s : Side.values()) {
            types.put(s, new HashMap<>());
            handlers.put(s, new HashMap<>());
        }
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType,
            int discriminator, Side side) {
        registerMessage(instantiate(messageHandler), requestMessageType, discriminator, side);
    }

    @SuppressWarnings("unchecked")
    public synchronized <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            IMessageHandler<? super REQ, ? extends REPLY> messageHandler, Class<REQ> requestMessageType,
            int discriminator, Side side) {
        Class<? extends IMessage> known = types.get(side).get(discriminator);
        if (known != null && known != requestMessageType) {
            throw new IllegalArgumentException("Discriminator " + discriminator + " of channel " + channelName + " is taken");
        }
        types.get(side).put(discriminator, requestMessageType);
        handlers.get(side).put(discriminator, (IMessageHandler<IMessage, ? extends IMessage>) messageHandler);
        discriminators.put(requestMessageType, discriminator);
    }

    private static <T> T instantiate(Class<? extends T> c) {
        try {
            Constructor<? extends T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + c.getName(), e);
        }
    }

    // The discriminator byte followed by the message's own bytes.
    private ByteBuf encode(IMessage message) {
        Integer d = discriminators.get(message.getClass());
        if (d == null) throw new IllegalArgumentException("Undefined message " + message.getClass().getName() + " on " + channelName);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(d);
        message.toBytes(buf);
        return buf;
    }

    // Reads a fresh message from the bytes and runs the handler registered for the receiving side.
    public void deliver(ByteBuf buf, Side receiver, INetHandler netHandler) {
        int d = buf.readUnsignedByte();
        Class<? extends IMessage> type;
        IMessageHandler<IMessage, ? extends IMessage> handler;
        synchronized (this) {
            type = types.get(receiver).get(d);
            handler = handlers.get(receiver).get(d);
        }
        // An unknown discriminator, or one with no handler for this side, is dropped silently
        // here, while Forge's codec throws for an undefined discriminator.
        if (type == null || handler == null) return;
        IMessage copy = instantiate(type);
        copy.fromBytes(buf);
        // The handler runs at once on the caller's thread. In Forge it runs on the network thread
        // when the packet arrives.
        IMessage reply = handler.onMessage(copy, new MessageContext(netHandler, receiver));
        if (reply != null) {
            Side back = receiver == Side.CLIENT ? Side.SERVER : Side.CLIENT;
            INetHandler other = back == Side.SERVER ? NetworkRegistry.INSTANCE.getLocalServerSide()
                    : NetworkRegistry.INSTANCE.getLocalClientSide();
            if (other != null) deliver(encode(reply), back, other);
        }
    }

    private static EntityPlayerMP localPlayer() {
        NetHandlerPlayServer s = NetworkRegistry.INSTANCE.getLocalServerSide();
        return s == null || NetworkRegistry.INSTANCE.getLocalClientSide() == null ? null : s.field_147369_b;
    }

    private void toClient(IMessage message) {
        deliver(encode(message), Side.CLIENT, NetworkRegistry.INSTANCE.getLocalClientSide());
    }

    // Only the player whose client runs in this process can receive; others have no client here.
    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (player != null && player == localPlayer()) toClient(message);
    }

    public void sendToAll(IMessage message) {
        if (localPlayer() != null) toClient(message);
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        EntityPlayerMP p = localPlayer();
        if (p == null || p.field_71093_bK != point.dimension) return;
        double dx = p.field_70165_t - point.x, dy = p.field_70163_u - point.y, dz = p.field_70161_v - point.z;
        if (dx * dx + dy * dy + dz * dz < point.range * point.range) toClient(message);
    }

    // Players in the entity's world other than the entity itself.
    public void sendToAllTracking(IMessage message, Entity entity) {
        EntityPlayerMP p = localPlayer();
        // Any player in the same world counts here. Forge sends only to players whose entity
        // tracker follows the entity, which means those within its tracking range.
        if (p != null && p != entity && p.field_70170_p == entity.field_70170_p) toClient(message);
    }

    public void sendToServer(IMessage message) {
        NetHandlerPlayServer s = NetworkRegistry.INSTANCE.getLocalServerSide();
        if (s != null) deliver(encode(message), Side.SERVER, s);
    }

    // A vanilla packet carrying the message; processing it on the client end delivers it to the client handler.
    public Packet<?> getPacketFrom(IMessage message) {
        return new FMLProxyPacket(this, encode(message));
    }
}
