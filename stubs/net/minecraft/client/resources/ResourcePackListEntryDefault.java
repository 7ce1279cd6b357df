// Stand-in for net.minecraft.client.resources.ResourcePackListEntryDefault (net.minecraft): the row of the built-in pack; never moves.
package net.minecraft.client.resources;

import net.minecraft.client.gui.GuiScreenResourcePacks;

public class ResourcePackListEntryDefault extends ResourcePackListEntry {
    private final IResourcePack field_148320_d;

    public ResourcePackListEntryDefault(GuiScreenResourcePacks screen) {
        super(screen);
        this.field_148320_d = this.field_148317_a.func_110438_M().field_110620_b;
    }

    @Override
    protected int func_183019_a() {
        return 3;
    }

    @Override
    protected String func_148311_a() {
        // Fixed text here; the real entry reads the description from the default pack's
        // pack.mcmeta.
        return "The default look of Minecraft";
    }

    @Override
    protected String func_148312_b() {
        return "Default";
    }

    @Override
    protected void func_148313_c() {
    }

    @Override
    protected boolean func_148310_d() {
        return false;
    }

    @Override
    protected boolean func_148309_e() {
        return false;
    }

    @Override
    protected boolean func_148308_f() {
        return false;
    }

    @Override
    protected boolean func_148314_g() {
        return false;
    }

    @Override
    protected boolean func_148307_h() {
        return false;
    }
}
