/*
 * Carries a campfire-dowse event from the server to nearby clients so that they can show its
 * particles. The message holds the block position and a signal flag, written as one long followed
 * by one boolean. On arrival, the handler hands the message to the client's main thread, where the
 * dowse particles are spawned.
 */
package com.midezo.backportcore.shared.campfire;

import com.midezo.backportcore.shared.campfire.client.CampfireParticles;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Server -> clients: a campfire was dowsed, so play its dowse particles. */
public class PacketCampfireDowse implements IMessage {

    /**
     * Starts at the origin, so a message made by the empty constructor still has a position before
     * fromBytes fills it in.
     */
    private BlockPos pos = BlockPos.field_177992_a;
    private boolean signal;

    public PacketCampfireDowse() {}

    public PacketCampfireDowse(BlockPos pos, boolean signal) {
        this.pos = pos;
        this.signal = signal;
    }

    static void send(World world, BlockPos pos, boolean signal) {
        // Sends nothing when no channel is set up; otherwise it reaches players within 64 blocks
        // of the block's centre in the same dimension.
        if (CampfireContent.channel() == null) return;
        CampfireContent.channel().sendToAllAround(
                new PacketCampfireDowse(pos, signal),
                new NetworkRegistry.TargetPoint(
                        world.field_73011_w.getDimension(),
                        pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 64));
    }

    public BlockPos pos() {
        return pos;
    }

    public boolean signal() {
        return signal;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        pos = BlockPos.func_177969_a(buf.readLong());
        signal = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Fields must be written in the same order that fromBytes reads them.
        buf.writeLong(pos.func_177986_g());
        buf.writeBoolean(signal);
    }

    public static class Handler implements IMessageHandler<PacketCampfireDowse, IMessage> {

        @Override
        public IMessage onMessage(final PacketCampfireDowse message, MessageContext ctx) {
            // The work is queued onto the client's main thread rather than run directly on the
            // network thread.
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    CampfireParticles.dowse(message);
                }
            });
            // No reply is sent.
            return null;
        }
    }
}
