package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Keeps entity id 0 unused, so that a zero id never matches a real entity.
 */
public final class FirstEntityId {
    private FirstEntityId() {
    }

    /**
     * Moves the entity id counter from 0 to 1 if nothing has been numbered yet; logs a warning on failure.
     */
    public static void skipZero() {
        try {
            // A static field, so the instance argument is null.
            final Field next = ObfuscationReflectionHelper.findField(Entity.class, "field_70152_a");
            // Only moves a counter still at 0. Called after any entity has been numbered, this
            // changes nothing.
            if (next.getInt(null) == 0) {
                next.setInt(null, 1);
            }
        } catch (final ReflectiveOperationException | RuntimeException e) {
            BackportCore.LOGGER.warn("Backport Core: could not keep entity id 0 unused; firework boosts may skip the first player.", e);
        }
    }
}
