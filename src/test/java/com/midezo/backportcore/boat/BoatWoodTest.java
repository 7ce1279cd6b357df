/*
 * Registers woods under test namespaces and checks lookup through get, find and all. A bare name
 * is found only while a single namespace uses it.
 */
package com.midezo.backportcore.boat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.entity.item.EntityBoat;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/** Another mod's boat wood: found by id and by its bare name while that is unique; unknown ids fall back to oak. */
class BoatWoodTest {

    @Test
    void aRegisteredWoodIsFoundByIdAndName() {
        BoatWood teak = BoatWood.register(new ResourceLocation("apitest", "teak"), () -> ItemStack.field_190927_a, false);
        // Registering the same id again returns the first wood, whatever the other arguments are.
        assertSame(teak, BoatWood.register(new ResourceLocation("apitest", "teak"), () -> ItemStack.field_190927_a, true));
        assertSame(teak, BoatWood.get("apitest:teak"));
        assertSame(teak, BoatWood.find("teak"));
        assertTrue(BoatWood.all().contains(teak));
        // An unknown id resolves to the oak wood, not to null.
        assertSame(BoatWood.of(EntityBoat.Type.OAK), BoatWood.get("nomod:nowood"));
        BoatWood.register(new ResourceLocation("othertest", "teak"), () -> ItemStack.field_190927_a, false);
        // Once a second namespace also registers teak, the bare name is ambiguous and find returns
        // null, while the full id still finds the first wood.
        assertNull(BoatWood.find("teak"));
        assertEquals(teak, BoatWood.find("apitest:teak"));
    }
}
