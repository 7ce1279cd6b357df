/*
 * Carries settings between the client screen and the server over one SimpleNetworkWrapper channel.
 * The client sends Request or Change, and the server answers with Values and Result. init must run
 * first; until it does, requestValues and sendChanges do nothing. A Change is permission-checked,
 * then each entry is checked against the model. The accepted entries are applied through
 * BackportSettings and logged, and the player gets a Result followed by a fresh Values snapshot.
 * Values and Change share one count-prefixed layout mapping setting ids to string arrays.
 */
package com.midezo.backportcore.settings;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.settings.client.SettingsClient;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The server half: only an operator (vanilla level 2) may change server settings, and only
 * settings the server owns are accepted. Every change is re-checked against the model here,
 * because the client's copy of it is not trusted.
 */
public final class SettingsNetwork {

    public static final String CHANNEL = "backportcore_set";

    /** Operator level - the same bar vanilla holds to edit anything server-side. */
    public static final int PERMISSION_LEVEL = 2;

    public static final int MAX_CHANGE_BYTES = 32_000;

    /**
     * Stays null until init runs, and the client-side senders check for that.
     */
    private static SimpleNetworkWrapper channel;

    private SettingsNetwork() {
    }

    public static void init() {
        // Both ends must register the same message classes under the same discriminators, 0 to 3,
        // for the packets to decode.
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        channel.registerMessage(RequestHandler.class, Request.class, 0, Side.SERVER);
        channel.registerMessage(ValuesHandler.class, Values.class, 1, Side.CLIENT);
        channel.registerMessage(ChangeHandler.class, Change.class, 2, Side.SERVER);
        channel.registerMessage(ResultHandler.class, Result.class, 3, Side.CLIENT);
    }

    /** Client side: ask what the server currently has. */
    public static void requestValues() {
        if (channel != null) channel.sendToServer(new Request());
    }

    /** Client side: send the server what just changed. */
    public static void sendChanges(Map<String, String[]> changes) {
        // An empty batch is never sent, so the server never answers one.
        if (channel != null && !changes.isEmpty()) channel.sendToServer(new Change(changes));
    }

    /** Whether the player has operator level. */
    public static boolean canEdit(EntityPlayerMP player) {
        return player.func_70003_b(PERMISSION_LEVEL, "");
    }

    /** Current value of every settings-screen setting the server owns. */
    static Map<String, String[]> serverValues() {
        // Insertion order follows pages and then each page's entries. Only SERVER-side entries are
        // included, as copies from Entry.get.
        Map<String, String[]> values = new LinkedHashMap<String, String[]>();
        for (SettingsModel.Page page : BackportSettings.pages())
            for (SettingsModel.Entry e : page.entries)
                if (e.side == SettingsModel.Side.SERVER) values.put(e.id, e.get());
        return values;
    }

    // ------------------------------------------------------------------
    // The actual write - runs on the server thread only
    // ------------------------------------------------------------------

    static Result applyFromPlayer(EntityPlayerMP player, Map<String, String[]> changes) {
        // Without permission nothing is applied, and every submitted change is reported as
        // rejected.
        if (!canEdit(player)) {
            BackportCore.LOGGER.info("Settings: {} tried to change {} server settings without permission",
                    player.func_70005_c_(), changes.size());
            return new Result(Result.NOT_ALLOWED, 0, 0, changes.size());
        }

        Map<SettingsModel.Entry, String[]> ok = new LinkedHashMap<SettingsModel.Entry, String[]>();
        int rejected = 0;
        for (Map.Entry<String, String[]> c : changes.entrySet()) {
            SettingsModel.Entry e = BackportSettings.entry(c.getKey());
            // An unknown id, a client-side setting or a failing check rejects only that change.
            // The others in the batch still apply.
            if (e == null || e.side != SettingsModel.Side.SERVER || e.check(c.getValue()) != null) rejected++;
            else ok.put(e, c.getValue());
        }

        // Only accepted changes are passed on. The map may be empty when every change was
        // rejected.
        BackportSettings.apply(ok, true);

        int restart = 0;
        for (Map.Entry<SettingsModel.Entry, String[]> c : ok.entrySet()) {
            // For example, one change to a Minecraft-restart setting plus one to a world-restart
            // setting counts 2. Setting a restart setting back to its startup value counts 0.
            if (c.getKey().waitsForRestart(c.getValue()) || c.getKey().worldRestart) restart++;
            BackportCore.LOGGER.info("Settings: {} set {} to {}", player.func_70005_c_(),
                    c.getKey().id, String.join(", ", c.getValue()));
        }
        return new Result(Result.OK, ok.size(), restart, rejected);
    }

    // ------------------------------------------------------------------
    // Wire format
    // ------------------------------------------------------------------

