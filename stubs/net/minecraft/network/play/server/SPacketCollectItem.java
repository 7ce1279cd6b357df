// Stand-in for net.minecraft.network.play.server.SPacketCollectItem (net.minecraft): an entity picked up an item entity.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

/**
 * Unlike Minecraft's packet, this stub cannot read or write itself from a packet buffer.
 */
public class SPacketCollectItem implements Packet<INetHandlerPlayClient> {
    private int collectedItemEntityId;
    private int entityId;
    private int collectedQuantity;

    public SPacketCollectItem() {
    }

    public SPacketCollectItem(int collectedItemEntityId, int entityId, int quantity) {
        this.collectedItemEntityId = collectedItemEntityId;
        this.entityId = entityId;
        this.collectedQuantity = quantity;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147246_a(this);
    }

    public int func_149354_c() {
        return collectedItemEntityId;
    }

    public int func_149353_d() {
        return entityId;
    }

    public int func_191208_c() {
        return collectedQuantity;
    }
}
