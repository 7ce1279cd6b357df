// Stand-in for net.minecraft.client.resources.ResourcePackListEntry (net.minecraft): a row of the resource packs screen; clicks move it between the lists.
package net.minecraft.client.resources;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiScreenResourcePacks;

public abstract class ResourcePackListEntry implements GuiListExtended.IGuiListEntry {
    protected final Minecraft field_148317_a;
    protected final GuiScreenResourcePacks field_148315_b;

    public ResourcePackListEntry(GuiScreenResourcePacks screen) {
        this.field_148315_b = screen;
        this.field_148317_a = Minecraft.func_71410_x();
    }

    @Override
    public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
        // Only binds the icon in this stub; the real entry also draws the icon, name, description
        // and move arrows, and marks an incompatible pack.
        this.func_148313_c();
    }

    protected abstract int func_183019_a();

    protected abstract String func_148311_a();

    protected abstract String func_148312_b();

    protected abstract void func_148313_c();

    protected boolean func_148310_d() {
        return true;
    }

    protected boolean func_148309_e() {
        return !this.field_148315_b.func_146961_a(this);
    }

    protected boolean func_148308_f() {
        return this.field_148315_b.func_146961_a(this);
    }

    protected boolean func_148314_g() {
        List<ResourcePackListEntry> list = this.field_148315_b.func_146962_b(this);
        int index = list.indexOf(this);
        return index > 0 && list.get(index - 1).func_148310_d();
    }

    protected boolean func_148307_h() {
        List<ResourcePackListEntry> list = this.field_148315_b.func_146962_b(this);
        int index = list.indexOf(this);
        return index >= 0 && index < list.size() - 1 && list.get(index + 1).func_148310_d();
    }

    @Override
    public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
        if (this.func_148310_d() && relativeX <= 32) {
            if (this.func_148309_e()) {
                // Moves at once in this stub; the real entry first asks for confirmation when the
                // pack's format is not 3.
                this.field_148315_b.func_175288_g();
                this.field_148315_b.func_146964_g().remove(this);
                this.field_148315_b.func_146963_h().add(0, this);
                return true;
            }
            if (relativeX < 16 && this.func_148308_f()) {
                this.field_148315_b.func_146963_h().remove(this);
                this.field_148315_b.func_146964_g().add(0, this);
                this.field_148315_b.func_175288_g();
                return true;
            }
            if (relativeX > 16 && relativeY < 16 && this.func_148314_g()) {
                List<ResourcePackListEntry> list = this.field_148315_b.func_146962_b(this);
                int index = list.indexOf(this);
                list.remove(this);
                list.add(index - 1, this);
                this.field_148315_b.func_175288_g();
                return true;
            }
            if (relativeX > 16 && relativeY > 16 && this.func_148307_h()) {
                List<ResourcePackListEntry> list = this.field_148315_b.func_146962_b(this);
                int index = list.indexOf(this);
                list.remove(this);
                list.add(index + 1, this);
                this.field_148315_b.func_175288_g();
                return true;
            }
        }
        return false;
    }

    @Override
    public void func_192633_a(int slotIndex, int x, int y, float partialTicks) {
    }

    @Override
    public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
    }
}
