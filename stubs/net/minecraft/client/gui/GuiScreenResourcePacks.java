// Stand-in for net.minecraft.client.gui.GuiScreenResourcePacks (net.minecraft): the available and selected pack rows; Done applies the selection and reloads.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.ResourcePackListEntry;
import net.minecraft.client.resources.ResourcePackListEntryDefault;
import net.minecraft.client.resources.ResourcePackListEntryFound;
import net.minecraft.client.resources.ResourcePackRepository;

public class GuiScreenResourcePacks extends GuiScreen {
    private final GuiScreen field_146965_f;
    private List<ResourcePackListEntry> field_146966_g;
    private List<ResourcePackListEntry> field_146969_h;
    private boolean field_175289_s;

    public GuiScreenResourcePacks(GuiScreen parent) {
        this.field_146965_f = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiOptionButton(2, this.field_146294_l / 2 - 154, this.field_146295_m - 48, I18n.func_135052_a("resourcePack.openFolder")));
        this.field_146292_n.add(new GuiOptionButton(1, this.field_146294_l / 2 + 4, this.field_146295_m - 48, I18n.func_135052_a("gui.done")));
        if (!this.field_175289_s) {
            this.field_146966_g = new ArrayList<>();
            this.field_146969_h = new ArrayList<>();
            ResourcePackRepository repository = this.field_146297_k.func_110438_M();
            repository.func_110611_a();
            List<ResourcePackRepository.Entry> all = new ArrayList<>(repository.func_110609_b());
            all.removeAll(repository.func_110613_c());
            for (ResourcePackRepository.Entry entry : all) {
                this.field_146966_g.add(new ResourcePackListEntryFound(this, entry));
            }
            // Adds the selected packs in repository order and offers no server pack entry, whereas
            // Minecraft adds them reversed, after a server pack entry when one is present.
            for (ResourcePackRepository.Entry entry : repository.func_110613_c()) {
                this.field_146969_h.add(new ResourcePackListEntryFound(this, entry));
            }
            this.field_146969_h.add(new ResourcePackListEntryDefault(this));
        }
    }

    public boolean func_146961_a(ResourcePackListEntry entry) {
        return this.field_146969_h.contains(entry);
    }

    public List<ResourcePackListEntry> func_146962_b(ResourcePackListEntry entry) {
        return this.func_146961_a(entry) ? this.field_146969_h : this.field_146966_g;
    }

    public List<ResourcePackListEntry> func_146964_g() {
        return this.field_146966_g;
    }

    public List<ResourcePackListEntry> func_146963_h() {
        return this.field_146969_h;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // The Open Folder button (id 2) does nothing in this stub, while Minecraft opens the
        // resource pack folder.
        if (!button.field_146124_l || button.field_146127_k != 1) {
            return;
        }
        if (this.field_175289_s) {
            List<ResourcePackRepository.Entry> entries = new ArrayList<>();
            for (ResourcePackListEntry entry : this.field_146969_h) {
                if (entry instanceof ResourcePackListEntryFound) {
                    entries.add(((ResourcePackListEntryFound) entry).func_148318_i());
                }
            }
            // Minecraft reverses this list before applying it and rewrites the pack names in the
            // game settings before saving; this stub does neither.
            this.field_146297_k.func_110438_M().func_148527_a(entries);
            this.field_146297_k.field_71474_y.func_74303_b();
            this.field_146297_k.func_110436_a();
        }
        this.field_146297_k.func_147108_a(this.field_146965_f);
    }

    public void func_175288_g() {
        this.field_175289_s = true;
    }
}
