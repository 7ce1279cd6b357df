// Stand-in for net.minecraft.entity.EntityTracker (net.minecraft): which players of a world see an entity (within tracking range).
package net.minecraft.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

public class EntityTracker {
    /** Blocks within which a player tracks an entity (vanilla's largest common range). */
    private static final double RANGE = 80.0D;

    private final WorldServer world;

    public EntityTracker(WorldServer world) {
        this.world = world;
    }

    /** Forge: the players, other than the entity itself, that track the entity. */
    public Set<? extends EntityPlayer> getTrackingPlayers(Entity entity) {
        Set<EntityPlayerMP> players = new LinkedHashSet<>();
        for (EntityPlayer p : world.field_73010_i) {
            if (p instanceof EntityPlayerMP && p != entity) {
                double dx = p.field_70165_t - entity.field_70165_t;
                double dz = p.field_70161_v - entity.field_70161_v;
                // Every entity gets a fixed 80-block square on x and z here, while Forge returns
                // the player set kept by the entity's tracker entry.
                if (Math.abs(dx) <= RANGE && Math.abs(dz) <= RANGE) {
                    players.add((EntityPlayerMP) p);
                }
            }
        }
        return players;
    }
}
