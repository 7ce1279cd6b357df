/*
 * Shared static state ties the flow together: channel stays null until init registers the
 * messages, so ask and the login hook do nothing before then. serverHasCore is set only by
 * HelloHandler and cleared by disconnected, so it reads false until a Hello arrives. Each Answer
 * is handed to whatever consumer onAnswer last stored, keyed by command name, so the client
 * matches replies to its asks by that name.
 */
package com.midezo.backportcore.presentation;

import com.midezo.backportcore.BackportCore;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.command.ICommand;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** Per-command server usage on request over a small custom channel: clients ask for a command's
 * usage string, the server answers, and announces to joining clients that it runs backportcore. */
public final class CommandUsageNetwork {
    public static final String CHANNEL = "backportcore_cmd";

    /**
     * Enforced on both ends: ask silently skips longer names, and Ask decoding throws on them.
     */
    static final int MAX_NAME = 64;
    static final int MAX_USAGE = 2048; // usage strings are cut to this length

    /**
     * Null before init; the senders that check it then do nothing.
     */
    private static SimpleNetworkWrapper channel;

    /**
     * Volatile so a consumer stored by onAnswer is seen by the thread running AnswerHandler.
     */
    @Nullable
    static volatile BiConsumer<String, String> clientAnswer;
    /**
     * Starts false, so a server that never sends Hello counts as lacking backportcore.
     */
    private static volatile boolean serverHasCore;

    private CommandUsageNetwork() {}

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // Discriminators 0, 1 and 2 must match on client and server; Ask is handled on the server
        // side, Answer and Hello on the client side.
        channel.registerMessage(AskHandler.class, Ask.class, 0, Side.SERVER);
        channel.registerMessage(AnswerHandler.class, Answer.class, 1, Side.CLIENT);
        channel.registerMessage(HelloHandler.class, Hello.class, 2, Side.CLIENT);
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    // Client side: whether the connected server announced that it runs backportcore.
    public static boolean serverHasCore() {
        return serverHasCore;
    }

    public static void disconnected() {
        serverHasCore = false;
    }

    // Sends the presence announcement to joining players whose client runs backportcore.
    public static final class Events {
        @SubscribeEvent
        public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
            if (channel == null || !(event.player instanceof EntityPlayerMP)) {
                return;
            }
            EntityPlayerMP player = (EntityPlayerMP) event.player;
            // A player without a connection handler, or whose mod list lacks backportcore, gets no
            // Hello and so keeps serverHasCore false on its client.
            if (player.field_71135_a != null && remoteHasCore(player.field_71135_a.func_147362_b())) {
                channel.sendTo(new Hello(), player);
            }
        }
    }

    public static void onAnswer(BiConsumer<String, String> handler) {
        clientAnswer = handler;
    }

    /** True when the client behind this connection runs backportcore, read from its Forge mod list. */
    public static boolean remoteHasCore(@Nullable NetworkManager manager) {
        // Without a manager or its netty channel no dispatcher can be looked up, so this answers
        // false.
        if (manager == null || manager.channel() == null) {
            return false;
        }
        NetworkDispatcher dispatcher = NetworkDispatcher.get(manager);
        return dispatcher != null && dispatcher.getModList().containsKey("backportcore");
    }

    public static void ask(String name) {
        // An over-long name is dropped here without sending, so no Answer ever arrives for it.
        if (channel != null && name.length() <= MAX_NAME) {
            channel.sendToServer(new Ask(name));
        }
    }

    /** The usage for one command as this player would see it: an unknown command, a denied caller,
     * or a throwing usage method yields "". */
    public static String usageFor(MinecraftServer server, EntityPlayerMP player, String name) {
        // The lowercase key is tried first, then the name as typed, so "TP" finds a command stored
        // as "tp" and still finds one stored with capitals.
        ICommand command = server.func_71187_D().func_71555_a().get(name.toLowerCase(Locale.ROOT));
        if (command == null) {
            command = server.func_71187_D().func_71555_a().get(name);
        }
        if (command == null) {
            return "";
        }
        try {
            // The permission check sits inside the try, so a check that throws also yields "".
            if (!command.func_184882_a(server, player)) {
                return ""; // no usage for commands the player may not use
            }
            String usage = command.func_71518_a(player);
            if (usage == null) {
                return "";
            }
            // A 3000-character usage goes out as its first 2048 characters.
            return usage.length() > MAX_USAGE ? usage.substring(0, MAX_USAGE) : usage;
        } catch (RuntimeException exception) {
            // A broken command must not break the reply.
            BackportCore.LOGGER.debug("Command suggestions: {}'s usage threw {}", name, exception.toString());
            return "";
        }
    }

    public static final class Ask implements IMessage {
        public String name = "";

        public Ask() {
        }

        public Ask(String name) {
            this.name = name;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            name = ByteBufUtils.readUTF8String(buf);
            // Throwing here stops decoding before AskHandler runs, so no reply is sent.
            if (name.length() > MAX_NAME) {
                throw new IllegalArgumentException("command name too long");
            }
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeUTF8String(buf, name);
        }
    }

    public static final class Answer implements IMessage {
        public String name = "";
        public String usage = "";

        public Answer() {
        }

        public Answer(String name, String usage) {
            this.name = name;
            this.usage = usage;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            name = ByteBufUtils.readUTF8String(buf);
            usage = ByteBufUtils.readUTF8String(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeUTF8String(buf, name);
            ByteBufUtils.writeUTF8String(buf, usage);
        }
    }

    /** Server-to-client presence announcement: "this server runs backportcore". */
    public static final class Hello implements IMessage {
        @Override
        public void fromBytes(ByteBuf buf) {
        }

        @Override
        public void toBytes(ByteBuf buf) {
        }
    }

    public static final class HelloHandler implements IMessageHandler<Hello, IMessage> {
        @Override
        public IMessage onMessage(Hello message, MessageContext ctx) {
            // Hello carries no data; its arrival alone sets the flag.
            serverHasCore = true;
            return null;
        }
    }

    // Looks the usage up on the server thread and replies from there.
    public static final class AskHandler implements IMessageHandler<Ask, IMessage> {
        @Override
        public IMessage onMessage(Ask message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = player.func_184102_h();
            // With no server there is no reply, and the client simply never gets an Answer for
            // this name.
            if (server == null) {
                return null;
            }
            // The name is copied to a local so the scheduled task does not read from the message
            // object.
            String name = message.name;
            server.func_152344_a(() ->
                    channel.sendTo(new Answer(name, usageFor(server, player, name)), player));
            return null;
        }
    }

    public static final class AnswerHandler implements IMessageHandler<Answer, IMessage> {
        @Override
        public IMessage onMessage(Answer message, MessageContext ctx) {
            // Reading the volatile once keeps the null check and the call on the same consumer;
            // Answers arriving before onAnswer is called are dropped.
            BiConsumer<String, String> handler = clientAnswer;
            if (handler != null) {
                handler.accept(message.name, message.usage);
            }
            return null;
        }
    }
}
