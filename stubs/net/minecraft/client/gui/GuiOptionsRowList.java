// Stand-in for net.minecraft.client.gui.GuiOptionsRowList (net.minecraft): a list of rows of one or two option buttons.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;

public class GuiOptionsRowList extends GuiListExtended {
    private final List<Row> field_148184_k = new ArrayList<>();

    public GuiOptionsRowList(Minecraft mc, int width, int height, int top, int bottom, int slotHeight, GameSettings.Options... options) {
        super(mc, width, height, top, bottom, slotHeight);
        this.field_148163_i = false;
        for (int i = 0; i < options.length; i += 2) {
            GameSettings.Options a = options[i];
            GameSettings.Options b = i < options.length - 1 ? options[i + 1] : null;
            GuiButton first = this.button(mc, width / 2 - 155, 0, a);
            GuiButton second = this.button(mc, width / 2 - 155 + 160, 0, b);
            this.field_148184_k.add(new Row(first, second));
        }
    }

    @Nullable
    private GuiButton button(Minecraft mc, int x, int y, @Nullable GameSettings.Options option) {
        if (option == null) {
            return null;
        }
        int id = option.func_74381_c();
        return option.func_74380_a() ? new GuiOptionSlider(id, x, y, option)
                : new GuiOptionButton(id, x, y, option, mc.field_71474_y.func_74297_c(option));
    }

    @Override
    public Row func_148180_b(int index) {
        return this.field_148184_k.get(index);
    }

    @Override
    protected int func_148127_b() {
        return this.field_148184_k.size();
    }

    @Override
    public int func_148139_c() {
        return 400;
    }

    @Override
    protected int func_148137_d() {
        return super.func_148137_d() + 32;
    }

    public static class Row implements GuiListExtended.IGuiListEntry {
        private final Minecraft field_148325_a = Minecraft.func_71410_x();
        private final GuiButton field_148323_b;
        private final GuiButton field_148324_c;

        public Row(@Nullable GuiButton buttonA, @Nullable GuiButton buttonB) {
            this.field_148323_b = buttonA;
            this.field_148324_c = buttonB;
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            if (this.field_148323_b != null) {
                this.field_148323_b.field_146129_i = y;
                this.field_148323_b.func_191745_a(this.field_148325_a, mouseX, mouseY, partialTicks);
            }
            if (this.field_148324_c != null) {
                this.field_148324_c.field_146129_i = y;
                this.field_148324_c.func_191745_a(this.field_148325_a, mouseX, mouseY, partialTicks);
            }
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            return this.press(this.field_148323_b, mouseX, mouseY) || this.press(this.field_148324_c, mouseX, mouseY);
        }

        private boolean press(@Nullable GuiButton button, int mouseX, int mouseY) {
            if (button == null || !button.func_146116_c(this.field_148325_a, mouseX, mouseY)) {
                return false;
            }
            if (button instanceof GuiOptionButton && ((GuiOptionButton) button).func_146136_c() != null) {
                GameSettings.Options option = ((GuiOptionButton) button).func_146136_c();
                this.field_148325_a.field_71474_y.func_74306_a(option, 1);
                button.field_146126_j = this.field_148325_a.field_71474_y.func_74297_c(option);
            }
            return true;
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
            if (this.field_148323_b != null) {
                this.field_148323_b.func_146118_a(x, y);
            }
            if (this.field_148324_c != null) {
                this.field_148324_c.func_146118_a(x, y);
            }
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }
    }
}
