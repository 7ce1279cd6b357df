/*
 * Carries one entity's freeze state from the server to clients on its own simple channel. init
 * must run before anything is sent; until then the channel is null, and both send paths return
 * without sending. send goes to the players tracking the entity and, when the entity is a player,
 * to that player directly, while sendTo reaches a single watcher. On the client the handler passes
 * the packet's three fields to FreezeClient.
 */
package com.midezo.backportcore.freeze;

import com.midezo.backportcore.freeze.client.FreezeClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Server-to-client sync of an entity's freeze state: its entity id, how many freeze ticks it has
 * accrued, and a flags byte saying whether it is currently freezing.
 */
public final class FreezeNetwork {

    public static final String CHANNEL = "backportcore_frz";

    /**
     * Null until init; the send methods check it, so calls made before init are dropped instead of
     * failing.
     */
    private static SimpleNetworkWrapper channel;

    private FreezeNetwork() {}

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // Discriminator 0 is the only message on this channel, and it is handled only on the
        // client side.
        channel.registerMessage(Packet.Handler.class, Packet.class, 0, Side.CLIENT);
    }

    static void send(EntityLivingBase e, int ticks, int flags) {
        if (channel == null) return; // channel not initialised, nothing to send on
        Packet msg = new Packet(e.func_145782_y(), ticks, flags);
        channel.sendToAllTracking(msg, e);
        // A player's own client needs its meter too, so the same packet is also sent to that
        // player directly.
        if (e instanceof EntityPlayerMP) sendTo((EntityPlayerMP) e, msg);
    }

    static void sendTo(EntityPlayerMP player, int entityId, int ticks, int flags) {
        sendTo(player, new Packet(entityId, ticks, flags));
    }

    private static void sendTo(EntityPlayerMP player, Packet msg) {
        if (channel == null || player instanceof FakePlayer) return; // fake players have no client
        // Skips players with no network handler or no underlying channel, so a send is never
        // attempted without a live connection.
        if (player.field_71135_a == null || player.field_71135_a.field_147371_a.channel() == null) return; // no live connection
        channel.sendTo(msg, player);
    }

    public static final class Packet implements IMessage {

        int entityId;
        int ticks;
        int flags;

        public Packet() {}

        Packet(int entityId, int ticks, int flags) {
            this.entityId = entityId;
            this.ticks = ticks;
            this.flags = flags;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // A varint of at most five bytes holds any int id; ticks and flags are one unsigned
            // byte each, so they decode as 0 to 255.
            entityId = ByteBufUtils.readVarInt(buf, 5);
            ticks = buf.readUnsignedByte();
            flags = buf.readUnsignedByte();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeVarInt(buf, entityId, 5);
            // Only the low eight bits are written; meter values up to 140 fit in one byte.
            buf.writeByte(ticks);
            buf.writeByte(flags);
        }

        public static final class Handler implements IMessageHandler<Packet, IMessage> {
            @Override
            public IMessage onMessage(Packet message, MessageContext ctx) {
                FreezeClient.receive(message.entityId, message.ticks, message.flags);
                // No reply message is sent back.
                return null;
            }
        }
    }
}
