package com.midezo.backportcore.ownership;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Spawn egg ids for entities known under another name. */
public final class EntityAliases {

    private EntityAliases() {
    }

    /**
     * The egg id for an entity id: the id itself when null or it has an egg, otherwise the
     * registry name of its entity entry, falling back to the id.
     */
    @Nullable
    public static ResourceLocation eggId(@Nullable ResourceLocation id) {
        // An id that already has a spawn egg is returned as it is.
        if (id == null || EntityList.field_75627_a.containsKey(id)) {
            return id;
        }
        EntityEntry entry = ForgeRegistries.ENTITIES.getValue(id);
        // If the registry answers under another name, that name is used; otherwise the id itself
        // is kept.
        ResourceLocation now = entry == null ? null : entry.getRegistryName();
        return now == null ? id : now;
    }
}
