package com.midezo.backportcore.locator;

import com.midezo.backportcore.BackportCore;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The server side and shared half of the locator bar ({@code locatorBar} rule): clients
 * subscribe to the server, which sends each subscriber the waypoints of the other players
 * every tick the list changes.
 * <p>
 * {@link #connect} depends only on two players, the last waypoint and a chunk view, so the
 * connection rules are testable on their own.
 */
public final class LocatorBar {

    /**
     * Network channel shared by client and server.
     */
    public static final String CHANNEL = "backportcore_locator";
    /**
     * Beyond this source-receiver distance (in blocks) a connection stops resolving to a
     * block or chunk position and becomes a direction-only angle waypoint instead.
     */
    public static final float REALLY_FAR = 332F;
    /**
     * Smallest angle change (radians, about half a degree) worth a fresh angle waypoint.
     */
    static final float ANGLE_STEP = 0.008726646F;

    /**
     * Null until init runs, so subscribe() sends nothing before then.
     */
    private static SimpleNetworkWrapper channel;

    private LocatorBar() {}

    /**
     * Registers the channel, its messages and the server tracker.
     */
    public static void init() {
        // Discriminators 0 and 1 identify the two messages on the wire, so client and server must
        // register them with the same numbers.
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        channel.registerMessage(SubscribeHandler.class, Subscribe.class, 0, Side.SERVER);
        channel.registerMessage(WaypointsHandler.class, Waypoints.class, 1, Side.CLIENT);
        // One Tracker instance holds no state of its own; all subscription state lives in the
        // static maps below.
        MinecraftForge.EVENT_BUS.register(new Tracker());
    }

    /**
     * The type of a connection's client-side waypoint.
     */
    public enum Type {
        /**
         * A block position.
         */
        BLOCK,
        /**
         * Chunk coordinates.
         */
        CHUNK,
        /**
         * A direction only.
         */
        ANGLE
    }

    /**
     * One client-side waypoint. The {@link #id} is the source's uuid.
     */
    public static final class Waypoint {
        /**
         * Source player's uuid.
         */
        public final UUID id;
        public final Type type;
        /**
         * Block coordinates for {@link Type#BLOCK}, chunk coordinates for {@link Type#CHUNK}.
         */
        public final int x;
        public final int y;
        public final int z;
        /**
         * Direction in radians for {@link Type#ANGLE}.
         */
        public final float angle;
        /**
         * Packed 0xRRGGBB team color, or {@code -1} for no team.
         */
        public final int color;

        /**
         * @param id    the source's uuid
         * @param type  what the waypoint locates
         * @param x     block or chunk x, or zero for an angle waypoint
         * @param y     block y, or zero otherwise
         * @param z     block or chunk z, or zero for an angle waypoint
         * @param angle radians for an angle waypoint, or zero otherwise
         * @param color packed 0xRRGGBB team color, or {@code -1} for no team
         */
        public Waypoint(UUID id, Type type, int x, int y, int z, float angle, int color) {
            this.id = id;
            this.type = type;
            this.x = x;
            this.y = y;
            this.z = z;
            this.angle = angle;
            this.color = color;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (!(o instanceof Waypoint)) return false;
            Waypoint w = (Waypoint) o;
            // Compares every field, including the angle bit pattern through Float.compare, so
            // Tracker's List.equals only skips a resend when nothing at all changed.
            return id.equals(w.id) && type == w.type && x == w.x && y == w.y && z == w.z && Float.compare(angle, w.angle) == 0 && color == w.color;
        }

        @Override
        public int hashCode() {
            // Uses only id and type, which keeps it consistent with equals; waypoints of one
            // source that differ only in position or color share a hash.
            return id.hashCode() * 31 + type.ordinal();
        }

        /**
         * Writes the waypoint to the packet buffer; {@link #read} is the inverse.
         *
         * @param buf the packet buffer
         */
        public void write(ByteBuf buf) {
            // Layout is 16 bytes of uuid, 1 type byte and 4 color bytes, then 12 bytes for BLOCK,
            // 8 for CHUNK or 4 for ANGLE: 33, 29 or 25 bytes per waypoint.
            buf.writeLong(id.getMostSignificantBits());
            buf.writeLong(id.getLeastSignificantBits());
            buf.writeByte(type.ordinal());
            buf.writeInt(color);
            switch (type) {
                case BLOCK:
                    buf.writeInt(x);
                    buf.writeInt(y);
                    buf.writeInt(z);
                    break;
                case CHUNK:
                    buf.writeInt(x);
                    buf.writeInt(z);
                    break;
                default:
                    buf.writeFloat(angle);
                    break;
            }
        }

        /**
         * Reads a waypoint written by {@link #write}.
         *
         * @param buf the packet buffer
         * @return the decoded waypoint
         */
        public static Waypoint read(ByteBuf buf) {
            UUID id = new UUID(buf.readLong(), buf.readLong());
            // Reads must mirror write's order field for field; the type byte is the enum ordinal,
            // so reordering Type changes the wire format.
            Type type = Type.values()[buf.readByte() % Type.values().length];
            int color = buf.readInt();
            switch (type) {
                case BLOCK:
                    return new Waypoint(id, type, buf.readInt(), buf.readInt(), buf.readInt(), 0, color);
                case CHUNK:
                    return new Waypoint(id, type, buf.readInt(), 0, buf.readInt(), 0, color);
                default:
                    return new Waypoint(id, type, 0, 0, 0, buf.readFloat(), color);
            }
        }
    }

    // ----- rules -------------------------------------------------------------

    /**
     * {@code locatorBar} counts as on when the rule does not exist.
     */
    public static boolean ruleOn(World world) {
        GameRules rules = world.func_82736_K();
        // A world whose rules lack the entry has no way to turn the bar off.
        return !rules.func_82765_e("locatorBar") || rules.func_82766_b("locatorBar");
    }

    /**
     * Whether this player transmits their location: not while sneaking (unless flying or
     * gliding), not while invisible, and not with a hiding item on the head.
     */
    public static boolean transmits(EntityPlayer p) {
        if (p.func_70093_af() && !p.field_71075_bZ.field_75100_b && !p.func_184613_cA()) return false;
        if (p.func_70644_a(MobEffects.field_76441_p)) return false;
        return !hidesOnHead(p.func_184582_a(EntityEquipmentSlot.HEAD));
    }

    /**
     * Entries are bare names without a namespace prefix.
     */
    private static final Set<String> HIDING = new HashSet<>(Arrays.asList("carved_pumpkin", "skeleton_skull", "wither_skeleton_skull", "player_head", "zombie_head", "creeper_head", "dragon_head", "piglin_head"));

    /**
     * Whether a head-slot item hides its wearer: skulls, the pumpkin, or any item whose
     * registry path is in {@link #HIDING}.
     */
    public static boolean hidesOnHead(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        Item item = stack.func_77973_b();
        // These two items are matched by identity before any name lookup; an item with no registry
        // name is only caught here.
        if (item == Items.field_151144_bL || item == Item.func_150898_a(Blocks.field_150423_aK)) return true;
        ResourceLocation name = item.getRegistryName();
        return name != null && HIDING.contains(name.func_110623_a());
    }

    /**
     * Whether {@code source} does not show itself to {@code receiver}: a spectating
     * receiver sees everyone; otherwise spectating sources and sources carrying the
     * receiver as a passenger are hidden.
     */
    public static boolean ignores(EntityPlayer source, EntityPlayer receiver) {
        // The receiver test comes first, so a spectating receiver sees even a spectating source.
        if (receiver.func_175149_v()) return false;
        return source.func_175149_v() || source.func_184182_bu().contains(receiver);
    }

    /**
     * {@code p}'s scoreboard team color, else {@code -1}.
     */
    public static int teamColor(EntityPlayer p) {
        Team team = p.func_96124_cp();
        if (!(team instanceof ScorePlayerTeam)) return -1;
        // A team whose formatting is not a color gets -1 from rgb and is treated like no team.
        TextFormatting f = ((ScorePlayerTeam) team).func_178775_l();
        // Black is lifted to a dark gray.
        int rgb = rgb(f);
        return rgb == 0 ? 0x303030 : rgb;
    }

    static int rgb(@Nullable TextFormatting f) {
        // Formatting color to packed RGB; -1 for null or non-color formatting.
        if (f == null || !f.func_96302_c()) return -1;
        switch (f) {
            case BLACK:
                return 0x000000;
            case DARK_BLUE:
                return 0x0000AA;
            case DARK_GREEN:
                return 0x00AA00;
            case DARK_AQUA:
                return 0x00AAAA;
            case DARK_RED:
                return 0xAA0000;
            case DARK_PURPLE:
                return 0xAA00AA;
            case GOLD:
                return 0xFFAA00;
            case GRAY:
                return 0xAAAAAA;
            case DARK_GRAY:
                return 0x555555;
            case BLUE:
                return 0x5555FF;
            case GREEN:
                return 0x55FF55;
            case AQUA:
                return 0x55FFFF;
            case RED:
                return 0xFF5555;
            case LIGHT_PURPLE:
                return 0xFF55FF;
            case YELLOW:
                return 0xFFFF55;
            case WHITE:
                return 0xFFFFFF;
            default:
                return -1;
        }
    }

    /**
     * Horizontal angle in radians of the receiver-minus-source offset, as
     * {@code atan2(dx, -dz)}.
     */
    static float angle(Entity source, Entity receiver) {
        // Offset runs from source to receiver: dx = 0, dz = 10 gives atan2(0, -10) = pi; dx = 10,
        // dz = 0 gives pi / 2.
        double dx = receiver.field_70165_t - source.field_70165_t;
        double dz = receiver.field_70161_v - source.field_70161_v;
        return (float) Math.atan2(dx, -dz);
    }

    /**
     * Whether a player can see a chunk column, reduced to an interface so the decision is
     * testable without chunk providers.
     */
    public interface ChunkView {
        /**
         * Whether the receiving player can see {@code chunkX, chunkZ}.
         */
        boolean visible(EntityPlayer player, int chunkX, int chunkZ);
    }

    // ----- connections -------------------------------------------------------

    /**
     * One source-receiver connection.
     */
    static final class Connection {
        /**
         * The waypoint last built for this connection.
         */
        Waypoint sent;

        Connection(Waypoint sent) {
            this.sent = sent;
        }
    }

    /**
     * Resolves one connection from {@code source} to {@code receiver}. A waypoint of the
     * previous tick's type is kept while the source stays close to it and the color is
     * unchanged; otherwise a far source becomes an angle, a source in an unseen chunk a
     * chunk, and anything else a block waypoint.
     *
     * @param source   the player being located
     * @param receiver the player the waypoint is for
     * @param last     the waypoint sent for this connection last tick, or null
     * @param view     the receiver's visible chunks
     * @return the waypoint to send, or null to send nothing
     */
    @Nullable
    public static Waypoint connect(EntityPlayer source, EntityPlayer receiver, @Nullable Waypoint last, ChunkView view) {
        // No waypoint for oneself, for a source in its first ticks, or for a hidden source.
        if (source == receiver || source.field_70173_aa <= 1 || !transmits(source) || ignores(source, receiver)) return null;

        int color = teamColor(source);
        BlockPos pos = new BlockPos(source);
        // Arithmetic shift floors toward negative infinity: block x -1 is chunk -1 and -17 is
        // chunk -2.
        int cx = pos.func_177958_n() >> 4;
        int cz = pos.func_177952_p() >> 4;

        // Strictly greater, so a source exactly 332 blocks away still resolves to a chunk or
        // block.
        boolean far = source.func_70032_d(receiver) > REALLY_FAR;

        // Keep the previous type while the source stays within one step of it.
        if (last != null && last.color == color) switch (last.type) {
            case BLOCK:
                // Manhattan distance, so only a one-block move along one axis keeps a BLOCK
                // waypoint, and it then stays BLOCK even past REALLY_FAR or in an unseen chunk.
                // Moving from (10, 64, 10) to (11, 64, 10) keeps it; to (11, 65, 10) re-resolves.
                if (Math.abs(pos.func_177958_n() - last.x) + Math.abs(pos.func_177956_o() - last.y) + Math.abs(pos.func_177952_p() - last.z) <= 1)
                    return new Waypoint(source.func_110124_au(), Type.BLOCK, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), 0, color);
                break;
            case CHUNK:
                // Chebyshev distance, so any of the eight neighbouring chunks keeps it; the test
                // checks whether the previously sent chunk is still unseen, not the new one.
                if (Math.max(Math.abs(cx - last.x), Math.abs(cz - last.z)) <= 1 && !view.visible(receiver, last.x, last.z))
                    return new Waypoint(source.func_110124_au(), Type.CHUNK, cx, 0, cz, 0, color);
                break;
            default:
                // The held angle only moves once it changes by more than ANGLE_STEP.
                if (!view.visible(receiver, cx, cz) && far) {
                    // Held only while the source is both far and unseen; otherwise this falls
                    // through to a fresh resolution below.
                    float a = angle(source, receiver);
                    return new Waypoint(source.func_110124_au(), Type.ANGLE, 0, 0, 0,
                            Math.abs(a - last.angle) > ANGLE_STEP ? a : last.angle, color);
                }
                break;
        }

        // Far wins over an unseen chunk, so a distant source is never sent as a chunk on a fresh
        // resolution.
        if (far) return new Waypoint(source.func_110124_au(), Type.ANGLE, 0, 0, 0, angle(source, receiver), color);
        if (!view.visible(receiver, cx, cz)) return new Waypoint(source.func_110124_au(), Type.CHUNK, cx, 0, cz, 0, color);
        return new Waypoint(source.func_110124_au(), Type.BLOCK, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), 0, color);
    }

    // ----- server state ------------------------------------------------------

    /* receiver uuid -> connections keyed by source uuid; a key means subscribed. Guarded
     * by its own monitor because network and server threads both touch it. */
    static final Map<UUID, Map<UUID, Connection>> RECEIVERS = new HashMap<>();
    /* The last waypoint list sent per receiver, so an unchanged list is not resent. */
    static final Map<UUID, List<Waypoint>> LAST_SENT = new HashMap<>();

    // A chunk counts as visible when the receiver's player chunk map is watching it.
    static final ChunkView SERVER_VIEW = (receiver, cx, cz) -> receiver instanceof EntityPlayerMP && receiver.field_70170_p instanceof WorldServer && ((WorldServer) receiver.field_70170_p).func_184164_w().func_72694_a((EntityPlayerMP) receiver, cx, cz);

    /**
     * Rebuilds a receiver's connections for this tick. Sources in another world are
     * skipped; with the rule off no waypoints are built.
     *
     * @param receiver    the subscribed player
     * @param connections the receiver's connections, replaced in place
     * @param players     the candidate sources
     * @return the waypoints for the receiver
     */
    static List<Waypoint> update(EntityPlayerMP receiver, Map<UUID, Connection> connections, List<? extends EntityPlayer> players) {
        // Insertion order follows the source list, which fixes the order of the sent list and of
        // the change check.
        Map<UUID, Connection> next = new LinkedHashMap<>();
        List<Waypoint> out = new ArrayList<>();
        // With the rule off the loop is skipped, the connections are cleared and an empty list is
        // returned.
        if (ruleOn(receiver.field_70170_p)) for (EntityPlayer source : players) {
            // Compared by identity, so only sources in the receiver's own world object count.
            if (source.field_70170_p != receiver.field_70170_p) continue;
            // A source with no waypoint last tick has no entry here, so it is resolved from
            // scratch without a held type.
            Connection c = connections.get(source.func_110124_au());
            Waypoint w = connect(source, receiver, c == null ? null : c.sent, SERVER_VIEW);
            if (w != null) {
                next.put(w.id, new Connection(w));
                out.add(w);
            }
        }
        // Replaced in place because this map object is the value held in RECEIVERS; swapping in a
        // new map would leave RECEIVERS on the old one.
        connections.clear();
        connections.putAll(next);
        return out;
    }

    public static final class Tracker {
        // Server thread.
        @SubscribeEvent
        public void tick(TickEvent.ServerTickEvent event) {
            // Skips all work, including the player list, while nobody is subscribed.
            if (event.phase != TickEvent.Phase.END || RECEIVERS.isEmpty()) return;
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            if (server == null) return;
            List<EntityPlayerMP> players = server.func_184103_al().func_181057_v();
            // Sources are the online players plus any test sources; receivers are only
            // the online players.
            List<EntityPlayer> sources = new ArrayList<>(players);
            // Read once because the field is volatile and may change between the null test and the
            // call.
            Supplier<List<? extends EntityPlayer>> extra = testSources;
            if (extra != null) sources.addAll(extra.get());
            // Held for the whole loop so a subscribe or logout on another thread cannot change a
            // receiver's connections mid-update.
            synchronized (RECEIVERS) {
                for (EntityPlayerMP receiver : players) {
                    Map<UUID, Connection> connections = RECEIVERS.get(receiver.func_110124_au());
                    if (connections == null) {
                        // An online player who is not subscribed drops any stale cached list.
                        LAST_SENT.remove(receiver.func_110124_au());
                        continue;
                    }
                    List<Waypoint> now = update(receiver, connections, sources);
                    List<Waypoint> before = LAST_SENT.get(receiver.func_110124_au());
                    // Element-wise and order-sensitive: the same waypoints in a different order
                    // are resent.
                    if (before != null && now.equals(before)) continue;
                    LAST_SENT.put(receiver.func_110124_au(), now);
                    // Sent even when the list is empty, so a receiver whose sources all vanished
                    // gets an empty set.
                    channel.sendTo(new Waypoints(now), receiver);
                }
            }
        }

        @SubscribeEvent
        public void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
            synchronized (RECEIVERS) {
                // Both maps are cleared together so a player who logs back in starts unsubscribed
                // and uncached.
                RECEIVERS.remove(event.player.func_110124_au());
                LAST_SENT.remove(event.player.func_110124_au());
            }
        }

        @SubscribeEvent
        public void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            // The subscription survives; the next list is sent even if unchanged.
            synchronized (RECEIVERS) {
                LAST_SENT.remove(event.player.func_110124_au());
            }
        }

        @SubscribeEvent
        public void respawn(PlayerEvent.PlayerRespawnEvent event) {
            // The subscription survives; the next list is sent even if unchanged.
            synchronized (RECEIVERS) {
                LAST_SENT.remove(event.player.func_110124_au());
            }
        }
    }

    /**
     * Test seam: extra players considered as sources beyond the server's.
     */
    @Nullable
    public static volatile Supplier<List<? extends EntityPlayer>> testSources;

    // ----- messages ----------------------------------------------------------

    /**
     * Subscribe (or unsubscribe) the sender to the server's waypoints.
     */
    public static final class Subscribe implements IMessage {
        /**
         * Defaults to false, so a message built with the no-argument constructor and never read
         * unsubscribes.
         */
        boolean on;

        /**
         * The channel creates messages through this constructor before calling fromBytes.
         */
        public Subscribe() {}

        Subscribe(boolean on) {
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

    /**
     * The receiver's complete waypoint set.
     */
    public static final class Waypoints implements IMessage {
        List<Waypoint> waypoints;

        public Waypoints() {}

        Waypoints(List<Waypoint> waypoints) {
            this.waypoints = waypoints;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // Read as unsigned and capped at 4096 to match what toBytes can write.
            int n = Math.min(buf.readUnsignedShort(), 4096);
            waypoints = new ArrayList<>(n);
            for (int i = 0; i < n; i++) waypoints.add(Waypoint.read(buf));
        }

        @Override
        public void toBytes(ByteBuf buf) {
            int n = Math.min(waypoints.size(), 4096);
            // At most 4096 entries are written; a 5000-waypoint list sends only the first 4096.
            buf.writeShort(n);
            for (int i = 0; i < n; i++) waypoints.get(i).write(buf);
        }
    }


    /**
     * Runs on the server: adds or removes the sender's subscription.
     */
    public static final class SubscribeHandler implements IMessageHandler<Subscribe, IMessage> {
        @Override
        public IMessage onMessage(Subscribe message, MessageContext ctx) {
            // Runs on the network thread, hence the lock around both maps.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            UUID id = player.func_110124_au();
            synchronized (RECEIVERS) {
                if (message.on) {
                    // A repeated subscribe keeps the existing connections and their held waypoint
                    // types.
                    if (!RECEIVERS.containsKey(id)) RECEIVERS.put(id, new HashMap<>());
                } else {
                    RECEIVERS.remove(id);
                }
                // Either direction clears the diff cache, so a fresh subscription sends
                // on the next tick.
                LAST_SENT.remove(id);
            }
            BackportCore.LOGGER.debug("Locator bar: {} {}", player.func_70005_c_(), message.on ? "subscribed" : "unsubscribed");
            return null; // no reply
        }
    }

    /**
     * Where received waypoints are handed on; unset means they are dropped.
     */
    public static volatile Consumer<List<Waypoint>> onWaypoints;

    public static final class WaypointsHandler implements IMessageHandler<Waypoints, IMessage> {
        @Override
        public IMessage onMessage(Waypoints message, MessageContext ctx) {
            // Read once since the field is volatile; the consumer runs on the network thread, not
            // the client thread.
            Consumer<List<Waypoint>> handler = onWaypoints;
            if (handler != null) handler.accept(message.waypoints);
            return null;
        }
    }

    /**
     * The number of subscribed receivers.
     */
    public static int subscribers() {
        synchronized (RECEIVERS) {
            return RECEIVERS.size();
        }
    }

    /**
     * Client hook: tells the server whether this player wants waypoints.
     */
    public static void subscribe(boolean on) {
        if (channel != null) channel.sendToServer(new Subscribe(on));
    }
}
