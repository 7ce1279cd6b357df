/*
 * Applies attachment sync packets on the client to whatever they target in the loaded world: an
 * entity, tile entity, chunk or the world itself. Each value in the packet is handed to that
 * owner's holder. A counter records how many packets reached a holder.
 */
package com.midezo.backportcore.attachment.client;

import com.midezo.backportcore.attachment.AttachmentHolder;
import com.midezo.backportcore.attachment.AttachmentSync;
import com.midezo.backportcore.attachment.AttachmentType;
import com.midezo.backportcore.attachment.Attachments;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class AttachmentClient {
    /**
     * Counts packets that found a holder, not individual values. Packets dropped for dimension or
     * missing holder are not counted.
     */
    private static int received;

    private AttachmentClient() {
    }

    public static int receivedCount() {
        return received;
    }

    public static void receive(AttachmentSync.Packet msg) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        // Packets arriving with no world loaded, or for a dimension other than the client's
        // current one, are ignored.
        if (world == null || world.field_73011_w.getDimension() != msg.dimension) {
            return;
        }
        ICapabilityProvider owner;
        // Kind 0 is an entity id in id, 1 a tile entity at the packed pos, 2 the chunk at id, chunkZ; any
        // other kind targets the world itself.
        switch (msg.kind) {
            case 0:
                owner = world.func_73045_a(msg.id);
                break;
            case 1:
                owner = world.func_175625_s(BlockPos.func_177969_a(msg.pos));
                break;
            case 2:
                owner = world.func_72863_F().func_186026_b(msg.id, msg.chunkZ);
                break;
            default:
                owner = world;
                break;
        }
        AttachmentHolder holder = Attachments.holder(owner);
        // If the owner has no holder, the packet is discarded without touching the counter.
        if (holder == null) {
            return;
        }
        // `ids` and `values` are parallel lists matched by index. Ids with no registered type are
        // skipped, and the rest of the packet is still applied.
        for (int i = 0; i < msg.ids.size(); i++) {
            AttachmentType<?> type = Attachments.type(new ResourceLocation(msg.ids.get(i)));
            if (type != null) {
                holder.applyFromServer(type, msg.values.get(i));
            }
        }
        received++;
    }
}
