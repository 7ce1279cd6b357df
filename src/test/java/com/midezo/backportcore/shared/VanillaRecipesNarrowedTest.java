/*
 * Builds a 3×3 crafting grid of one wood's planks and checks that the recipe registered as
 * minecraft:trapdoor matches oak planks but not spruce planks. It then searches every registered
 * recipe for one that matches the spruce grid and expects its output to be
 * backportcore:spruce_trapdoor. The recipe checks are run with a null world.
 */
package com.midezo.backportcore.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Vanilla's wooden trapdoor recipe after the start: oak planks only, spruce planks go to the spruce trapdoor. */
class VanillaRecipesNarrowedTest {

    @Test
    void vanillasTrapdoorTakesOnlyOakAndSpruceMakesTheSpruceOne() throws Throwable {
        InGame.run(getClass(), "trapdoor");
    }

    static void trapdoor() throws Exception {
        InGame.server();
        // The vanilla recipe is fetched by its minecraft id, so the test sees the recipe object as
        // the start left it.
        IRecipe vanilla = ForgeRegistries.RECIPES.getValue(new ResourceLocation("minecraft", "trapdoor"));
        assertTrue(vanilla.func_77569_a(grid(Wood.OAK), null));
        assertFalse(vanilla.func_77569_a(grid(Wood.SPRUCE), null));
        InventoryCrafting spruce = grid(Wood.SPRUCE);
        ItemStack made = ItemStack.field_190927_a;
        // The last matching recipe in registry order wins; if none matches, made stays the empty
        // stack and the name comparison fails.
        for (IRecipe recipe : ForgeRegistries.RECIPES) {
            if (recipe.func_77569_a(spruce, null)) {
                made = recipe.func_77572_b(spruce);
            }
        }
        assertEquals("backportcore:spruce_trapdoor", String.valueOf(made.func_77973_b().getRegistryName()));
    }

    // Two full rows of the wood's planks in a 3×3 grid.
    private static InventoryCrafting grid(Wood wood) {
        // The anonymous container exists only to own the grid.
        InventoryCrafting grid = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return false;
            }
        }, 3, 3);
        // Slots 0 to 5 are the top two rows of the row-major grid, and slots 6 to 8 stay empty;
        // the plank metadata comes from Wood.planksMeta.
        for (int i = 0; i < 6; i++) {
            grid.func_70299_a(i, new ItemStack(Blocks.field_150344_f, 1, wood.planksMeta()));
        }
        return grid;
    }
}
