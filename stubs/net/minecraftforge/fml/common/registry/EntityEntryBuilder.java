// Stand-in for net.minecraftforge.fml.common.registry.EntityEntryBuilder (Forge): builds an EntityEntry step by step.
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class EntityEntryBuilder<E extends Entity> {
    private Class<? extends E> entity;
    private ResourceLocation id;
    private int network = -1;
    private String name;
    private boolean tracked;
    private int range, frequency;
    private boolean velocity;
    private int eggPrimary = -1, eggSecondary = -1;

    public static <E extends Entity> EntityEntryBuilder<E> create() {
        return new EntityEntryBuilder<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends E> EntityEntryBuilder<T> entity(Class<T> entity) {
        this.entity = entity;
        return (EntityEntryBuilder<T>) this;
    }

    public EntityEntryBuilder<E> id(ResourceLocation id, int network) {
        this.id = id;
        this.network = network;
        return this;
    }

    public EntityEntryBuilder<E> id(String id, int network) {
        return id(new ResourceLocation(id), network);
    }

    public EntityEntryBuilder<E> name(String name) {
        this.name = name;
        return this;
    }

    public EntityEntryBuilder<E> tracker(int range, int updateFrequency, boolean sendVelocityUpdates) {
        this.tracked = true;
        this.range = range;
        this.frequency = updateFrequency;
        this.velocity = sendVelocityUpdates;
        return this;
    }

    public EntityEntryBuilder<E> egg(int primary, int secondary) {
        this.eggPrimary = primary;
        this.eggSecondary = secondary;
        return this;
    }

    public EntityEntry build() {
        if (entity == null || id == null || name == null) throw new IllegalStateException("entity, id and name are required");
        EntityEntry entry = new EntityEntry(entity, name);
        entry.setRegistryName(id);
        entry.networkId = network;
        if (tracked) {
            entry.trackingRange = range;
            entry.updateFrequency = frequency;
            entry.sendsVelocityUpdates = velocity;
        }
        entry.eggPrimary = eggPrimary;
        entry.eggSecondary = eggSecondary;
        // The egg info goes into the global egg map as soon as build() runs, even for an entry
        // that is never registered; Forge adds the egg only when the entry is registered.
        if (entry.hasEgg()) net.minecraft.entity.EntityList.field_75627_a.put(id, new net.minecraft.entity.EntityList.EntityEggInfo(id, eggPrimary, eggSecondary));
        return entry;
    }
}
