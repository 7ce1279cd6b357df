// Stand-in for net.minecraftforge.event.world.ExplosionEvent (Forge): an explosion is about to affect blocks and entities.
package net.minecraftforge.event.world;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ExplosionEvent extends Event {
    private final World world;
    private final Explosion explosion;

    public ExplosionEvent(World world, Explosion explosion) {
        this.world = world;
        this.explosion = explosion;
    }

    public World getWorld() {
        return world;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    // The blocks and entities found; both lists can change.
    public static class Detonate extends ExplosionEvent {
        /**
         * There is no getAffectedEntities or getAffectedBlocks here, unlike Forge, so neither list
         * can be read or changed through this stub.
         */
        private final List<Entity> entityList;

        public Detonate(World world, Explosion explosion, List<Entity> entityList) {
            super(world, explosion);
            this.entityList = entityList;
        }
    }
}
