// Stand-in for net.minecraft.network.play.server.SPacketUpdateTileEntity (net.minecraft): a tile entity's data for a client.
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.math.BlockPos;

/**
 * No buffer reading or writing here, unlike the game's packet, which serializes all three fields.
 */
public class SPacketUpdateTileEntity implements Packet<INetHandlerPlayClient> {
    private BlockPos blockPos;
    private int tileEntityType;
    private NBTTagCompound nbt;

    public SPacketUpdateTileEntity() {
    }

    public SPacketUpdateTileEntity(BlockPos pos, int type, NBTTagCompound compound) {
        this.blockPos = pos;
        this.tileEntityType = type;
        this.nbt = compound;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147273_a(this);
    }

    public NBTTagCompound func_148857_g() {
        return nbt;
    }
}
