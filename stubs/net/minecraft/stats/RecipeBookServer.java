// Stand-in for net.minecraft.stats.RecipeBookServer (net.minecraft): the recipes a player has unlocked.
package net.minecraft.stats;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.crafting.IRecipe;

public class RecipeBookServer {
    private final Set<IRecipe> unlocked = Collections.newSetFromMap(new IdentityHashMap<>());

    public void func_194073_a(IRecipe recipe) {
        unlocked.add(recipe);
    }

    public boolean func_193830_f(IRecipe recipe) {
        return unlocked.contains(recipe);
    }

    public void func_193835_a(List<IRecipe> recipes, EntityPlayerMP player) {
        // Only records the recipes; the game also sends the player a recipe book packet for them.
        for (IRecipe recipe : recipes) func_194073_a(recipe);
    }
}
