// Stand-in for net.minecraft.client.gui.GuiKeyBindingList (net.minecraft): the rows of the controls screen, one per category and binding.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;

public class GuiKeyBindingList extends GuiListExtended {
    private final GuiControls field_148191_k;
    private final Minecraft field_148189_l;
    private final List<GuiListExtended.IGuiListEntry> field_148190_m = new ArrayList<>();

    public GuiKeyBindingList(GuiControls controls, Minecraft mc) {
        super(mc, controls.field_146294_l + 45, controls.field_146295_m, 63, controls.field_146295_m - 32, 20);
        this.field_148191_k = controls;
        this.field_148189_l = mc;
        KeyBinding[] bindings = mc.field_71474_y.field_74324_K.clone();
        Arrays.sort(bindings);
        String category = null;
        for (KeyBinding binding : bindings) {
            if (!binding.func_151466_e().equals(category)) {
                category = binding.func_151466_e();
                this.field_148190_m.add(new CategoryEntry(category));
            }
            this.field_148190_m.add(new KeyEntry(binding));
        }
    }

    @Override
    protected int func_148127_b() {
        return this.field_148190_m.size();
    }

    @Override
    public GuiListExtended.IGuiListEntry func_148180_b(int index) {
        return this.field_148190_m.get(index);
    }

    @Override
    protected int func_148137_d() {
        return super.func_148137_d() + 35;
    }

    @Override
    public int func_148139_c() {
        return super.func_148139_c() + 32;
    }

    public class CategoryEntry implements GuiListExtended.IGuiListEntry {
        private final String field_148285_b;

        public CategoryEntry(String name) {
            this.field_148285_b = I18n.func_135052_a(name);
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            return false;
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }
    }

    public class KeyEntry implements GuiListExtended.IGuiListEntry {
        private final KeyBinding field_148282_b;
        private final GuiButton field_148280_d;
        private final GuiButton field_148281_e;

        private KeyEntry(KeyBinding binding) {
            this.field_148282_b = binding;
            this.field_148280_d = new GuiButton(0, 0, 0, 95, 20, I18n.func_135052_a(binding.func_151464_g()));
            this.field_148281_e = new GuiButton(0, 0, 0, 50, 20, I18n.func_135052_a("controls.reset"));
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            this.field_148281_e.field_146128_h = x + 210;
            this.field_148281_e.field_146129_i = y;
            this.field_148281_e.field_146124_l = !this.field_148282_b.isSetToDefaultValue();
            this.field_148280_d.field_146128_h = x + 105;
            this.field_148280_d.field_146129_i = y;
            this.field_148280_d.field_146126_j = this.field_148282_b.getDisplayName();
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
            if (this.field_148280_d.func_146116_c(GuiKeyBindingList.this.field_148189_l, mouseX, mouseY)) {
                GuiKeyBindingList.this.field_148191_k.field_146491_f = this.field_148282_b;
                return true;
            }
            if (this.field_148281_e.func_146116_c(GuiKeyBindingList.this.field_148189_l, mouseX, mouseY)) {
                this.field_148282_b.setToDefault();
                KeyBinding.func_74508_b();
                return true;
            }
            return false;
        }

        @Override
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
            this.field_148280_d.func_146118_a(x, y);
            this.field_148281_e.func_146118_a(x, y);
        }

        @Override
        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
        }
    }
}
