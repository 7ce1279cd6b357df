// Stand-in for net.minecraft.network.play.client.CPacketTabComplete (net.minecraft): a client's tab completion request.
package net.minecraft.network.play.client;

import javax.annotation.Nullable;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;
import net.minecraft.util.math.BlockPos;

/**
 * Unlike Minecraft's packet, this stub has no methods to read or write its fields from a packet
 * buffer.
 */
public class CPacketTabComplete implements Packet<INetHandlerPlayServer> {
    private String message;
    private boolean hasTargetBlock;
    @Nullable
    private BlockPos targetBlock;

    public CPacketTabComplete() {
    }

    public CPacketTabComplete(String message, @Nullable BlockPos target, boolean hasTargetBlock) {
        this.message = message;
        this.targetBlock = target;
        this.hasTargetBlock = hasTargetBlock;
    }

    @Override
    public void func_148833_a(INetHandlerPlayServer handler) {
        handler.func_147341_a(this);
    }

    public String func_149419_c() {
        return message;
    }

    @Nullable
    public BlockPos func_179709_b() {
        return targetBlock;
    }

    public boolean func_186989_c() {
        return hasTargetBlock;
    }
}
