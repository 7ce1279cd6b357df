/*
 * Defines five packets on a dedicated channel: three go server to client (full state, newly
 * unlocked ids, a ghost recipe for one window) and two go client to server (panel toggles, a
 * placement request). Until init has run, send and sendToServer drop every message, because
 * channel is still null. Client-bound handlers forward each packet to whatever ClientSide was
 * passed to setClient, and drop it if none was. Server-bound handlers give a lambda that calls
 * SmeltingBooks.settings or SmeltingBooks.place to a method on the sender's world. Every packet
 * starts its book's data with the book id as a UTF-8 string, and recipe lists travel as an int
 * count followed by that many strings.
 */
package com.midezo.backportcore.recipe.book;

import com.midezo.backportcore.presentation.CommandUsageNetwork;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Recipe-book packets, on a channel of their own.
 *
 * Every packet carries its book's id.
 */
public final class BookNetwork {
    /**
     * Name given to the network registry; both sides must use the same string for these packets to
     * be matched to this channel.
     */
    public static final String CHANNEL = "backportcore_rb";

    /** Upper bound on the number of recipe ids accepted in one packet. */
    static final int MAX_RECIPES = 32768;

    /**
     * Null until init runs; send and sendToServer test it, so calls made earlier are skipped
     * rather than failing.
     */
    private static SimpleNetworkWrapper channel;
    /**
     * Volatile because setClient and the client-bound handlers can run on different threads; each
     * handler copies it into a local once, so its null check and its call see the same value.
     */
    @Nullable
    static volatile ClientSide client;

    private BookNetwork() {}

