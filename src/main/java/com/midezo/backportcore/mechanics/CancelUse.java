/*
 * Sends an empty cancel message from the client to the server on its own channel, and the server
 * handler stops the sending player's active item use. init must register the channel before send
 * does anything.
 */
package com.midezo.backportcore.mechanics;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Lets the client ask the server to stop the player's current item use.
 */
public final class CancelUse {
    public static final String CHANNEL = "backportcore_canceluse";
    private static SimpleNetworkWrapper channel;

    private CancelUse() {
    }

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // The message is registered with discriminator 0 for the server side only, so the handler
        // runs where the request arrives.
        channel.registerMessage(Handler.class, Cancel.class, 0, Side.SERVER);
    }

    /**
     * Sends the cancel request; does nothing before the channel is registered.
     */
    public static void send() {
        if (channel != null) {
            channel.sendToServer(new Cancel());
        }
    }

    /**
     * The message has no payload, so both methods read and write nothing; its arrival is the whole
     * request.
     */
    public static final class Cancel implements IMessage {
        @Override
        public void fromBytes(final ByteBuf buf) {
        }

        @Override
        public void toBytes(final ByteBuf buf) {
        }
    }

    public static final class Handler implements IMessageHandler<Cancel, IMessage> {
        @Override
        public IMessage onMessage(final Cancel message, final MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The use check and the stop are queued as a task on the player's world instead of
            // running directly in the handler.
            player.func_71121_q().func_152344_a(() -> {
                if (player.func_184587_cr()) {
                    player.func_184602_cy();
                }
            });
            // No reply is sent back to the client.
            return null;
        }
    }
}
