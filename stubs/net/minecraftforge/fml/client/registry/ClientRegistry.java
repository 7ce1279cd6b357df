// Stand-in for net.minecraftforge.fml.client.registry.ClientRegistry (Forge): binds tile entity renderers and adds key bindings.
package net.minecraftforge.fml.client.registry;

import org.apache.commons.lang3.ArrayUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {
    public static synchronized <T extends TileEntity> void bindTileEntitySpecialRenderer(Class<T> tileEntityClass,
                                                                                          TileEntitySpecialRenderer<? super T> renderer) {
        TileEntityRendererDispatcher.field_147556_a.field_147559_m.put(tileEntityClass, renderer);
        renderer.func_147497_a(TileEntityRendererDispatcher.field_147556_a);
    }

    /** Adds the key to the game settings' key bindings. */
    public static void registerKeyBinding(KeyBinding key) {
        Minecraft mc = Minecraft.func_71410_x();
        // With no Minecraft instance or settings, the key is dropped without notice, where Forge
        // would fail on the missing settings.
        if (mc != null && mc.field_71474_y != null) {
            mc.field_71474_y.field_74324_K = ArrayUtils.add(mc.field_71474_y.field_74324_K, key);
        }
    }
}
