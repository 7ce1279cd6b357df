package com.midezo.backportcore.presentation.client;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A scrolling list of {@link GuiOptionsRowList} rows, 400 pixels wide,
 * for the rebuilt options screens.
 */
@SideOnly(Side.CLIENT)
public final class OptionRowList extends GuiListExtended {

    private final List<GuiOptionsRowList.Row> rows;

    public OptionRowList(Minecraft mc, int width, int height, int top, int bottom,
            int slotHeight, List<GuiOptionsRowList.Row> rows) {
        super(mc, width, height, top, bottom, slotHeight);
        // Set before rows are attached, right after the superclass setup.
        this.field_148163_i = false;
        this.rows = rows;
    }

    @Override
    public GuiListExtended.IGuiListEntry func_148180_b(int index) {
        return rows.get(index);
    }

    @Override
    protected int func_148127_b() {
        return rows.size();
    }

    @Override
    public int func_148139_c() {
        // Rows are 400 pixels wide whatever the screen width.
        return 400;
    }

    @Override
    protected int func_148137_d() {
        // The scrollbar sits 32 pixels right of the superclass position, clear of the 400-wide
        // rows.
        return super.func_148137_d() + 32;
    }

    /** The current scroll position, for rebuilding the list in place. */
    public float scrolled() {
        return this.field_148169_q;
    }

    /** Scroll to the given position. */
    public void scrollTo(float amount) {
        this.field_148169_q = amount;
        this.func_148121_k(); // clamps to the content height
    }

    /**
     * A row of one or two buttons whose {@link OptionWidgets.Action}
     * buttons run their own press; other clicks go to the vanilla row.
     */
    public static final class ButtonRow extends GuiOptionsRowList.Row {
        private final GuiButton[] buttons;

        public ButtonRow(GuiButton first, @Nullable GuiButton second) {
            super(first, second);
            // A single-element array when second is null, so the click loop never meets null.
            this.buttons = second == null
                ? new GuiButton[] { first } : new GuiButton[] { first, second };
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY,
                int mouseEvent, int relativeX, int relativeY) {
            Minecraft mc = Minecraft.func_71410_x();
            for (GuiButton b : buttons) {
                // Only Action buttons are pressed here; the first hit consumes the click, and
                // everything else goes to the vanilla row.
                if (b instanceof OptionWidgets.Action && b.func_146116_c(mc, mouseX, mouseY)) {
                    b.func_146113_a(mc.func_147118_V());
                    ((OptionWidgets.Action) b).press();
                    return true;
                }
            }
            return super.func_148278_a(slotIndex, mouseX, mouseY, mouseEvent,
                relativeX, relativeY);
        }
    }
}
