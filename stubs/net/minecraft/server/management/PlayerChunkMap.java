// Stand-in for net.minecraft.server.management.PlayerChunkMap (net.minecraft): which players watch which chunks of a world.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

public class PlayerChunkMap {
    private final WorldServer world;
    private final Map<Long, PlayerChunkMapEntry> entryMap = new HashMap<>();
    private final List<PlayerChunkMapEntry> entries = new ArrayList<>();
    /**
     * Fixed at 10 in this stub; the game's map takes its radius from the server's view distance.
     */
    private int playerViewRadius = 10;

    public PlayerChunkMap(WorldServer world) {
        this.world = world;
    }

    public WorldServer func_72688_a() {
        return world;
    }

    private static long key(int cx, int cz) {
        return (long) cx + 2147483647L | (long) cz + 2147483647L << 32;
    }

    /** tick: rebuilds the entries from the players' positions and view radius. */
    public void func_72693_b() {
        Map<Long, PlayerChunkMapEntry> next = new HashMap<>();
        for (EntityPlayer p : new ArrayList<>(world.field_73010_i)) {
            if (!(p instanceof EntityPlayerMP)) {
                continue;
            }
            EntityPlayerMP player = (EntityPlayerMP) p;
            int pcx = (int) Math.floor(player.field_70165_t) >> 4;
            int pcz = (int) Math.floor(player.field_70161_v) >> 4;
            for (int cx = pcx - playerViewRadius; cx <= pcx + playerViewRadius; cx++) {
                for (int cz = pcz - playerViewRadius; cz <= pcz + playerViewRadius; cz++) {
                    long k = key(cx, cz);
                    PlayerChunkMapEntry entry = next.get(k);
                    if (entry == null) {
                        entry = entryMap.get(k);
                        if (entry == null) {
                            entry = new PlayerChunkMapEntry(this, cx, cz);
                        } else {
                            entry.clearPlayers();
                        }
                        next.put(k, entry);
                    }
                    entry.func_187276_a(player);
                }
            }
        }
        entryMap.clear();
        entryMap.putAll(next);
        entries.clear();
        entries.addAll(next.values());
    }

    /** getEntry. */
    @Nullable
    public PlayerChunkMapEntry func_187301_b(int cx, int cz) {
        return entryMap.get(key(cx, cz));
    }

    /** isPlayerWatchingChunk. */
    public boolean func_72694_a(EntityPlayerMP player, int cx, int cz) {
        PlayerChunkMapEntry entry = func_187301_b(cx, cz);
        return entry != null && entry.func_187275_d(player) && entry.func_187274_e();
    }

    /** getChunkIterator: the chunks of the current entries. */
    public Iterator<Chunk> func_187300_b() {
        List<Chunk> chunks = new ArrayList<>();
        for (PlayerChunkMapEntry entry : entries) {
            Chunk chunk = entry.func_187266_f();
            if (chunk != null) {
                chunks.add(chunk);
            }
        }
        return chunks.iterator();
    }
}
