// Stand-in for net.minecraft.server.management.PlayerChunkMapEntry (net.minecraft): one watched chunk and its players.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkWatchEvent;

public class PlayerChunkMapEntry {
    private final PlayerChunkMap playerChunkMap;
    private final List<EntityPlayerMP> players = new ArrayList<>();
    private List<EntityPlayerMP> sent = new ArrayList<>();
    private final ChunkPos pos;

    public PlayerChunkMapEntry(PlayerChunkMap map, int cx, int cz) {
        this.playerChunkMap = map;
        this.pos = new ChunkPos(cx, cz);
    }

    /** addPlayer: a player who did not have the chunk is sent it, with Forge's ChunkWatchEvent.Watch. */
    public void func_187276_a(EntityPlayerMP player) {
        if (!players.contains(player)) {
            players.add(player);
            Chunk chunk = sent.contains(player) ? null : func_187266_f();
            if (chunk != null) {
                // Only the event is posted here; no chunk data packet goes to the player, unlike
                // the game's entry, which sends the chunk once it is loaded.
                MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(chunk, player));
            }
        }
    }

    /** Before the players are counted again: those who have the chunk now. */
    void clearPlayers() {
        sent = new ArrayList<>(players);
        // Players dropped here get no ChunkWatchEvent.UnWatch, which the game posts when a player
        // stops watching a chunk.
        players.clear();
    }

    /** containsPlayer. */
    public boolean func_187275_d(EntityPlayerMP player) {
        return players.contains(player);
    }

    /** getChunk: loads it if needed. */
    @Nullable
    public Chunk func_187266_f() {
        return playerChunkMap.func_72688_a().func_72964_e(pos.field_77276_a, pos.field_77275_b);
    }

    /** isSentToPlayers: the chunk is there and someone watches it. */
    public boolean func_187274_e() {
        return !players.isEmpty() && func_187266_f() != null;
    }

    /** sendPacket to every watching player. */
    public void func_187267_a(Packet<?> packet) {
        for (EntityPlayerMP player : players) {
            player.field_71135_a.func_147359_a(packet);
        }
    }

    /** hasPlayerMatchingInRange: a matching player within range (blocks) of the chunk's centre. */
    public boolean func_187271_a(double range, Predicate<EntityPlayerMP> predicate) {
        double cx = pos.field_77276_a * 16 + 8;
        double cz = pos.field_77275_b * 16 + 8;
        for (EntityPlayerMP player : players) {
            double dx = player.field_70165_t - cx;
            double dz = player.field_70161_v - cz;
            if (predicate.apply(player) && dx * dx + dz * dz < range * range) {
                return true;
            }
        }
        return false;
    }

    /** Forge: the players watching this chunk. */
    public List<EntityPlayerMP> getWatchingPlayers() {
        return new ArrayList<>(players);
    }
}
