// Stand-in for net.minecraft.item.crafting.ShapedRecipes (net.minecraft): a width x height pattern of ingredients, mirror allowed.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Unlike Minecraft's class, this defines no canFit, getGroup or JSON deserializer, so the stored
 * group is never read.
 */
public class ShapedRecipes extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    public final int field_77576_b;
    public final int field_77577_c;
    public final NonNullList<Ingredient> field_77574_d;
    private final ItemStack field_77575_e;
    private final String field_194137_e;

    public ShapedRecipes(String group, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.field_194137_e = group;
        this.field_77576_b = width;
        this.field_77577_c = height;
        this.field_77574_d = ingredients;
        this.field_77575_e = result;
    }

    @Override
    public ItemStack func_77571_b() {
        return field_77575_e;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return field_77574_d;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        for (int x = 0; x <= inv.func_174922_i() - field_77576_b; ++x) {
            for (int y = 0; y <= inv.func_174923_h() - field_77577_c; ++y) {
                if (matchesAt(inv, x, y, true) || matchesAt(inv, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(InventoryCrafting inv, int startX, int startY, boolean mirrored) {
        for (int x = 0; x < inv.func_174922_i(); ++x) {
            for (int y = 0; y < inv.func_174923_h(); ++y) {
                int rx = x - startX;
                int ry = y - startY;
                Ingredient wanted = Ingredient.field_193370_a;
                if (rx >= 0 && ry >= 0 && rx < field_77576_b && ry < field_77577_c) {
                    int column = mirrored ? field_77576_b - rx - 1 : rx;
                    wanted = field_77574_d.get(column + ry * field_77576_b);
                }
                if (!wanted.apply(inv.func_70463_b(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return func_77571_b().func_77946_l();
    }
}
