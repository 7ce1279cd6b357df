// Stand-in for net.minecraft.client.gui.recipebook.GhostRecipe (net.minecraft): the faded recipe items shown in a crafting grid.
package net.minecraft.client.gui.recipebook;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;

public class GhostRecipe {
    private IRecipe field_192687_a;
    private final List<GhostIngredient> field_192688_b = new ArrayList<>();
    private float field_194190_c;

    public void func_192682_a() {
        this.field_192687_a = null;
        this.field_192688_b.clear();
        this.field_194190_c = 0.0F;
    }

    public void func_194187_a(Ingredient ingredient, int x, int y) {
        this.field_192688_b.add(new GhostIngredient(ingredient, x, y));
    }

    public GhostIngredient func_192681_a(int index) {
        return this.field_192688_b.get(index);
    }

    public int func_192684_b() {
        return this.field_192688_b.size();
    }

    @Nullable
    public IRecipe func_192686_c() {
        return this.field_192687_a;
    }

    public void func_192685_a(IRecipe recipe) {
        this.field_192687_a = recipe;
    }

    /**
     * Only advances the cycling clock; no faded items or result slot are drawn, unlike the game.
     */
    public void func_194188_a(Minecraft mc, int left, int top, boolean bigResultSlot, float partialTicks) {
        if (!func_146272_shift()) {
            this.field_194190_c += partialTicks;
        }
    }

    private static boolean func_146272_shift() {
        return net.minecraft.client.gui.GuiScreen.func_146272_n();
    }

    public class GhostIngredient {
        private final Ingredient field_194186_b;
        private final int field_192678_b;
        private final int field_192679_c;

        public GhostIngredient(Ingredient ingredient, int x, int y) {
            this.field_194186_b = ingredient;
            this.field_192678_b = x;
            this.field_192679_c = y;
        }

        public int func_193713_b() {
            return this.field_192678_b;
        }

        public int func_193712_c() {
            return this.field_192679_c;
        }

        public ItemStack func_194184_c() {
            ItemStack[] stacks = this.field_194186_b.func_193365_a();
            if (stacks.length == 0) {
                return ItemStack.field_190927_a;
            }
            return stacks[(int) (GhostRecipe.this.field_194190_c / 30.0F) % stacks.length];
        }
    }
}
