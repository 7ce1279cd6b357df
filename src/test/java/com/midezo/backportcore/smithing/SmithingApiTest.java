/*
 * Drives the smithing API with no running game. A pattern and a material registered under apitest
 * are found by SmithingTemplates.find and recorded on the result. A transform keeps the base's
 * damage. An upgrade whose crafting recipe is taken off the grid still resolves after a rebuild.
 * Each test runs Bootstrap first so vanilla items exist, and the registrations stay in static
 * state across tests.
 */
package com.midezo.backportcore.smithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.init.Bootstrap;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

/** Another mod's trim pattern and material, and its template transform, made at the smithing table. */
class SmithingApiTest {

    @Test
    void aRegisteredPatternAndMaterialTrimArmor() {
        Bootstrap.func_151354_b();
        // The same location serves as the pattern's key and as its third argument, and the
        // template item comes from the supplier.
        ArmorTrims.Pattern pattern = ArmorTrims.registerPattern(new ResourceLocation("apitest", "stripes"),
                () -> Items.field_151122_aG, new ResourceLocation("apitest", "stripes"), false);
        // The material matches stacks by item identity through the predicate, lists its stacks
        // through the supplier, and takes 0xCCCCCC as its last argument.
        ArmorTrims.Material material = ArmorTrims.registerMaterial(new ResourceLocation("apitest", "iron"),
                s -> s.func_77973_b() == Items.field_151042_j, () -> List.of(new ItemStack(Items.field_151042_j)),
                new ResourceLocation("apitest", "iron"), 0xCCCCCC);
        // find takes the template, the base and the addition in that order, and returns null when
        // nothing applies.
        SmithingTemplates.Result made = SmithingTemplates.find(new ItemStack(Items.field_151122_aG),
                new ItemStack(Items.field_151023_V), new ItemStack(Items.field_151042_j));
        assertNotNull(made);
        ArmorTrims.Trim trim = ArmorTrims.get(made.result());
        assertEquals(pattern, trim.pattern);
        assertEquals(material, trim.material);
        // The same trim again makes nothing.
        assertNull(SmithingTemplates.find(new ItemStack(Items.field_151122_aG), made.result(), new ItemStack(Items.field_151042_j)));
    }

    @Test
    void aTransformKeepsTheBasesDamage() {
        Bootstrap.func_151354_b();
        // The transform takes template, base and addition ingredients, then a result stack and an
        // owner string.
        SmithingTemplates.addTransform(SmithingTemplates.of(Items.field_151166_bC), Ingredient.func_193367_a(Items.field_151020_U),
                SmithingTemplates.of(Items.field_151034_e), new ItemStack(Items.field_151023_V), "apitest");
        ItemStack base = new ItemStack(Items.field_151020_U);
        // The base carries damage 5, and the result stack given to addTransform carries none, so
        // the 5 must come from the base.
        base.func_77964_b(5);
        SmithingTemplates.Result made = SmithingTemplates.find(new ItemStack(Items.field_151166_bC), base, new ItemStack(Items.field_151034_e));
        assertEquals(Items.field_151023_V, made.result().func_77973_b());
        assertEquals(5, made.result().func_77952_i());
    }

    @Test
    void anUpgradeFromARemovedCraftingRecipeStaysOnARebuild() {
        Bootstrap.func_151354_b();
        // Both items are only given registry names; the sword has a stack size of 1.
        Item ingot = new Item().setRegistryName("apitest", "netherite_ingot");
        Item sword = new Item().func_77625_d(1).setRegistryName("apitest", "netherite_sword");
        // Registering the ingot under INGOT_ORE is what lets SmithingUpgrades accept it as the
        // addition.
        OreDictionary.registerOre(SmithingUpgrades.INGOT_ORE, ingot);
        // A shapeless recipe of three ingredients, including the vanilla sword and the ingot, that
        // yields the new sword; it is registered before configure so that the first build can see
        // it.
        ForgeRegistries.RECIPES.register(new ShapelessRecipes("", new ItemStack(sword), NonNullList.func_193580_a(
                Ingredient.field_193370_a, Ingredient.func_193368_a(Items.field_151048_u), Ingredient.func_193368_a(ingot)))
                .setRegistryName("apitest", "netherite_sword"));
        // The three suppliers are switched for this test and set back in finally to the values the
        // other tests run with.
        SmithingUpgrades.configure(() -> true, () -> false, () -> true);
        try {
            // add() makes the next lookup build again: the first build takes the recipe off the grid.
            for (int build = 0; build < 2; build++) {
                // Each pass calls add again, and findAny must still find an upgrade from the
                // vanilla sword and the ingot after both the first build and the rebuild.
                SmithingUpgrades.add(Items.field_151046_w, null, new ItemStack(sword), "apitest");
                assertNotNull(SmithingUpgrades.findAny(new ItemStack(Items.field_151048_u), new ItemStack(ingot)));
            }
        } finally {
            SmithingUpgrades.configure(() -> true, () -> true, () -> false);
        }
    }
}
