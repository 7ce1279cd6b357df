/*
 * Sets up a round-trip ping channel. init creates the named Forge channel and registers Ping (id
 * 0, handled on the server) and Pong (id 1, handled on the client). ping sends a Ping with a time
 * stamp; PingHandler answers with a Pong carrying the same stamp, and PongHandler passes it to
 * whatever onPong holds when it arrives. Until init has run, ping does nothing.
 */
package com.midezo.backportcore.presentation;

import io.netty.buffer.ByteBuf;

import java.util.function.LongConsumer;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * A ping channel: the client sends a time stamp to the server, which sends it straight back.
 */
public final class PingNetwork
{
    public static final String CHANNEL = "backportcore_ping";

    private static SimpleNetworkWrapper channel;

    /** Called with the echoed time stamp when a pong arrives. */
    public static volatile LongConsumer onPong;

    private PingNetwork()
    {
    }

    public static void init()
    {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // Both sides must register the same ids for the same message classes, or packets are
        // decoded as the wrong type.
        channel.registerMessage(PingHandler.class, Ping.class, 0, Side.SERVER);
        channel.registerMessage(PongHandler.class, Pong.class, 1, Side.CLIENT);
    }

    /** Sends a ping to the server, if the channel has been set up. */
    public static void ping(long time)
    {
        if (channel != null) channel.sendToServer(new Ping(time));
    }

    /** Carries a time stamp to the server. */
    public static final class Ping implements IMessage
    {
        long time;

        /**
         * The framework builds the message with this public no-argument constructor and then fills
         * it through fromBytes.
         */
        public Ping()
        {
        }

        Ping(long time)
        {
            this.time = time;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            // Reads back the single long that toBytes writes, so the two methods must keep the
            // same layout.
            time = buf.readLong();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeLong(time);
        }
    }

    public static final class Pong implements IMessage
    {
        long time;

        public Pong()
        {
        }

        Pong(long time)
        {
            this.time = time;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            time = buf.readLong();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeLong(time);
        }
    }

    public static final class PingHandler implements IMessageHandler<Ping, Pong>
    {
        @Override
        public Pong onMessage(Ping message, MessageContext ctx)
        {
            // Returning a message makes the framework send it back to the client that sent the
            // ping.
            return new Pong(message.time);
        }
    }

    public static final class PongHandler implements IMessageHandler<Pong, IMessage>
    {
        @Override
        public IMessage onMessage(Pong message, MessageContext ctx)
        {
            // Reading the volatile field once keeps a concurrent change between the null check and
            // the call from causing a null dereference.
            LongConsumer handler = onPong;
            if (handler != null) handler.accept(message.time);
            return null;
        }
    }
}
