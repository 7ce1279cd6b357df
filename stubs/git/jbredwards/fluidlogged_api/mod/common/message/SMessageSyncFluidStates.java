// Stand-in for git.jbredwards.fluidlogged_api.mod.common.message.SMessageSyncFluidStates (Fluidlogged API): a band of a chunk's fluid states sent to a client.
package git.jbredwards.fluidlogged_api.mod.common.message;

import git.jbredwards.fluidlogged_api.api.util.FluidState;
import io.netty.buffer.ByteBuf;
import it.unimi.dsi.fastutil.chars.AbstractChar2ObjectMap;
import it.unimi.dsi.fastutil.chars.Char2ObjectMap;
import net.minecraft.block.Block;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class SMessageSyncFluidStates implements IMessage {
    public Char2ObjectMap.Entry<FluidState>[] data;
    public int chunkX;
    public int chunkZ;
    public int indexY;
    public int layersLength;
    public int lowestYPos;
    public boolean isValid;

    @Override
    @SuppressWarnings("unchecked")
    public void fromBytes(ByteBuf buf) {
        isValid = buf.readBoolean();
        if (!isValid) return;
        chunkX = buf.readInt();
        chunkZ = buf.readInt();
        indexY = buf.readInt();
        layersLength = buf.readInt();
        lowestYPos = buf.readInt();
        data = new Char2ObjectMap.Entry[buf.readInt()];
        for (int i = 0; i < data.length; i++) {
            char pos = buf.readChar();
            data[i] = new AbstractChar2ObjectMap.BasicEntry<>(pos, FluidState.of(Block.func_176220_d(buf.readInt())));
        }
    }

    // Each entry as its serialized position and its block state id.
    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(isValid);
        if (!isValid) return;
        buf.writeInt(chunkX);
        buf.writeInt(chunkZ);
        buf.writeInt(indexY);
        buf.writeInt(layersLength);
        buf.writeInt(lowestYPos);
        buf.writeInt(data.length);
        for (Char2ObjectMap.Entry<FluidState> e : data) {
            buf.writeChar(e.getCharKey());
            buf.writeInt(Block.func_176210_f(e.getValue().getState()));
        }
    }
}
