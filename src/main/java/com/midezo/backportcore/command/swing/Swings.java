/*
 * Holds the server side of swings: swing checks whether an entity may start a new swing, records
 * its start tick and effect-adjusted duration in ACTIVE, and sends a Packet to every player
 * tracking the entity and to the entity itself when it is a player. init must run first to create
 * the channel; before that, swing still records state but sends nothing. On receipt,
 * Packet.Handler forwards the fields to whatever ClientHandler is stored in client, so clients
 * without one ignore the message.
 */
package com.midezo.backportcore.command.swing;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** Server entry point: track active swings + broadcast to clients. */
public final class Swings {

    public static final String CHANNEL = "backportcore_swing";
    /**
     * Also the base for the check against a swing this class did not record.
     */
    public static final int DEFAULT_DURATION = 6;

    /** Set by the client side during init; null on server / dedicated. */
    public static volatile ClientHandler client;

    /**
     * Each value is {start tick, effect-adjusted duration}; weak keys let entries go when the
     * entity is no longer referenced.
     */
    private static final Map<EntityLivingBase, int[]> ACTIVE = new WeakHashMap<EntityLivingBase, int[]>();

    private static SimpleNetworkWrapper channel;

    private Swings() {}

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // Discriminator 0, registered for the client side only, so packets flow server to client.
        channel.registerMessage(Packet.Handler.class, Packet.class, 0, Side.CLIENT);
    }

    /**
     * Starts a swing with explicit type and duration in ticks; returns false while an earlier swing
     * is still in its first half.
     */
    public static boolean swing(final EntityLivingBase entity, final EnumHand hand, final SwingType type,
            final int duration) {
        // Start ticks stored in ACTIVE come from this same per-entity counter, so elapsed time is
        // measured on the entity's own clock.
        final int now = entity.field_70173_aa;
        final int[] current = ACTIVE.get(entity);
        // Example: a swing recorded at tick 100 with duration 6 refuses a new one at ticks 101 to
        // 103 (elapsed 1 to 3, not over 6/2), allows one at 104, and at 106 the record counts as
        // ended and the else branch runs. Elapsed 0, a second call in the same tick, replaces the
        // swing.
        if (current != null && now - current[0] < current[1]) {
            final int ticks = now - current[0];
            if (ticks > 0 && ticks <= current[1] / 2) {
                return false;
            }
        } else if (entity.field_82175_bq && entity.field_110158_av > 0
                && entity.field_110158_av <= modifiedDuration(entity, DEFAULT_DURATION) / 2) {
            return false;
        }

        // Effects are applied here once, and the adjusted value is both stored and sent, so
        // clients do not apply them again.
        final int modified = modifiedDuration(entity, duration);
        ACTIVE.put(entity, new int[] { now, modified });

        // A null channel means init has not run.
        if (channel != null && entity.field_70170_p instanceof WorldServer) {
            final Packet packet = new Packet(entity.func_145782_y(), hand, type, modified);
            for (final EntityPlayer player : ((WorldServer) entity.field_70170_p).func_73039_n()
                    .getTrackingPlayers(entity)) {
                if (player instanceof EntityPlayerMP) {
                    channel.sendTo(packet, (EntityPlayerMP) player);
                }
            }
            // Checked separately so a player entity gets its own packet as well as those sent to
            // trackers.
            if (entity instanceof EntityPlayerMP) {
                channel.sendTo(packet, (EntityPlayerMP) entity);
            }
        }

        return true;
    }

    /**
     * Only the first matching effect counts. With base 6, field_76422_e at amplifier 0 gives 6 - 1
     * = 5 and at 1 gives 4; field_76419_f at amplifier 0 gives 6 + 2 = 8 and at 1 gives 10. High
     * amplifiers can bring it to zero or below.
     */
    public static int modifiedDuration(final EntityLivingBase entity, final int base) {
        if (entity.func_70644_a(MobEffects.field_76422_e)) {
            return base - (1 + entity.func_70660_b(MobEffects.field_76422_e).func_76458_c());
        }
        if (entity.func_70644_a(MobEffects.field_76419_f)) {
            return base + (1 + entity.func_70660_b(MobEffects.field_76419_f).func_76458_c()) * 2;
        }
        return base;
    }

    /** Currently active duration in ticks, or -1 if none. */
    public static int activeDuration(final EntityLivingBase entity) {
        final int[] current = ACTIVE.get(entity);
        return current == null ? -1 : current[1];
    }

    public interface ClientHandler {
        void start(int entityId, EnumHand hand, SwingType type, int duration);
    }

    /**
     * Wire layout: int entity id, boolean off-hand flag, one byte SwingType id, int duration, read
     * back in the same order.
     */
    public static final class Packet implements IMessage {

        int entityId;
        EnumHand hand = EnumHand.MAIN_HAND;
        SwingType type = SwingType.WHACK;
        int duration = DEFAULT_DURATION;

        /**
         * Forge's simple channel builds the message through this no-argument constructor before
         * calling fromBytes.
         */
        public Packet() {}

        Packet(final int entityId, final EnumHand hand, final SwingType type, final int duration) {
            this.entityId = entityId;
            this.hand = hand;
            this.type = type;
            this.duration = duration;
        }

        @Override
        public void fromBytes(final ByteBuf buf) {
            this.entityId = buf.readInt();
            this.hand = buf.readBoolean() ? EnumHand.OFF_HAND : EnumHand.MAIN_HAND;
            // Via byId, an unknown byte becomes NONE.
            this.type = SwingType.byId(buf.readByte());
            this.duration = buf.readInt();
        }

        @Override
        public void toBytes(final ByteBuf buf) {
            buf.writeInt(this.entityId);
            buf.writeBoolean(this.hand == EnumHand.OFF_HAND);
            buf.writeByte(this.type.id);
            buf.writeInt(this.duration);
        }

        public static final class Handler implements IMessageHandler<Packet, IMessage> {

            @Override
            public IMessage onMessage(final Packet message, final MessageContext ctx) {
                // The volatile field is read once so the null check and the call use the same
                // handler.
                final Swings.ClientHandler c = Swings.client;
                if (c != null) {
                    c.start(message.entityId, message.hand, message.type, message.duration);
                }
                // No reply message is sent.
                return null;
            }
        }
    }
}
