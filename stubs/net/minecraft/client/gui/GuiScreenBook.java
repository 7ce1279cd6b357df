// Stand-in for net.minecraft.client.gui.GuiScreenBook (net.minecraft): the book reader/writer.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

public class GuiScreenBook extends GuiScreen {
    private final EntityPlayer field_146468_g;
    private final ItemStack field_146474_h;
    private final boolean field_146475_i;

    public GuiScreenBook(EntityPlayer player, ItemStack book, boolean signable) {
        this.field_146468_g = player;
        this.field_146474_h = book;
        this.field_146475_i = signable;
    }

    @Nullable
    public ITextComponent func_175385_b(int mouseX, int mouseY) {
        // Always null in this stub, whereas Minecraft returns the text component under the mouse
        // on the shown page.
        return null;
    }
}