    /**
     * The numbers 0 to 4 are the wire ids of the packets, so both sides must register the same
     * class under the same number. The Side argument names the receiving side: State, Unlocked and
     * Ghost are handled on the client, Settings and Place on the server.
     */
    static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        channel.registerMessage(StateHandler.class, State.class, 0, Side.CLIENT);
        channel.registerMessage(UnlockedHandler.class, Unlocked.class, 1, Side.CLIENT);
        channel.registerMessage(GhostHandler.class, Ghost.class, 2, Side.CLIENT);
        channel.registerMessage(SettingsHandler.class, Settings.class, 3, Side.SERVER);
        channel.registerMessage(PlaceHandler.class, Place.class, 4, Side.SERVER);
    }

    /** Client-side sink, set on the client only. */
    public static void setClient(ClientSide side) {
        client = side;
    }

    /** Server to client, only to a player whose connection declared the core. */
    static void send(IMessage message, EntityPlayerMP player) {
        // Sends nothing when the player has no connection object or when
        // CommandUsageNetwork.remoteHasCore reports that the remote end lacks the core, so such
        // clients never see these packets.
        if (channel != null && player.field_71135_a != null
                && CommandUsageNetwork.remoteHasCore(player.field_71135_a.func_147362_b())) {
            channel.sendTo(message, player);
        }
    }

    public static void sendToServer(IMessage message) {
        if (channel != null) {
            channel.sendToServer(message);
        }
    }

    /**
     * Writes the count first so readIds knows how many strings follow; ids go out in the
     * collection's iteration order.
     */
    private static void writeIds(ByteBuf buf, Collection<String> ids) {
        buf.writeInt(ids.size());
        for (String id : ids) {
            ByteBufUtils.writeUTF8String(buf, id);
        }
    }

    private static List<String> readIds(ByteBuf buf) {
        int n = buf.readInt();
        // Checks the count before the list is allocated, so a bad value such as -1 or
        // 2,000,000,000 throws at once instead of sizing a huge ArrayList or looping past the
        // buffer.
        if (n < 0 || n > MAX_RECIPES) {
            throw new IllegalArgumentException("bad recipe count " + n);
        }
        List<String> ids = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ids.add(ByteBufUtils.readUTF8String(buf));
        }
        return ids;
    }

    /**
     * Reverses the book.toString() written by every toBytes; for example "minecraft:furnace"
     * parses back to namespace minecraft and path furnace.
     */
    private static ResourceLocation readBook(ByteBuf buf) {
        return new ResourceLocation(ByteBufUtils.readUTF8String(buf));
    }

    /** Server to client: the settings, and the whole unlocked set. */
    public static final class State implements IMessage {
        public ResourceLocation book;
        public boolean open;
        public boolean filter;
        /**
         * Starts empty, so an instance made by the no-argument constructor never holds a null
         * list; fromBytes replaces it.
         */
        public List<String> recipes = new ArrayList<>();

        public State() {}

        public State(ResourceLocation book, boolean open, boolean filter, Collection<String> recipes) {
            this.book = book;
            this.open = open;
            this.filter = filter;
            // Copies the collection, so changes the caller later makes to its set, such as the
            // live view from BookData.unlocked, do not alter what is sent.
            this.recipes = new ArrayList<>(recipes);
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // The read order must mirror toBytes exactly: book, open, filter, then the id list.
            book = readBook(buf);
            open = buf.readBoolean();
            filter = buf.readBoolean();
            recipes = readIds(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeUTF8String(buf, book.toString());
            buf.writeBoolean(open);
            buf.writeBoolean(filter);
            writeIds(buf, recipes);
        }
    }

    /** Server to client: the recipe ids that were just unlocked. */
    public static final class Unlocked implements IMessage {
        public ResourceLocation book;
        public List<String> recipes = new ArrayList<>();

        public Unlocked() {}

        public Unlocked(ResourceLocation book, Collection<String> recipes) {
            this.book = book;
            this.recipes = new ArrayList<>(recipes);
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            book = readBook(buf);
            recipes = readIds(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeUTF8String(buf, book.toString());
            writeIds(buf, recipes);
        }
    }

    /** Server to client: show a recipe's ghosts in this window. */
    public static final class Ghost implements IMessage {
        public int windowId;
        public ResourceLocation book;
        public String recipe = "";

        public Ghost() {}

        public Ghost(int windowId, ResourceLocation book, String recipe) {
            this.windowId = windowId;
            this.book = book;
            this.recipe = recipe;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            windowId = buf.readByte();
            book = readBook(buf);
            recipe = ByteBufUtils.readUTF8String(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(windowId);
            ByteBufUtils.writeUTF8String(buf, book.toString());
            ByteBufUtils.writeUTF8String(buf, recipe);
        }
    }

    /** Client to server: the panel's two toggles. */
    public static final class Settings implements IMessage {
        public ResourceLocation book;
        public boolean open;
        public boolean filter;

        public Settings() {}

        public Settings(ResourceLocation book, boolean open, boolean filter) {
            this.book = book;
            this.open = open;
            this.filter = filter;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            book = readBook(buf);
            open = buf.readBoolean();
            filter = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeUTF8String(buf, book.toString());
            buf.writeBoolean(open);
            buf.writeBoolean(filter);
        }
    }

    /** Client to server: place this recipe into the open window. */
    public static final class Place implements IMessage {
        public int windowId;
        public ResourceLocation book;
        public String recipe = "";
        /**
         * Carried unchanged to SmeltingBooks.place, which passes it on to SmeltingPlacer.
         */
        public boolean placeAll;

        public Place() {}

        public Place(int windowId, ResourceLocation book, String recipe, boolean placeAll) {
            this.windowId = windowId;
            this.book = book;
            this.recipe = recipe;
            this.placeAll = placeAll;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            windowId = buf.readByte();
            book = readBook(buf);
            recipe = ByteBufUtils.readUTF8String(buf);
            placeAll = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(windowId);
            ByteBufUtils.writeUTF8String(buf, book.toString());
            ByteBufUtils.writeUTF8String(buf, recipe);
            buf.writeBoolean(placeAll);
        }
    }

    public static final class StateHandler implements IMessageHandler<State, IMessage> {
        @Override
        public IMessage onMessage(State message, MessageContext ctx) {
            // One read of the volatile field, so a concurrent setClient cannot change it between
            // the null check and the call.
            ClientSide c = client;
            if (c != null) {
                c.state(message);
            }
            // Returns null because none of these packets is answered with a reply.
            return null;
        }
    }

    public static final class UnlockedHandler implements IMessageHandler<Unlocked, IMessage> {
        @Override
        public IMessage onMessage(Unlocked message, MessageContext ctx) {
            ClientSide c = client;
            if (c != null) {
                c.unlocked(message);
            }
            return null;
        }
    }

    public static final class GhostHandler implements IMessageHandler<Ghost, IMessage> {
        @Override
        public IMessage onMessage(Ghost message, MessageContext ctx) {
            ClientSide c = client;
            if (c != null) {
                c.ghost(message);
            }
            return null;
        }
    }

    public static final class SettingsHandler implements IMessageHandler<Settings, IMessage> {
        @Override
        public IMessage onMessage(Settings message, MessageContext ctx) {
            // Acts for the player of the server connection that delivered the packet; the packet
            // holds no player of its own.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The lambda is handed to the player's world rather than run on the network thread;
            // SmeltingBooks.settings returns without change when the book id is not registered.
            player.func_71121_q().func_152344_a(() -> SmeltingBooks.settings(player, message));
            return null;
        }
    }

    public static final class PlaceHandler implements IMessageHandler<Place, IMessage> {
        @Override
        public IMessage onMessage(Place message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Same hand-off as for settings; SmeltingBooks.place re-checks the open window id, the
            // book and the recipe before anything is placed.
            player.func_71121_q().func_152344_a(() -> SmeltingBooks.place(player, message));
            return null;
        }
    }

    /** Receives the client-bound packets on the client. */
    public interface ClientSide {
        void state(State message);

        void unlocked(Unlocked message);

        void ghost(Ghost message);
    }
}
