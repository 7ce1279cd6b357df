package com.midezo.backportcore.boat;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Channel <.>backportcore_boat<.>. {@code OpenVehicleInventory} (server-bound) asks to open the chest of
 * the boat the player rides; {@code LeashSync} (client-bound) mirrors a boat's leash holder.
 * The server opens the chest UI only if the player is really riding a chest boat, so a forged packet is
 * a no-op.
 */
public final class BoatNetwork {

    public static final String CHANNEL = "backportcore_boat";

    private static SimpleNetworkWrapper channel;

    private BoatNetwork() {}

    public static void init() {
        // Every send helper checks for a null channel, so until init runs they all do nothing
        // instead of failing.
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // Discriminators 0 and 1 must match on both ends; renumbering either one breaks peers
        // running a different build.
        channel.registerMessage(OpenHandler.class, OpenVehicleInventory.class, 0, Side.SERVER);
        channel.registerMessage(LeashHandler.class, LeashSync.class, 1, Side.CLIENT);
    }

    /**
     * Mirrors a boat's leash state to every client tracking it ({@code holder} < 0 = not leashed).
     * Does nothing on the client side.
     */
    static void leashChanged(net.minecraft.entity.Entity boat, int holder) {
        // Only the server-side world sends, so client-side calls do nothing.
        if (channel != null && !boat.field_70170_p.field_72995_K)
            channel.sendToAllTracking(new LeashSync(boat.func_145782_y(), holder), boat);
    }

    /** Sends a boat's leash state to one player. */
    static void leashTo(net.minecraft.entity.player.EntityPlayerMP player, net.minecraft.entity.Entity boat, int holder) {
        if (channel != null) channel.sendTo(new LeashSync(boat.func_145782_y(), holder), player);
    }

    /** Boat entity id and holder entity id; a negative holder clears it. */
    public static final class LeashSync implements IMessage {
        /**
         * Both ints travel in field order, and fromBytes and toBytes must keep that same order.
         */
        int boat, holder;
        public LeashSync() {}
        LeashSync(int boat, int holder) { this.boat = boat; this.holder = holder; }
        @Override public void fromBytes(ByteBuf buf) { boat = buf.readInt(); holder = buf.readInt(); }
        @Override public void toBytes(ByteBuf buf) { buf.writeInt(boat); buf.writeInt(holder); }
    }

    public static final class LeashHandler implements IMessageHandler<LeashSync, IMessage> {
        @Override
        public IMessage onMessage(LeashSync message, MessageContext ctx) {
            // The map update is queued onto the world thread, so CLIENT_HOLDERS is only touched
            // there and never from the network thread.
            net.minecraftforge.fml.common.FMLCommonHandler.instance().getWorldThread(ctx.netHandler).func_152344_a(() -> {
                // Only a negative holder clears the entry; 0 is a valid entity id and is stored.
                if (message.holder < 0)
                    com.midezo.backportcore.boat.BoatLeash.CLIENT_HOLDERS.remove(Integer.valueOf(message.boat));
                else
                    com.midezo.backportcore.boat.BoatLeash.CLIENT_HOLDERS.put(message.boat, message.holder);
            });
            // Null means no reply packet.
            return null;
        }
    }

    public static void openVehicleInventory() {
        // The request carries no data; the server decides what to open from the sender alone.
        if (channel != null) channel.sendToServer(new OpenVehicleInventory());
    }

    /** Empty request to open the inventory of the ridden chest boat. */
    public static final class OpenVehicleInventory implements IMessage {
        @Override public void fromBytes(ByteBuf buf) {}
        @Override public void toBytes(ByteBuf buf) {}
    }

    /** Server side: marshals {@code open} onto the player's world thread (the packet runs on Netty). */
    public static final class OpenHandler implements IMessageHandler<OpenVehicleInventory, IMessage> {
        @Override
        public IMessage onMessage(OpenVehicleInventory message, MessageContext ctx) {
            // The player is captured here, but the riding check in open runs later on the world
            // thread and sees the state at that time.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> open(player)); // re-validated server-side in open
            return null;
        }
    }

    /** Opens the chest-boat UI for {@code player} if the server agrees they're riding one. */
    public static boolean open(EntityPlayerMP player) {
        Entity vehicle = player.func_184187_bx();
        // If the player rides nothing, instanceof fails on null; a dead chest boat is also
        // refused.
        if (vehicle instanceof EntityWoodChestBoat && !vehicle.field_70128_L) { // covers raft-chest-boat too
            player.func_71007_a((EntityWoodChestBoat) vehicle);
            return true;
        }
        // False when not riding, riding something other than a chest boat, or riding a dead one.
        return false;
    }
}
