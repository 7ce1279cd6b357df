package com.midezo.backportcore.mechanics;

import net.minecraft.entity.Entity;

/**
 * A mob whose growth may be locked.
 */
public interface AgeLockable {
    /**
     * @return whether the mob is a baby.
     */
    boolean isBaby();

    /**
     * @return the age vanilla keeps.
     */
    int getAge();

    /**
     * Sets the age vanilla keeps.
     */
    void setAge(int age);

    /**
     * @return the age a mob starts growing from.
     */
    int startAge();

    /**
     * Key in the entity's persistent data. Renaming it makes already saved locked mobs read as
     * unlocked.
     */
    String LOCKED = "AgeLocked";

    /**
     * Whether the entity's persistent data carries the age-locked flag.
     */
    static boolean isLocked(final Entity entity) {
        return entity.getEntityData().func_74767_n(LOCKED);
    }
}
