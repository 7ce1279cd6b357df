// Stand-in for net.minecraftforge.event.entity.living.LivingSpawnEvent (Forge): a mob spawns at a place in a world.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

public class LivingSpawnEvent extends LivingEvent {
    private final World world;
    /**
     * The coordinates have no getters here, unlike Forge's getX, getY and getZ.
     */
    private final float x;
    private final float y;
    private final float z;

    public LivingSpawnEvent(EntityLiving entity, World world, float x, float y, float z) {
        super(entity);
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    // A spawn with its special setup about to run; the spawner is the MobSpawnerBaseLogic, or null for natural spawns.
    @Cancelable
    public static class SpecialSpawn extends LivingSpawnEvent {
        private final Object spawner;

        public SpecialSpawn(EntityLiving entity, World world, float x, float y, float z, Object spawner) {
            super(entity, world, x, y, z);
            this.spawner = spawner;
        }

        public Object getSpawner() {
            return spawner;
        }
    }
}
