// Stand-in for net.minecraft.client.resources.ResourcePackListEntryFound (net.minecraft): the row of a pack found in resourcepacks/.
package net.minecraft.client.resources;

import net.minecraft.client.gui.GuiScreenResourcePacks;

public class ResourcePackListEntryFound extends ResourcePackListEntry {
    private final ResourcePackRepository.Entry field_148319_c;

    public ResourcePackListEntryFound(GuiScreenResourcePacks screen, ResourcePackRepository.Entry entry) {
        super(screen);
        this.field_148319_c = entry;
    }

    @Override
    protected int func_183019_a() {
        return this.field_148319_c.func_183027_f();
    }

    @Override
    protected String func_148311_a() {
        return this.field_148319_c.func_110519_e();
    }

    @Override
    protected String func_148312_b() {
        return this.field_148319_c.func_110515_d();
    }

    /**
     * Empty in this stub; the real entry binds the pack's icon texture.
     */
    @Override
    protected void func_148313_c() {
    }

    public ResourcePackRepository.Entry func_148318_i() {
        return this.field_148319_c;
    }
}
