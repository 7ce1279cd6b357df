// Stand-in for net.minecraft.network.Packet (net.minecraft): a network packet, read/written through a PacketBuffer and processed by a handler.
package net.minecraft.network;

/**
 * This stub lacks Minecraft's readPacketData and writePacketData.
 */
public interface Packet<T extends INetHandler> {
    /** processPacket. */
    void func_148833_a(T handler);
}
