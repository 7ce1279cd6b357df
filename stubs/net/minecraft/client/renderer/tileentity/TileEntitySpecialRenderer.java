// Stand-in for net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer (net.minecraft): a tile entity renderer; drawing does nothing.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public abstract class TileEntitySpecialRenderer<T extends TileEntity> {
    protected static final ResourceLocation[] field_178460_a = new ResourceLocation[10];

    static {
        for (int i = 0; i < field_178460_a.length; i++) {
            field_178460_a[i] = new ResourceLocation("textures/blocks/destroy_stage_" + i + ".png");
        }
    }

    protected TileEntityRendererDispatcher field_147501_a;

    public void func_192841_a(T te, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {}

    /**
     * Binding does nothing here, whereas Minecraft binds the texture through the dispatcher's
     * texture manager.
     */
    protected void func_147499_a(ResourceLocation location) {}

    public void func_147497_a(TileEntityRendererDispatcher dispatcher) {
        this.field_147501_a = dispatcher;
    }

    public FontRenderer func_147498_b() {
        return field_147501_a == null ? null : field_147501_a.field_147557_n;
    }
}
