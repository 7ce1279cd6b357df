// Stand-in for net.minecraft.network.INetHandler (net.minecraft): handles the packets of one end of a connection.
package net.minecraft.network;

/**
 * This stub declares no onDisconnect, unlike Minecraft's interface.
 */
public interface INetHandler {
}
