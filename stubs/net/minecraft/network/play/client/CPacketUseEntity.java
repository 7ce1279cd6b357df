// Stand-in for net.minecraft.network.play.client.CPacketUseEntity (net.minecraft): a client's attack or interaction with an entity.
package net.minecraft.network.play.client;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class CPacketUseEntity implements Packet<INetHandlerPlayServer> {
    private int entityId;
    private Action action;
    private EnumHand hand;

    public CPacketUseEntity() {
    }

    public CPacketUseEntity(Entity entity) {
        this.entityId = entity.func_145782_y();
        this.action = Action.ATTACK;
    }

    public CPacketUseEntity(Entity entity, EnumHand hand) {
        this.entityId = entity.func_145782_y();
        this.action = Action.INTERACT;
        this.hand = hand;
    }

    @Override
    public void func_148833_a(INetHandlerPlayServer handler) {
        handler.func_147340_a(this);
    }

    @Nullable
    public Entity func_149564_a(World world) {
        return world.func_73045_a(entityId);
    }

    public Action func_149565_c() {
        return action;
    }

    public EnumHand func_186994_b() {
        return hand;
    }

    /**
     * This stub has no constructor or hit vector for INTERACT_AT, unlike Minecraft's packet.
     */
    public enum Action {
        INTERACT, ATTACK, INTERACT_AT
    }
}
