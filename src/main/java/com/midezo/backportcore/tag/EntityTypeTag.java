/*
 * Builds entity tags from Forge entity registry ids and tests entities through the registry entry
 * of their class.
 */
package com.midezo.backportcore.tag;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Tag over {@link EntityEntry}. */
public final class EntityTypeTag extends Tag<EntityEntry> {

	EntityTypeTag(ResourceLocation id) {
		super(TagRegistry.ENTITY_TYPE, id);
	}

	public boolean contains(Entity entity) {
		return entity != null && contains(entity.getClass());
	}

	public boolean contains(Class<? extends Entity> type) {
		// A class with no registry entry is never a member, and a null class is treated the same
		// way.
		EntityEntry entry = type == null ? null : EntityRegistry.getEntry(type);
		return entry != null && contains(entry);
	}

	@Override
	protected boolean add(TagEntry entry, Contents<EntityEntry> out) {
		ResourceLocation rl = Tags.location(entry.id);
		if (!ForgeRegistries.ENTITIES.containsKey(rl)) {
			return false;
		}
		// Each entry adds its whole entity type; the entry's metadata and properties are not read
		// here.
		out.addWhole(ForgeRegistries.ENTITIES.getValue(rl));
		return true;
	}
}
