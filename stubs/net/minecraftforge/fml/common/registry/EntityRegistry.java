// Stand-in for net.minecraftforge.fml.common.registry.EntityRegistry (Forge): entity lookups and biome spawns.
package net.minecraftforge.fml.common.registry;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.world.biome.Biome;

public class EntityRegistry {
    public static EntityEntry getEntry(Class<? extends Entity> entityClass) {
        for (EntityEntry e : ForgeRegistries.ENTITIES) {
            if (e.getEntityClass() == entityClass) return e;
        }
        return null;
    }

    // Adds a spawn entry (replacing the one for the same class) to each biome's list for the creature type.
    public static void addSpawn(Class<? extends EntityLiving> entityClass, int weightedProb, int min, int max,
            EnumCreatureType typeOfCreature, Biome... biomes) {
        for (Biome biome : biomes) {
            List<Biome.SpawnListEntry> spawns = biome.func_76747_a(typeOfCreature);
            spawns.removeIf(entry -> entry.field_76300_b == entityClass);
            spawns.add(new Biome.SpawnListEntry(entityClass, weightedProb, min, max));
        }
    }
}
