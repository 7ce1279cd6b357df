// Stand-in for net.minecraftforge.fml.common.registry.EntityEntry (Forge): a registered entity type.
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class EntityEntry extends IForgeRegistryEntry.Impl<EntityEntry> {
    private final Class<? extends Entity> cls;
    private final String name;
    int networkId = -1;
    int trackingRange;
    int updateFrequency;
    boolean sendsVelocityUpdates;
    int eggPrimary = -1;
    int eggSecondary = -1;

    public EntityEntry(Class<? extends Entity> cls, String name) {
        this.cls = cls;
        this.name = name;
    }

    public Class<? extends Entity> getEntityClass() {
        return cls;
    }

    public String getName() {
        return name;
    }

    public boolean hasEgg() {
        return eggPrimary >= 0;
    }

    // Builds the entity through its (World) constructor.
    public Entity newInstance(World world) {
        try {
            return cls.getConstructor(World.class).newInstance(world);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot build entity " + cls.getName(), e);
        }
    }
}
