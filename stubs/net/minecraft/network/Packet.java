// Stand-in for net.minecraft.network.Packet (net.minecraft): a network packet, read/written through a PacketBuffer and processed by a handler.
package net.minecraft.network;

import java.io.IOException;

public interface Packet<T extends INetHandler> {
    /** readPacketData. */
    default void func_148837_a(PacketBuffer buf) throws IOException {
    }

    /** writePacketData. */
    default void func_148840_b(PacketBuffer buf) throws IOException {
    }

    /** processPacket. */
    void func_148833_a(T handler);
}
