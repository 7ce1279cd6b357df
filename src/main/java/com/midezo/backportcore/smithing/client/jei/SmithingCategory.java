package com.midezo.backportcore.smithing.client.jei;

import mezz.jei.api.IGuiHelper;
import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IDrawableStatic;
import mezz.jei.api.gui.IGuiItemStackGroup;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.ingredients.IIngredients;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IRecipeCategory;
import mezz.jei.api.recipe.IRecipeWrapper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The smithing recipe category.
 *
 * <p>A three-slot layout (template, base, addition), an arrow and a result slot, with room on the
 * right for a 3D preview. Pages implementing {@link Page} fill the slots themselves and cycle in
 * place; any other recipe wrapper gets its ingredients set directly.</p>
 */
@SideOnly(Side.CLIENT)
final class SmithingCategory implements IRecipeCategory<IRecipeWrapper> {

    /** Panel slots. */
    static final int TEMPLATE = 0;
    /**
     * These ids must match the indices that setRecipe passes to init and that CyclingPage fills.
     */
    static final int BASE = 1;
    static final int ADDITION = 2;
    static final int RESULT = 3;

    static final int WIDTH = 150;
    static final int HEIGHT = 64;

    /**
     * The 1.12 crafting gui sheet (a vanilla resource, no mod assets). Input slots sit on an
     * 18-px grid in one row.
     */
    private static final ResourceLocation CRAFTING =
            new ResourceLocation("minecraft", "textures/gui/container/crafting_table.png");
    /**
     * drawExtras and setRecipe share this row, so the drawn slot frames line up with the item
     * slots.
     */
    static final int ROW_Y = 23;
    static final int RESULT_X = 82;
    /**
     * CyclingPage draws its armor stand preview at STAND_X, STAND_Y and STAND_SCALE.
     */
    static final int STAND_X = 128;                   // the preview panel, right of the result slot
    static final int STAND_Y = 60;
    static final int STAND_SCALE = 25;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawableStatic slot;
    private final IDrawableStatic arrow;

    /**
     * tableIcon becomes the category icon.
     */
    SmithingCategory(IGuiHelper guiHelper, ItemStack tableIcon) {
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(tableIcon);
        this.slot = guiHelper.getSlotDrawable();
        // Vanilla's arrow sits at (89,34) on the sheet.
        this.arrow = guiHelper.createDrawable(CRAFTING, 89, 34, 24, 17);
    }

    @Override
    public String getUid() {
        return SmithingJei.UID;
    }

    @Override
    public String getTitle() {
        return I18n.func_135052_a("jei.backportcore.smithing");
    }

    @Override
    public String getModName() {
        return "Backport Core";
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void drawExtras(Minecraft minecraft) {
        // The input slot frames sit at x 0, 18 and 36, the same positions setRecipe gives
        // TEMPLATE, BASE and ADDITION.
        for (int x = 0; x < 3; x++) slot.draw(minecraft, x * 18, ROW_Y);
        // The 24-px arrow sits at x 56 to 80, between the last input (ending at 54) and the result
        // slot at 82.
        arrow.draw(minecraft, 56, ROW_Y);
        slot.draw(minecraft, RESULT_X, ROW_Y);
    }

    @Override
    public void setRecipe(IRecipeLayout layout, IRecipeWrapper recipe, IIngredients ingredients) {
        IGuiItemStackGroup group = layout.getItemStacks();
        group.init(TEMPLATE, true, 0, ROW_Y);
        group.init(BASE, true, 18, ROW_Y);
        group.init(ADDITION, true, 36, ROW_Y);
        group.init(RESULT, false, RESULT_X, ROW_Y);

        // The focus is what the player asked about: an input means "show me the recipes for this",
        // the output means "show me what makes this". Cycling pages narrow to it.
        IFocus<?> focus = layout.getFocus();
        // Page wrappers fill the group themselves and may cycle it, so the JEI ingredients are not
        // used to lay out the slots.
        if (recipe instanceof Page) {
            ((Page) recipe).show(group, focus);
        } else {
            group.set(ingredients);
        }
    }

    /** A recipe page that draws its own cycling board. */
    interface Page extends IRecipeWrapper {
        void show(IGuiItemStackGroup group, IFocus<?> focus);
    }
}
