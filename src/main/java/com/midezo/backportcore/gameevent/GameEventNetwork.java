/*
 * Sends vibration signals from server to client over a Forge SimpleNetworkWrapper channel. init
 * creates the channel and registers VibrationPacket with discriminator 0 for the client side.
 * sendVibration builds a packet (origin, target position written to NBT, tick count) and sends it
 * to clients within range in the world's dimension. On arrival, the packet is passed to a
 * replaceable consumer that does nothing by default.
 */
package com.midezo.backportcore.gameevent;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** Server→client channel carrying vibration signals to clients. The channel is created
 *  by {@link #init()}; until then nothing is sent. */
public final class GameEventNetwork {

    /**
     * Must match on both sides, since Forge links the registered channel by this name.
     */
    public static final String CHANNEL = "backportcore_ge";

    /**
     * Null until init runs; sendVibration checks for this and does nothing.
     */
    private static SimpleNetworkWrapper channel;

    private GameEventNetwork() {}

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // The discriminator 0 and the message class must be registered identically on both sides,
        // or the packet cannot be decoded.
        channel.registerMessage(VibrationPacket.Handler.class, VibrationPacket.class, 0, Side.CLIENT);
    }

    /** Sends a vibration to clients within {@code maxDistance} of {@code from}. */
    public static void sendVibration(WorldServer world, Vec3d from, PositionSource target, int ticks, double maxDistance) {
        if (channel == null) {
            return;
        }
        // Only players in the same dimension within maxDistance of the origin receive the packet;
        // the target's own position is not used for range.
        channel.sendToAllAround(new VibrationPacket(from, target, ticks),
                new NetworkRegistry.TargetPoint(world.field_73011_w.getDimension(),
                        from.field_72450_a, from.field_72448_b, from.field_72449_c, maxDistance));
    }

    public static class VibrationPacket implements IMessage {

        /**
         * Defaults keep an instance built with the no-arg constructor, which decoding needs, valid
         * before fromBytes fills it.
         */
        public Vec3d from = Vec3d.field_186680_a;
        public NBTTagCompound target = new NBTTagCompound();
        public int ticks;

        public VibrationPacket() {}

        /**
         * The target is written into this packet's own NBT compound rather than kept as an object,
         * so only its serialized form is sent.
         */
        public VibrationPacket(Vec3d from, PositionSource target, int ticks) {
            this.from = from;
            target.write(this.target);
            this.ticks = ticks;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // Fields are read in the order toBytes writes them: three doubles, then the tag, then
            // an int. Changing one side alone breaks decoding.
            this.from = new Vec3d(buf.readDouble(), buf.readDouble(), buf.readDouble());
            this.target = ByteBufUtils.readTag(buf);
            this.ticks = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeDouble(this.from.field_72450_a);
            buf.writeDouble(this.from.field_72448_b);
            buf.writeDouble(this.from.field_72449_c);
            ByteBufUtils.writeTag(buf, this.target);
            buf.writeInt(this.ticks);
        }

        /** Passes received packets to the replaceable {@link #client} hook. */
        public static class Handler implements IMessageHandler<VibrationPacket, IMessage> {

            /**
             * A public static field, so client code replaces it once; it runs on whatever thread
             * Forge hands the message to.
             */
            public static Consumer<VibrationPacket> client = p -> {};

            @Override
            public IMessage onMessage(VibrationPacket message, MessageContext ctx) {
                client.accept(message);
                // Returning null means no reply packet is sent.
                return null;
            }
        }
    }
}