    private static void writeValues(ByteBuf buf, Map<String, String[]> values) {
        // The layout is an int count, then for each entry a UTF-8 id, an unsigned short element
        // count and that many UTF-8 strings. readValues must mirror it exactly.
        buf.writeInt(values.size());
        for (Map.Entry<String, String[]> e : values.entrySet()) {
            ByteBufUtils.writeUTF8String(buf, e.getKey());
            buf.writeShort(e.getValue().length);
            for (String s : e.getValue()) ByteBufUtils.writeUTF8String(buf, s);
        }
    }

    private static Map<String, String[]> readValues(ByteBuf buf) {
        int n = buf.readInt();
        // A negative or oversized count is refused before any map is filled.
        if (n < 0 || n > 10_000) throw new IllegalArgumentException("bad settings count " + n);
        Map<String, String[]> values = new LinkedHashMap<String, String[]>();
        for (int i = 0; i < n; i++) {
            String id = ByteBufUtils.readUTF8String(buf);
            // Read unsigned, so a list can hold between 0 and 65535 elements.
            int len = buf.readUnsignedShort();
            String[] v = new String[len];
            for (int j = 0; j < len; j++) v[j] = ByteBufUtils.readUTF8String(buf);
            // If an id repeats, its later array replaces the earlier one.
            values.put(id, v);
        }
        return values;
    }

    // ------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------

    /** Empty - the server answers with its whole {@link Values}. */
    public static final class Request implements IMessage {

        /**
         * Carries no payload; its arrival is the whole request.
         */
        @Override
        public void fromBytes(ByteBuf buf) {
        }

        @Override
        public void toBytes(ByteBuf buf) {
        }
    }

    /** Sent by the server: its values, and whether the player may edit them. */
    public static final class Values implements IMessage {

        boolean canEdit;
        Map<String, String[]> values = new LinkedHashMap<String, String[]>();

        /**
         * A no-argument constructor, so the channel can create the message before fromBytes fills
         * it.
         */
        public Values() {
        }

        Values(boolean canEdit, Map<String, String[]> values) {
            this.canEdit = canEdit;
            this.values = values;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // The flag comes before the map, matching the order in toBytes.
            canEdit = buf.readBoolean();
            values = readValues(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeBoolean(canEdit);
            writeValues(buf, values);
        }
    }

    /** Client side: every server setting whose value changed. */
    public static final class Change implements IMessage {

        Map<String, String[]> changes = new LinkedHashMap<String, String[]>();

        public Change() {
        }

        Change(Map<String, String[]> changes) {
            this.changes = changes;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            changes = readValues(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            writeValues(buf, changes);
        }
    }

    /** Server side: what actually happened to the last batch. */
    public static final class Result implements IMessage {

        /**
         * NOT_ALLOWED goes with zero applied and zero restart counts. OK may still report rejected
         * changes.
         */
        public static final byte OK = 0;
        public static final byte NOT_ALLOWED = 1;

        byte status;
        int applied;
        int restart;
        int rejected;

        public Result() {
        }

        Result(byte status, int applied, int restart, int rejected) {
            this.status = status;
            this.applied = applied;
            this.restart = restart;
            this.rejected = rejected;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // One status byte followed by three ints, in the same order toBytes writes them.
            status = buf.readByte();
            applied = buf.readInt();
            restart = buf.readInt();
            rejected = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(status);
            buf.writeInt(applied);
            buf.writeInt(restart);
            buf.writeInt(rejected);
        }
    }

    public static final class RequestHandler implements IMessageHandler<Request, IMessage> {
        @Override
        public IMessage onMessage(Request message, MessageContext ctx) {
            // Returns null and replies separately via channel.sendTo from inside the lambda.
            // Nothing is sent when the player has no server.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = player.func_184102_h();
            if (server != null) server.func_152344_a(() -> channel.sendTo(
                    new Values(canEdit(player), serverValues()), player));
            return null;
        }
    }

    public static final class ChangeHandler implements IMessageHandler<Change, IMessage> {
        @Override
        public IMessage onMessage(Change message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = player.func_184102_h();
            if (server != null) server.func_152344_a(() -> {
                // The Result goes first, so the client learns the outcome before the refreshed
                // values arrive.
                channel.sendTo(applyFromPlayer(player, message.changes), player);
                channel.sendTo(new Values(canEdit(player), serverValues()), player);   // the values now in effect
            });
            return null;
        }
    }

    /** Client side: the server's values. */
    public static final class ValuesHandler implements IMessageHandler<Values, IMessage> {
        @Override
        public IMessage onMessage(Values message, MessageContext ctx) {
            // Hands both the edit permission and the values to the client-side screen logic
            // unchanged.
            SettingsClient.receiveValues(message.canEdit, message.values);
            return null;
        }
    }

    public static final class ResultHandler implements IMessageHandler<Result, IMessage> {
        @Override
        public IMessage onMessage(Result message, MessageContext ctx) {
            // Passes the four counters on exactly as they were decoded.
            SettingsClient.receiveResult(message.status, message.applied, message.restart, message.rejected);
            return null;
        }
    }
}
