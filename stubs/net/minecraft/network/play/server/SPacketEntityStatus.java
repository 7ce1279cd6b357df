// Stand-in for net.minecraft.network.play.server.SPacketEntityStatus (net.minecraft): a status byte for an entity.
package net.minecraft.network.play.server;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's packet, this stub cannot read or write itself from a packet buffer.
 */
public class SPacketEntityStatus implements Packet<INetHandlerPlayClient> {
    private int entityId;
    private byte logicOpcode;

    public SPacketEntityStatus() {
    }

    public SPacketEntityStatus(Entity entity, byte opcode) {
        this.entityId = entity.func_145782_y();
        this.logicOpcode = opcode;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147236_a(this);
    }

    @Nullable
    public Entity func_149161_a(World world) {
        return world.func_73045_a(entityId);
    }

    public byte func_149160_c() {
        return logicOpcode;
    }
}
