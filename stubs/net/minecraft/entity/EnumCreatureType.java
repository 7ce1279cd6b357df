// Stand-in for net.minecraft.entity.EnumCreatureType (net.minecraft): the spawn categories.
package net.minecraft.entity;

import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.passive.EntityAnimal;

public enum EnumCreatureType {
    /**
     * Vanilla matches monsters by IMob, and ambient or water creatures by narrower classes than
     * EntityLiving.
     */
    MONSTER(EntityMob.class, 70, false, false),
    CREATURE(EntityAnimal.class, 10, true, true),
    AMBIENT(EntityLiving.class, 15, true, false),
    WATER_CREATURE(EntityLiving.class, 5, true, false);

    private final Class<?> creatureClass;
    private final int maxNumberOfCreature;
    private final boolean isPeacefulCreature;
    private final boolean isAnimal;

    EnumCreatureType(Class<?> creatureClass, int max, boolean peaceful, boolean animal) {
        this.creatureClass = creatureClass;
        this.maxNumberOfCreature = max;
        this.isPeacefulCreature = peaceful;
        this.isAnimal = animal;
    }

    public int func_75601_b() {
        return maxNumberOfCreature;
    }

    public boolean func_75599_d() {
        return isPeacefulCreature;
    }

    public boolean func_82705_e() {
        return isAnimal;
    }
}
