// Stand-in for net.minecraft.client.gui.inventory.GuiContainer (net.minecraft): a screen over a Container: place, slot under the mouse, clicks; draws nothing.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import javax.annotation.Nullable;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.util.ResourceLocation;

public abstract class GuiContainer extends GuiScreen {
    public static final ResourceLocation field_147001_a = new ResourceLocation("textures/gui/container/inventory.png");
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;
    protected Slot field_147006_u;

    public GuiContainer(Container inventorySlots) {
        this.field_147002_h = inventorySlots;
    }

    /** initGui: the screen's container becomes the player's open one; the screen is centred. */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146297_k.field_71439_g.field_71070_bA = this.field_147002_h;
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        this.field_147006_u = this.slotAt(mouseX, mouseY);
        if (this.field_147006_u != null && this.field_147006_u.func_111238_b()) {
            // The hovered slot gets a white wash over its 16x16 square.
            int x = this.field_147003_i + this.field_147006_u.field_75223_e;
            int y = this.field_147009_r + this.field_147006_u.field_75221_f;
            this.func_73733_a(x, y, x + 16, y + 16, -2130706433, -2130706433);
        }
        this.func_146979_b(mouseX, mouseY);
    }

    protected void func_191948_b(int mouseX, int mouseY) {
    }

    protected void func_146979_b(int mouseX, int mouseY) {
    }

    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    @Nullable
    private Slot slotAt(int x, int y) {
        for (Slot slot : this.field_147002_h.field_75151_b) {
            if (slot.func_111238_b() && this.func_146978_c(slot.field_75223_e, slot.field_75221_f, 16, 16, x, y)) {
                return slot;
            }
        }
        return null;
    }

    protected boolean func_146978_c(int rectX, int rectY, int rectWidth, int rectHeight, int pointX, int pointY) {
        pointX -= this.field_147003_i;
        pointY -= this.field_147009_r;
        return pointX >= rectX - 1 && pointX < rectX + rectWidth + 1 && pointY >= rectY - 1 && pointY < rectY + rectHeight + 1;
    }

    /**
     * Every button here goes out as PICKUP, THROW or QUICK_MOVE. The game also sends CLONE for the
     * pick-block button, spreads stacks on drag and gathers them on double click. With shift held
     * outside the window, this sends QUICK_MOVE with -999, where the game sends THROW.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        Slot slot = this.slotAt(mouseX, mouseY);
        boolean outside = this.func_193983_c(mouseX, mouseY, this.field_147003_i, this.field_147009_r);
        int slotId = slot != null ? slot.field_75222_d : outside ? -999 : -1;
        if (slotId != -1) {
            this.func_184098_a(slot, slotId, mouseButton, func_146272_n() ? ClickType.QUICK_MOVE : slotId == -999 ? ClickType.THROW : ClickType.PICKUP);
        }
    }

    protected boolean func_193983_c(int mouseX, int mouseY, int guiLeft, int guiTop) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + this.field_146999_f || mouseY >= guiTop + this.field_147000_g;
    }

    protected void func_184098_a(@Nullable Slot slot, int slotId, int mouseButton, ClickType type) {
        if (slot != null) {
            slotId = slot.field_75222_d;
        }
        this.field_146297_k.field_71442_b.func_187098_a(this.field_147002_h.field_75152_c, slotId, mouseButton, type, this.field_146297_k.field_71439_g);
    }

    /**
     * Closing here just clears the screen, whereas the game calls the player's closeScreen. The
     * game also handles hotbar number keys and the drop key over the hovered slot, which this stub
     * ignores.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE || this.field_146297_k.field_71474_y.field_151445_Q.isActiveAndMatches(keyCode)) {
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public void func_146281_b() {
        if (this.field_146297_k.field_71439_g != null) {
            this.field_147002_h.func_75134_a(this.field_146297_k.field_71439_g);
        }
    }

    public int getGuiLeft() {
        return this.field_147003_i;
    }

    public int getGuiTop() {
        return this.field_147009_r;
    }

    public int getXSize() {
        return this.field_146999_f;
    }

    public int getYSize() {
        return this.field_147000_g;
    }
}
