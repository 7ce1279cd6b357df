// Stand-in for net.minecraftforge.oredict.ShapedOreRecipe (Forge): a shaped crafting recipe whose slots may be ore names.
package net.minecraftforge.oredict;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Unlike Forge's class, this stub has no getRecipeWidth, getRecipeHeight or setMirrored, and no
 * getGroup or canFit of its own.
 */
public class ShapedOreRecipe extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    protected ItemStack output;
    protected NonNullList<Ingredient> input;
    protected int width;
    protected int height;
    protected boolean mirrored = true;
    protected ResourceLocation group;

    public ShapedOreRecipe(ResourceLocation group, Block result, Object... recipe) {
        this(group, new ItemStack(result), recipe);
    }

    public ShapedOreRecipe(ResourceLocation group, Item result, Object... recipe) {
        this(group, new ItemStack(result), recipe);
    }

    public ShapedOreRecipe(ResourceLocation group, ItemStack result, Object... recipe) {
        this(group, result, CraftingHelper.parseShaped(recipe));
    }

    public ShapedOreRecipe(ResourceLocation group, ItemStack result, CraftingHelper.ShapedPrimer primer) {
        this.group = group;
        this.output = result.func_77946_l();
        this.width = primer.width;
        this.height = primer.height;
        this.input = primer.input;
        this.mirrored = primer.mirrored;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return output.func_77946_l();
    }

    @Override
    public ItemStack func_77571_b() {
        return output;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        for (int x = 0; x <= inv.func_174922_i() - width; x++) {
            for (int y = 0; y <= inv.func_174923_h() - height; y++) {
                if (checkMatch(inv, x, y, false)) return true;
                if (mirrored && checkMatch(inv, x, y, true)) return true;
            }
        }
        return false;
    }

    protected boolean checkMatch(InventoryCrafting inv, int startX, int startY, boolean mirror) {
        for (int x = 0; x < inv.func_174922_i(); x++) {
            for (int y = 0; y < inv.func_174923_h(); y++) {
                int subX = x - startX;
                int subY = y - startY;
                Ingredient target = Ingredient.field_193370_a;
                if (subX >= 0 && subY >= 0 && subX < width && subY < height) {
                    target = mirror ? input.get(width - subX - 1 + subY * width) : input.get(subX + subY * width);
                }
                if (!target.apply(inv.func_70463_b(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return input;
    }
}
