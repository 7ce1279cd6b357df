// Stand-in for net.minecraft.network.INetHandler (net.minecraft): handles the packets of one end of a connection.
package net.minecraft.network;

import net.minecraft.util.text.ITextComponent;

public interface INetHandler {
    /** onDisconnect. */
    default void func_147231_a(ITextComponent reason) {
    }
}
