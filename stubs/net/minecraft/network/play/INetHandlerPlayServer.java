// Stand-in for net.minecraft.network.play.INetHandlerPlayServer (net.minecraft): the server end of play packets.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.client.CPacketTabComplete;
import net.minecraft.network.play.client.CPacketUseEntity;

/**
 * This stub declares only two of Minecraft's server-side handlers.
 */
public interface INetHandlerPlayServer extends INetHandler {
    /** processTabComplete. */
    void func_147341_a(CPacketTabComplete packet);

    /** processUseEntity. */
    void func_147340_a(CPacketUseEntity packet);
}
