// Stand-in for net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher (net.minecraft): the tile entity renderers by class.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public static double field_147554_b;
    public static double field_147555_c;
    public static double field_147552_d;

    public final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>> field_147559_m = new HashMap<>();
    public FontRenderer field_147557_n;

    @SuppressWarnings("unchecked")
    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147546_a(Class<? extends TileEntity> teClass) {
        TileEntitySpecialRenderer<? extends TileEntity> renderer = null;
        for (Class<?> c = teClass; renderer == null && c != null && TileEntity.class.isAssignableFrom(c); c = c.getSuperclass()) {
            renderer = field_147559_m.get(c);
        }
        return (TileEntitySpecialRenderer<T>) renderer;
    }

    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147547_b(TileEntity te) {
        return te == null ? null : func_147546_a(te.getClass());
    }

    /** Renders a block entity with its special renderer (if it has one), relative to the camera (draws nothing). */
    public void func_180546_a(TileEntity te, float partialTicks, int destroyStage) {
        TileEntitySpecialRenderer<TileEntity> renderer = this.func_147547_b(te);
        // There is no view-distance check or lighting setup here, whereas Minecraft skips block
        // entities beyond their maximum render distance.
        if (renderer != null) {
            net.minecraft.util.math.BlockPos pos = te.func_174877_v();
            renderer.func_192841_a(te, pos.func_177958_n() - field_147554_b, pos.func_177956_o() - field_147555_c,
                    pos.func_177952_p() - field_147552_d, partialTicks, destroyStage, 1.0F);
        }
    }
}
