// Stand-in for net.minecraft.item.crafting.IRecipe (net.minecraft): a crafting recipe over a crafting grid.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Lacks canFit and getRemainingItems, which Minecraft's IRecipe declares.
 */
public interface IRecipe extends IForgeRegistryEntry<IRecipe> {
    boolean func_77569_a(InventoryCrafting inv, World world);

    ItemStack func_77572_b(InventoryCrafting inv);

    ItemStack func_77571_b();

    default NonNullList<Ingredient> func_192400_c() {
        return NonNullList.func_191196_a();
    }

    default boolean func_192399_d() {
        return false;
    }
}
