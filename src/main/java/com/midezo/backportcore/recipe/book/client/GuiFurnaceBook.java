/*
 * The vanilla furnace screen with a smelting recipe book panel beside it. Layout, drawing, clicks,
 * keys and slot clicks are shared with SmeltingBookGui, which also shifts the furnace's left edge
 * when shown. Below 379 pixels of width an open book covers the furnace, so furnace slots, clicks
 * and the ghost overlay are suppressed. The background, flame and progress arrow are drawn here
 * from the furnace's own fields.
 */
package com.midezo.backportcore.recipe.book.client;

import com.midezo.backportcore.recipe.book.SmeltingBook;
import com.midezo.backportcore.recipe.book.SmeltingBooks;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiButtonImage;
import net.minecraft.client.gui.inventory.GuiFurnace;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class GuiFurnaceBook extends GuiFurnace implements BookScreen {

    private static final ResourceLocation FURNACE_GUI_TEXTURES = new ResourceLocation("textures/gui/container/furnace.png");
    public static final ResourceLocation RECIPE_BUTTON = new ResourceLocation("textures/gui/recipe_button.png");
    /**
     * Checked together with the button instance to recognise the book toggle.
     */
    private static final int BOOK_BUTTON = 10;

    private final IInventory furnace;

    private final SmeltingBookGui book;
    private GuiButtonImage recipeButton;
    /**
     * Set during init; true means an open book hides the furnace.
     */
    private boolean widthTooNarrow;

    public GuiFurnaceBook(InventoryPlayer playerInv, IInventory furnaceInv) {
        super(playerInv, furnaceInv);

        this.furnace = furnaceInv;
        // Falls back to the default furnace book when none is registered.
        SmeltingBook b = SmeltingBooks.get(SmeltingBook.FURNACE);
        this.book = new SmeltingBookGui(b != null ? b : SmeltingBook.furnace());
    }

    @Override
    public SmeltingBookGui smeltingBook() {
        return this.book;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        // The book is set up before it shifts the left edge, and the button is placed afterwards
        // so it follows the furnace's final position.
        this.widthTooNarrow = this.field_146294_l < 379;
        this.book.init(this.field_146294_l, this.field_146295_m, this.field_146297_k, this.widthTooNarrow, this.field_147002_h);
        this.field_147003_i = this.book.updateScreenPosition(this.widthTooNarrow, this.field_146294_l, this.field_146999_f);
        this.recipeButton = new GuiButtonImage(BOOK_BUTTON, this.field_147003_i + 20, this.field_146295_m / 2 - 49, 20, 18, 0, 0, 19, RECIPE_BUTTON);
        this.field_146292_n.add(this.recipeButton);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        this.book.tick();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Narrow with the book open, only the dimmed backdrop, furnace background and book are
        // drawn, skipping slots, items and the ghost recipe.
        if (this.book.isVisible() && this.widthTooNarrow) {
            this.func_146276_q_();
            this.func_146976_a(partialTicks, mouseX, mouseY);
            this.book.render(mouseX, mouseY, partialTicks);
        } else {
            super.func_73863_a(mouseX, mouseY, partialTicks);
            this.book.render(mouseX, mouseY, partialTicks);
            this.book.renderGhostRecipe(this.field_147003_i, this.field_147009_r, true, partialTicks);
        }

        this.func_191948_b(mouseX, mouseY);
        this.book.renderTooltip(this.field_147003_i, this.field_147009_r, mouseX, mouseY);
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(FURNACE_GUI_TEXTURES);
        int left = this.field_147003_i;
        int top = this.field_147009_r;
        this.func_73729_b(left, top, 0, 0, this.field_146999_f, this.field_147000_g);
        // The flame shrinks from its top, so it is drawn starting 12 minus its height below the
        // flame area.
        if (TileEntityFurnace.func_174903_a(this.furnace)) {
            int burnHeight = this.burnLeftScaled(13);
            this.func_73729_b(left + 56, top + 36 + 12 - burnHeight, 176, 12 - burnHeight, 14, burnHeight + 1);
        }

        int progressWidth = this.cookProgressScaled(24);
        this.func_73729_b(left + 79, top + 34, 176, 14, progressWidth + 1, 16);
    }

    /**
     * Cook time scaled to a width: 100 of 200 at 24 pixels gives 12, drawn 13 wide because of the
     * +1; zero time or zero total gives 0.
     */
    private int cookProgressScaled(int pixels) {
        int progress = this.furnace.func_174887_a_(2);
        int total = this.furnace.func_174887_a_(3);
        return total != 0 && progress != 0 ? progress * pixels / total : 0;
    }

    /**
     * Remaining burn time scaled against the fuel's full burn time, which falls back to 200 when 0
     * so the division is safe from zero; 100 of 200 at 13 pixels gives 6.
     */
    private int burnLeftScaled(int pixels) {
        int burnTotal = this.furnace.func_174887_a_(1);
        if (burnTotal == 0) burnTotal = 200;

        return this.furnace.func_174887_a_(0) * pixels / burnTotal;
    }

    @Override
    protected boolean func_146978_c(int rectX, int rectY, int rectWidth, int rectHeight, int pointX, int pointY) {
        // Returning false while the book covers the furnace keeps slots from being hovered or hit
        // through it.
        return (!this.widthTooNarrow || !this.book.isVisible()) && super.func_146978_c(rectX, rectY, rectWidth, rectHeight, pointX, pointY);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The book gets the click first; vanilla handles it only if the book did not use it and
        // the furnace is not hidden.
        if (!this.book.mouseClicked(mouseX, mouseY, mouseButton) && (!this.widthTooNarrow || !this.book.isVisible()))
            super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /**
     * A click counts as outside only when it misses the furnace panel and the book reports it
     * missed the book too.
     */
    protected boolean func_193983_c(int mouseX, int mouseY, int guiLeft, int guiTop) {
        boolean outside = mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + this.field_146999_f || mouseY >= guiTop + this.field_147000_g;
        return this.book.hasClickedOutside(mouseX, mouseY, this.field_147003_i, this.field_147009_r, this.field_146999_f, this.field_147000_g) && outside;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == BOOK_BUTTON && button == this.recipeButton) {
            this.book.initVisuals(this.widthTooNarrow);
            this.book.toggleVisibility();
            // Toggling moves the left edge, so it is recomputed and the button moved to match.
            this.field_147003_i = this.book.updateScreenPosition(this.widthTooNarrow, this.field_146294_l, this.field_146999_f);
            this.recipeButton.func_191746_c(this.field_147003_i + 20, this.field_146295_m / 2 - 49);
        } else {
            super.func_146284_a(button);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (!this.book.keyPressed(typedChar, keyCode)) super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_184098_a(Slot slotIn, int slotId, int mouseButton, ClickType type) {
        // Vanilla handles the slot click first, then the book is told which slot was clicked.
        super.func_184098_a(slotIn, slotId, mouseButton, type);
        this.book.slotClicked(slotIn);
    }

    @Override
    public void func_146281_b() {
        this.book.removed();
        super.func_146281_b();
    }
}
