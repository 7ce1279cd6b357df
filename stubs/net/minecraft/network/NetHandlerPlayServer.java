// Stand-in for net.minecraft.network.NetHandlerPlayServer (net.minecraft): a player's server-side connection; sends what the player is sent.
package net.minecraft.network;

import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.INetHandlerPlayServer;
import net.minecraft.network.play.client.CPacketTabComplete;
import net.minecraft.network.play.client.CPacketUseEntity;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.network.play.server.SPacketTabComplete;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;

public class NetHandlerPlayServer implements INetHandlerPlayServer, ITickable {
    public final NetworkManager field_147371_a;
    public EntityPlayerMP field_147369_b;
    private final MinecraftServer server;
    private int teleportId;
    private int networkTickCount;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager manager, EntityPlayerMP player) {
        this.server = server;
        this.field_147371_a = manager;
        this.field_147369_b = player;
        manager.func_150719_a(this);
        player.field_71135_a = this;
    }

    public NetworkManager func_147362_b() {
        return field_147371_a;
    }

    /** sendPacket: through the network manager (to the in-process client, when the connection is local). */
    public void func_147359_a(Packet<?> packet) {
        // Chat packets go out whatever the player's chat visibility is set to in this stub,
        // whereas Minecraft's sendPacket first drops chat the player has hidden.
        field_147371_a.func_179290_a(packet);
    }

    /** The packets this connection was sent. */
    public List<Packet<?>> getSentPackets() {
        return field_147371_a.getSentPackets();
    }

    /** setPlayerLocation: moves the player (flagged axes relative) and tells the client. */
    public void func_175089_a(double x, double y, double z, float yaw, float pitch, Set<SPacketPlayerPosLook.EnumFlags> flags) {
        EntityPlayerMP p = field_147369_b;
        double nx = flags.contains(SPacketPlayerPosLook.EnumFlags.X) ? p.field_70165_t + x : x;
        double ny = flags.contains(SPacketPlayerPosLook.EnumFlags.Y) ? p.field_70163_u + y : y;
        double nz = flags.contains(SPacketPlayerPosLook.EnumFlags.Z) ? p.field_70161_v + z : z;
        float nyaw = flags.contains(SPacketPlayerPosLook.EnumFlags.Y_ROT) ? p.field_70177_z + yaw : yaw;
        float npitch = flags.contains(SPacketPlayerPosLook.EnumFlags.X_ROT) ? p.field_70125_A + pitch : pitch;
        // No target position is kept here, so nothing waits for the client to confirm this
        // teleport id, as Minecraft's handler does.
        if (++teleportId == Integer.MAX_VALUE) {
            teleportId = 0;
        }
        p.func_70080_a(nx, ny, nz, nyaw, npitch);
        func_147359_a(new SPacketPlayerPosLook(x, y, z, yaw, pitch, flags, teleportId));
    }

    @Override
    public void func_73660_a() {
        // This stub only counts ticks, whereas Minecraft's update also sends keep-alives and kicks
        // idle players.
        networkTickCount++;
    }

    @Override
    public void func_147341_a(CPacketTabComplete packet) {
        BlockPos target = packet.func_186989_c() ? packet.func_179709_b() : null;
        List<String> matches = server.func_71187_D().func_180524_a(field_147369_b, packet.func_149419_c(), target);
        func_147359_a(new SPacketTabComplete(matches.toArray(new String[0])));
    }

    @Override
    /** processUseEntity: an entity the player can see is in reach within 6 blocks, one it cannot see within 3. */
    public void func_147340_a(CPacketUseEntity packet) {
        net.minecraft.world.World world = field_147369_b.field_70170_p;
        net.minecraft.entity.Entity entity = packet.func_149564_a(world);
        if (entity == null) return;
        boolean seen = world.func_72933_a(
                new net.minecraft.util.math.Vec3d(field_147369_b.field_70165_t, field_147369_b.field_70163_u + field_147369_b.func_70047_e(), field_147369_b.field_70161_v),
                new net.minecraft.util.math.Vec3d(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v)) == null;
        double reach = seen ? 36.0D : 9.0D;
        // Only INTERACT is handled in this stub; Minecraft's handler also acts on ATTACK and
        // INTERACT_AT and first moves the work to the server thread.
        if (field_147369_b.func_70068_e(entity) < reach && packet.func_149565_c() == CPacketUseEntity.Action.INTERACT) {
            field_147369_b.func_190775_a(entity, packet.func_186994_b());
        }
    }
}
