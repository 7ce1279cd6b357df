/*
 * Keeps client copies of the per-chunk water mirrors in step with the server over two Forge
 * channels. init() must run first: it registers ChunkData and Change as client-bound messages 0
 * and 1 on one channel, Mode on the other, and the login listener; every send path does nothing
 * while the channel is still null. A player who starts watching a chunk gets a full ChunkData, and
 * a later single change goes to that chunk's current watchers as a Change. On the client, both are
 * handed to whatever consumer setClient installed, while Mode is passed to
 * BuiltinWater.serverSaid.
 */
package com.midezo.backportcore.waterlog.builtin;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Server to client mirror of {@link WaterStore}: whole chunks are sent to
 * players who start watching them, and single changes to everyone already
 * watching.
 *
 * <p>A second channel carries one boolean: whether the server has
 * BuiltinWater on.
 */
public final class WaterNetwork {

    public static final String CHANNEL = "backportcore_water";
    public static final String MODE_CHANNEL = "backportcore_wmode";

    /**
     * Both stay null until init(). sendChange and sendChunk check channel for that, and Login can
     * use mode because only init() registers Login.
     */
    private static SimpleNetworkWrapper channel;
    private static SimpleNetworkWrapper mode;
    /** Receives every water message that arrives on the client. */
    static volatile Consumer<IMessage> client;

    private WaterNetwork() {
    }

    /** Sets the consumer that incoming water messages are passed to. */
    public static void setClient(Consumer<IMessage> handler) {
        client = handler;
    }

    /**
     * Synchronized and guarded by the channel check, so a second call registers nothing twice and
     * the Login listener never ends up on the bus twice.
     */
    public static synchronized void init() {
        if (channel != null) {
            return; // already set up
        }
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // Discriminators are per channel, so ChunkData and Change need distinct ids here while
        // Mode can reuse 0 on its own channel.
        channel.registerMessage(new Handler(), ChunkData.class, 0, Side.CLIENT);
        channel.registerMessage(new Handler(), Change.class, 1, Side.CLIENT);
        mode = NetworkRegistry.INSTANCE.newSimpleChannel(MODE_CHANNEL);
        mode.registerMessage(new ModeHandler(), Mode.class, 0, Side.CLIENT);
        MinecraftForge.EVENT_BUS.register(new Login());
    }

    /**
     * Tells each real, connected player on login whether the server has
     * BuiltinWater on.
     */
    public static final class Login {
        @SubscribeEvent
        public void login(PlayerEvent.PlayerLoggedInEvent event) {
            // Anything that is not a server player is skipped, as are Forge fake players and
            // players whose field_71135_a is null.
            if (!(event.player instanceof EntityPlayerMP)
                    || event.player instanceof FakePlayer
                    || ((EntityPlayerMP) event.player).field_71135_a == null) {
                return;
            }
            mode.sendTo(new Mode(BuiltinWater.active()), (EntityPlayerMP) event.player);
        }
    }

    /** Whether the server has BuiltinWater on. */
    public static final class Mode implements IMessage {
        public boolean on;

        /**
         * The public no-arg constructor lets the channel create the message before fromBytes fills
         * it; ChunkData and Change have one for the same reason.
         */
        public Mode() {
        }

        Mode(boolean on) {
            this.on = on;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            on = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeBoolean(on);
        }
    }

    public static final class ModeHandler implements IMessageHandler<Mode, IMessage> {
        @Override
        public IMessage onMessage(Mode message, MessageContext ctx) {
            // forgetServer goes through this same call with null to clear the value; returning
            // null sends no reply.
            BuiltinWater.serverSaid(message.on);
            return null;
        }
    }

    /** Clears what the last server reported. */
    public static void forgetServer() {
        BuiltinWater.serverSaid(null);
    }

    /** Approximate bytes for one placement packet. */
    public static int changeSize() {
        // Measures a real Change instead of hard-coding the size: writeLong and writeBoolean leave
        // 9 readable bytes, so the result is 10.
        ByteBuf buf = Unpooled.buffer();
        new Change(BlockPos.field_177992_a, true).toBytes(buf);
        return buf.readableBytes() + 1; // plus one byte of overhead
    }

