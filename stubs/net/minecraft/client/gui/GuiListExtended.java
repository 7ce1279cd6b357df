// Stand-in for net.minecraft.client.gui.GuiListExtended (net.minecraft): a GuiSlot whose rows are entries that place, draw and take clicks themselves.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public abstract class GuiListExtended extends GuiSlot {
    public GuiListExtended(Minecraft mc, int width, int height, int top, int bottom, int slotHeight) {
        super(mc, width, height, top, bottom, slotHeight);
    }

    @Override
    protected void func_148144_a(int slotIndex, boolean isDoubleClick, int mouseX, int mouseY) {
    }

    @Override
    protected void func_192637_a(int slotIndex, int x, int y, int height, int mouseX, int mouseY, float partialTicks) {
        this.func_148180_b(slotIndex).func_192634_a(slotIndex, x, y, this.func_148139_c(), height, mouseX, mouseY,
                this.func_148124_c(mouseX, mouseY) == slotIndex, partialTicks);
    }

    @Override
    protected void func_192639_a(int slotIndex, int x, int y, float partialTicks) {
        this.func_148180_b(slotIndex).func_192633_a(slotIndex, x, y, partialTicks);
    }

    public boolean func_148179_a(int mouseX, int mouseY, int mouseEvent) {
        if (this.func_148141_e(mouseY)) {
            int index = this.func_148124_c(mouseX, mouseY);
            if (index >= 0) {
                int relX = mouseX - (this.field_148152_e + this.field_148155_a / 2 - this.func_148139_c() / 2 + 2);
                int relY = mouseY - this.field_148153_b + (int) this.field_148169_q - index * this.field_148149_f - this.field_148160_j;
                if (this.func_148180_b(index).func_148278_a(index, mouseX, mouseY, mouseEvent, relX, relY)) {
                    this.func_148143_b(false);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean func_148181_b(int mouseX, int mouseY, int mouseEvent) {
        for (int i = 0; i < this.func_148127_b(); i++) {
            int relX = mouseX - (this.field_148152_e + this.field_148155_a / 2 - this.func_148139_c() / 2 + 2);
            int relY = mouseY - this.field_148153_b + (int) this.field_148169_q - i * this.field_148149_f - this.field_148160_j;
            this.func_148180_b(i).func_148277_b(i, mouseX, mouseY, mouseEvent, relX, relY);
        }
        this.func_148143_b(true);
        return false;
    }

    public abstract IGuiListEntry func_148180_b(int index);

    public interface IGuiListEntry {
        void func_192633_a(int slotIndex, int x, int y, float partialTicks);

        void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks);

        boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY);

        void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY);
    }
}
