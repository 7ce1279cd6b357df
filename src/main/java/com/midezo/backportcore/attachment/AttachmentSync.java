package com.midezo.backportcore.attachment;

import com.midezo.backportcore.attachment.client.AttachmentClient;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Pushes changed attachment values to clients: TRACKING types go to the
 * players tracking the owner, and a player owner receives all of its changed
 * types.
 *
 * <p>Changes are queued and sent on {@link #flush()}, so a value that changes
 * several times before a flush costs one packet. Values travel as their NBT
 * form over a {@link SimpleNetworkWrapper} channel.</p>
 */
public final class AttachmentSync {

    /** The channel the sync packets travel on (registered in {@link #init()}). */
    public static final String CHANNEL = "backportcore_att";

    /**
     * Wire codes for the packet subject. toBytes and fromBytes both switch on them, so server and
     * client must use the same values. Any other code carries no subject fields, the same as
     * WORLD.
     */
    static final byte ENTITY = 0;
    static final byte TILE = 1;
    static final byte CHUNK = 2;
    static final byte WORLD = 3;

    /**
     * Null until init() runs. Until then sendTo drops every packet without counting it.
     */
    private static SimpleNetworkWrapper channel;

    /** Ordered dirty set: holder -> changed types. */
    private static final Map<AttachmentHolder, Set<AttachmentType<?>>> QUEUE = new LinkedHashMap<>();

    /**
     * Counts one per recipient, so one packet sent to ten players adds ten.
     */
    private static int sent;

    private AttachmentSync() {
    }

    /** Registers the packet; called from {@link Attachments#init}. */
    static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        channel.registerMessage(Packet.Handler.class, Packet.class, 0, Side.CLIENT);
    }

    /** Count of packets sent since startup. */
    public static int sentCount() {
        return sent;
    }

    /** Count of queued (holder, type) pairs awaiting the next flush. */
    public static int queuedCount() {
        int n = 0;
        for (Set<AttachmentType<?>> s : QUEUE.values()) {
            n += s.size();
        }
        return n;
    }

    /** Queues a server-side change. */
    static void queue(AttachmentHolder holder, AttachmentType<?> type) {
        // Only changes made on the server thread are queued.
        MinecraftServer mc = FMLCommonHandler.instance().getMinecraftServerInstance();
        // QUEUE is a plain LinkedHashMap, so only the server thread ever writes to it. A change
        // made on another thread, or with no server running, is dropped rather than deferred.
        if (mc == null || !mc.func_152345_ab()) {
            return;
        }
        Set<AttachmentType<?>> types = QUEUE.get(holder);
        if (types == null) {
            types = new LinkedHashSet<>(2);
            QUEUE.put(holder, types);
        }
        // Adding a type already in the set does nothing. Repeated changes before a flush therefore
        // leave one entry, kept in the order of the first change.
        types.add(type);
    }

    /**
     * Sends queued changes; TRACKING types go out to tracking players, and a
     * player owner receives all its changed types.
     */
    public static void flush() {
        if (QUEUE.isEmpty()) {
            return;
        }
        // Copy, then clear, before sending anything. Whatever gets queued during the sends goes to
        // the next flush and does not modify the map being iterated.
        List<Map.Entry<AttachmentHolder, Set<AttachmentType<?>>>> work = new ArrayList<>(QUEUE.entrySet());
        QUEUE.clear();
        for (Map.Entry<AttachmentHolder, Set<AttachmentType<?>>> e : work) {
            AttachmentHolder holder = e.getKey();
            World world = Attachments.worldOf(holder.owner);
            // The queue is already cleared, so these skipped changes are discarded, not retried. A
            // player is still sent to when dead; only dead non-player entities are skipped.
            if (!(world instanceof WorldServer)
                    || (holder.owner instanceof Entity
                        && ((Entity) holder.owner).field_70128_L
                        && !(holder.owner instanceof EntityPlayer))) {
                // not on a server world, or a dead non-player entity
                continue;
            }
            List<AttachmentType<?>> tracking = new ArrayList<>();
            // Keeps every queued type whatever its sync mode. Only a player owner receives this
            // list.
            List<AttachmentType<?>> all = new ArrayList<>(e.getValue());
            for (AttachmentType<?> t : e.getValue()) {
                if (t.syncMode() == SyncMode.TRACKING) {
                    tracking.add(t);
                }
            }
            sendChanges(holder, (WorldServer) world, tracking, all);
        }
    }

    /**
     * Entity owner: TRACKING types go to the players tracking it, and a player owner gets every
     * changed type. World owner: TRACKING types go to every player in that world. Chunk or tile
     * owner: TRACKING types go to players watching that chunk.
     */
    private static void sendChanges(AttachmentHolder holder, WorldServer world,
            List<AttachmentType<?>> tracking, List<AttachmentType<?>> all) {
        Object owner = holder.owner;
        if (owner instanceof Entity) {
            Entity entity = (Entity) owner;
            if (!tracking.isEmpty()) {
                // One packet is built and shared by all viewers. packet() returns null when the
                // owner has no world, and sendTo drops null.
                Packet p = packet(holder, tracking);
                for (EntityPlayer viewer : world.func_73039_n().getTrackingPlayers(entity)) {
                    // The owner itself is excluded here because it receives the same types inside
                    // `all` below.
                    if (viewer != entity && viewer instanceof EntityPlayerMP) {
                        sendTo((EntityPlayerMP) viewer, p);
                    }
                }
            }
            if (entity instanceof EntityPlayerMP) {
                sendTo((EntityPlayerMP) entity, packet(holder, all));
            }
            return;
        }
        if (tracking.isEmpty()) {
            return;
        }
        Packet p = packet(holder, tracking);
        if (owner instanceof World) {
            for (EntityPlayer player : world.field_73010_i) { // playerEntities
                if (player instanceof EntityPlayerMP) {
                    sendTo((EntityPlayerMP) player, p);
                }
            }
            return;
        }
        int cx;
        int cz;
        if (owner instanceof Chunk) {
            cx = ((Chunk) owner).field_76635_g; // chunk x
            cz = ((Chunk) owner).field_76647_h;  // chunk z
        } else {
            BlockPos pos = ((TileEntity) owner).func_174877_v(); // getPos
            // Arithmetic shift floors to the chunk index. Block x 33 gives chunk 2, and block x -1
            // gives chunk -1.
            cx = pos.func_177958_n() >> 4; // getX
            cz = pos.func_177952_p() >> 4; // getZ
        }
        for (EntityPlayer player : world.field_73010_i) {
            if (player instanceof EntityPlayerMP
                    && world.func_184164_w().func_72694_a((EntityPlayerMP) player, cx, cz)) { // player watches the chunk
                sendTo((EntityPlayerMP) player, p);
            }
        }
    }

    // ---- full syncs (immediate, not queued) ----

    /** The player's own synced attachments plus the world's TRACKING types. */
    static void sendOwnAndWorld(EntityPlayerMP player) {
        // Sent at once, bypassing the queue. The player receives all of its own synced types, but
        // only the TRACKING types of its world.
        AttachmentHolder own = Attachments.holder(player);
        if (own != null) {
            List<AttachmentType<?>> types = own.syncedTypes();
            if (!types.isEmpty()) {
                sendTo(player, packet(own, types));
            }
        }
        AttachmentHolder world = Attachments.holder(player.field_70170_p);
        if (world != null) {
            List<AttachmentType<?>> types = tracking(world.syncedTypes());
            if (!types.isEmpty()) {
                sendTo(player, packet(world, types));
            }
        }
    }

    /** One entity sent to one player; the entity itself gets all its synced types. */
    static void sendEntityTo(Entity entity, EntityPlayerMP player) {
        AttachmentHolder h = Attachments.holder(entity);
        if (h == null) {
            return;
        }
        // The entity itself receives all its synced types; any other player only receives the
        // TRACKING ones.
        List<AttachmentType<?>> types = entity == player
                ? h.syncedTypes() : tracking(h.syncedTypes());
        if (!types.isEmpty()) {
            sendTo(player, packet(h, types));
        }
    }

    /** One chunk plus the tile entities inside it, sent to one player. */
    static void sendChunkTo(Chunk chunk, EntityPlayerMP player) {
        AttachmentHolder h = Attachments.holder(chunk);
        if (h != null) {
            List<AttachmentType<?>> types = tracking(h.syncedTypes());
            if (!types.isEmpty()) {
                sendTo(player, packet(h, types));
            }
        }
        // Every tile entity in the chunk with TRACKING values gets its own packet.
        for (TileEntity te : chunk.func_177434_r().values()) { // getTileEntityMap
            AttachmentHolder th = Attachments.holder(te);
            if (th != null) {
                List<AttachmentType<?>> types = tracking(th.syncedTypes());
                if (!types.isEmpty()) {
                    sendTo(player, packet(th, types));
                }
            }
        }
    }

    /** Only the TRACKING types, in the given order. */
    private static List<AttachmentType<?>> tracking(List<AttachmentType<?>> types) {
        List<AttachmentType<?>> out = new ArrayList<>(types.size());
        for (AttachmentType<?> t : types) {
            if (t.syncMode() == SyncMode.TRACKING) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * A skipped send is silent and leaves `sent` unchanged.
     */
    private static void sendTo(EntityPlayerMP player, Packet msg) {
        // Skip fake players and players without a usable connection.
        if (channel == null || msg == null || player instanceof FakePlayer
                || player.field_71135_a == null
                || player.field_71135_a.field_147371_a.channel() == null) {
            return;
        }
        channel.sendTo(msg, player);
        sent++;
    }

    /**
     * Returns null when the owner has no world. ids and values are filled in step, so index i of
     * one list matches index i of the other.
     */
    @Nullable
    static Packet packet(AttachmentHolder holder, List<AttachmentType<?>> types) {
        Object owner = holder.owner;
        World world = Attachments.worldOf(owner);
        if (world == null) {
            return null;
        }
        Packet p = new Packet();
        p.dimension = world.field_73011_w.getDimension(); // provider
        if (owner instanceof Entity) {
            p.kind = ENTITY;
            p.id = ((Entity) owner).func_145782_y(); // getEntityId
        } else if (owner instanceof TileEntity) {
            p.kind = TILE;
            // A block position packed into one long.
            p.pos = ((TileEntity) owner).func_174877_v().func_177986_g(); // getPos().toLong()
        } else if (owner instanceof Chunk) {
            p.kind = CHUNK;
            // For CHUNK the id field holds chunk x.
            p.id = ((Chunk) owner).field_76635_g; // chunk x
            p.chunkZ = ((Chunk) owner).field_76647_h;  // chunk z
        } else {
            p.kind = WORLD;
        }
        for (AttachmentType<?> t : types) {
            // Throws IllegalStateException for a type not yet registered.
            p.ids.add(Attachments.idOf(t).toString());
            // The value may be null. toBytes then writes an empty wrapper, and fromBytes turns
            // that back into null.
            p.values.add(holder.syncTag(t));
        }
        return p;
    }

    /** The sync packet: the subject, then one (id, value) pair per synced type. */
    public static final class Packet implements IMessage {
        /** Subject kind: {@link #ENTITY}, {@link #TILE}, {@link #CHUNK} or {@link #WORLD}. */
        public byte kind;
        /** Subject dimension id. */
        public int dimension;
        /** ENTITY: entity id. CHUNK: chunk x. */
        public int id;
        /** CHUNK: chunk z. */
        public int chunkZ;
        /** TILE: packed block position. */
        public long pos;

        /** One entry per synced value: registry id, and the value's NBT form. */
        public final List<String> ids = new ArrayList<>();
        public final List<NBTBase> values = new ArrayList<>();

        @Override
        public void fromBytes(ByteBuf buf) {
            // Reads must mirror toBytes field for field. Any drift misaligns every later read in
            // the packet.
            kind = buf.readByte();
            dimension = buf.readInt();
            switch (kind) {
                case ENTITY:
                    // A varint of at most 5 bytes holds any int. Negative ids always take the full
                    // 5 bytes.
                    id = ByteBufUtils.readVarInt(buf, 5);
                    break;
                case CHUNK:
                    id = buf.readInt();
                    chunkZ = buf.readInt();
                    break;
                case TILE:
                    pos = buf.readLong();
                    break;
                default:
            }
            int n = ByteBufUtils.readVarInt(buf, 5);
            for (int i = 0; i < n; i++) {
                ids.add(ByteBufUtils.readUTF8String(buf));
                NBTTagCompound wrap = ByteBufUtils.readTag(buf);
                // A missing wrapper or a missing "v" entry is read back as a null value.
                values.add(wrap == null || !wrap.func_74764_b("v") ? null : wrap.func_74781_a("v"));
            }
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(kind);
            buf.writeInt(dimension);
            switch (kind) {
                case ENTITY:
                    ByteBufUtils.writeVarInt(buf, id, 5);
                    break;
                case CHUNK:
                    buf.writeInt(id);
                    buf.writeInt(chunkZ);
                    break;
                case TILE:
                    buf.writeLong(pos);
                    break;
                default:
            }
            // ids sets the count, and values must be at least that long.
            ByteBufUtils.writeVarInt(buf, ids.size(), 5);
            for (int i = 0; i < ids.size(); i++) {
                ByteBufUtils.writeUTF8String(buf, ids.get(i));
                // writeTag only takes a compound, so the value is wrapped under "v"
                NBTTagCompound wrap = new NBTTagCompound();
                NBTBase v = values.get(i);
                if (v != null) {
                    wrap.func_74782_a("v", v);
                }
                ByteBufUtils.writeTag(buf, wrap);
            }
        }

        /** Hands the packet to the client on its main thread. */
        public static final class Handler implements IMessageHandler<Packet, IMessage> {
            @Override
            public IMessage onMessage(Packet message, MessageContext ctx) {
                // The handler runs off the main thread, so the work is moved onto the client
                // thread before any world state is touched. Returning null sends no reply.
                FMLCommonHandler.instance().getWorldThread(ctx.netHandler)
                        .func_152344_a(() -> AttachmentClient.receive(message)); // addScheduledTask
                return null;
            }
        }
    }
}