    /** Tell everyone tracking this chunk that the mirror here changed. Only
     * sent when the chunk is actually being sent to players. */
    static void sendChange(World world, BlockPos pos, boolean water) {
        // Does nothing before init() or on a world that is not a WorldServer.
        if (channel == null || !(world instanceof WorldServer)) {
            return;
        }
        // Finds the tracking entry for the chunk holding pos, using each block coordinate shifted
        // right by 4.
        PlayerChunkMapEntry watchers =
                ((WorldServer) world).func_184164_w()
                        .func_187301_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        // A null entry or a false func_187274_e() ends here without sending anything.
        if (watchers == null || !watchers.func_187274_e()) {
            return;
        }
        Change message = new Change(pos, water);
        // The same message object is sent to each watcher in turn.
        for (EntityPlayerMP watcher : watchers.getWatchingPlayers()) {
            channel.sendTo(message, watcher);
        }
    }

    /** Tell a newly tracking player about a chunk's mirrored water. */
    static void sendChunk(EntityPlayerMP player, Chunk chunk, ChunkWater water) {
        // Skipped without error before init().
        if (channel != null) {
            channel.sendTo(
                    new ChunkData(chunk.field_76635_g, chunk.field_76647_h, water.positions()),
                    player);
        }
    }

    /** The server side of watching: send the chunk a player just got in
     * range of, if it has any water. */
    public static final class Events {
        @SubscribeEvent
        public void watch(ChunkWatchEvent.Watch event) {
            Chunk chunk = event.getChunkInstance();
            // Nothing is sent while BuiltinWater is inactive, and empty mirrors are never sent, so
            // this path never produces an empty ChunkData.
            if (chunk == null || !BuiltinWater.active()) {
                return;
            }
            ChunkWater water = WaterStore.of(chunk);
            if (water != null && water.size() > 0) {
                sendChunk(event.getPlayer(), chunk, water);
            }
        }
    }

    /** One chunk's whole mirror, packed as y (offset by 64), z and x. */
    public static final class ChunkData implements IMessage {
        public int chunkX;
        public int chunkZ;
        public int[] positions = new int[0];

        public ChunkData() {
        }

        /**
         * Each position packs into one int: y+64 from bit 8 up, the low four z bits in bits 4 to
         * 7, and the low four x bits in bits 0 to 3. For example, y 70, z 35, x 5 gives (134 << 8)
         * | (3 << 4) | 5 = 34357.
         */
        ChunkData(int chunkX, int chunkZ, List<BlockPos> water) {
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.positions = new int[water.size()];
            for (int i = 0; i < positions.length; i++) {
                BlockPos p = water.get(i);
                positions[i] = (p.func_177956_o() + 64) << 8
                        | (p.func_177952_p() & 15) << 4
                        | (p.func_177958_n() & 15);
            }
        }

        /** Replaces the chunk's mirror with this packet's positions. */
        public void applyTo(ChunkWater water) {
            // Clears first so positions missing from the packet are removed. Decoding reverses the
            // packing: 34357 in chunk (2, 2) gives x 32|5 = 37, y 134 - 64 = 70 and z 32|3 = 35.
            water.clear();
            for (int p : positions) {
                water.set(chunkX << 4 | (p & 15), (p >> 8) - 64,
                        chunkZ << 4 | ((p >> 4) & 15), true);
            }
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            chunkX = buf.readInt();
            chunkZ = buf.readInt();
            int n = buf.readInt();
            // 16 * 16 * 384 = 98304 caps the count so a bad length cannot force a huge allocation;
            // with a bad length no positions are read.
            if (n < 0 || n > 16 * 16 * 384) {
                n = 0; // a packet that makes no sense gets nothing, not a crash
            }
            positions = new int[n];
            for (int i = 0; i < n; i++) {
                positions[i] = buf.readInt();
            }
        }

        @Override
        public void toBytes(ByteBuf buf) {
            // The layout is chunkX, chunkZ, the count, then that many ints, matching fromBytes;
            // three positions take 4 * 6 = 24 bytes.
            buf.writeInt(chunkX);
            buf.writeInt(chunkZ);
            buf.writeInt(positions.length);
            for (int p : positions) {
                buf.writeInt(p);
            }
        }
    }

    public static final class Change implements IMessage {
        public long pos;
        public boolean water;

        public Change() {
        }

        Change(BlockPos pos, boolean water) {
            // Kept as the long that func_177986_g() returns, so the wire form is 8 bytes plus one
            // boolean.
            this.pos = pos.func_177986_g();
            this.water = water;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            pos = buf.readLong();
            water = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeLong(pos);
            buf.writeBoolean(water);
        }
    }

    public static final class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, MessageContext ctx) {
            // Reads the volatile field once so a concurrent setClient cannot swap it between the
            // null check and the call. Both ChunkData and Change arrive here, so the consumer has
            // to tell them apart by type.
            Consumer<IMessage> c = client;
            if (c != null) {
                c.accept(message);
            }
            return null;
        }
    }
}
