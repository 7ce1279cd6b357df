// Stand-in for net.minecraftforge.fml.common.network.simpleimpl.IMessage (Forge): a message that writes and reads itself.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
    void fromBytes(ByteBuf buf);

    void toBytes(ByteBuf buf);
}
