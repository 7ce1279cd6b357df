/*
 * Runs Bootstrap, creates a diamond-material helmet named netheriteupdate:netheritearmorhelmet
 * without registering it, and checks that ArmorTrims treats a stack of it as trimmable, according
 * to how armor_trim_icons.json lists that name.
 */
package com.midezo.backportcore.smithing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.init.Bootstrap;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;

/** armor_trim_icons.json, read through ArmorTrims. */
class ArmorTrimsTest {

    @Test
    void anArmorListedAutoStaysTrimmable() {
        Bootstrap.func_151354_b();
        ItemArmor helmet = new ItemArmor(ItemArmor.ArmorMaterial.DIAMOND, 0, EntityEquipmentSlot.HEAD);
        // ArmorTrims is expected to find the helmet by this registry name, so the name must match
        // the row in the JSON exactly.
        helmet.setRegistryName("netheriteupdate", "netheritearmorhelmet");
        // Only rows whose value is "untrimmable" take trims away; "auto" and "_comment" do not.
        assertTrue(ArmorTrims.isTrimmable(new ItemStack(helmet)));
    }
}
