// Stand-in for net.minecraftforge.fml.client.registry.RenderingRegistry (Forge): keeps the render factory per entity class.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {
    private static final RenderingRegistry INSTANCE = new RenderingRegistry();
    private final Map<Class<? extends Entity>, IRenderFactory<? extends Entity>> entityRenderers = new LinkedHashMap<>();

    public static <T extends Entity> void registerEntityRenderingHandler(Class<T> entityClass, IRenderFactory<? super T> factory) {
        INSTANCE.entityRenderers.put(entityClass, factory);
    }

    /** Puts a renderer made by each registered factory into the manager's map. */
    public static void loadEntityRenderers(RenderManager manager, Map<Class<? extends Entity>, Render<? extends Entity>> renderMap) {
        for (Map.Entry<Class<? extends Entity>, IRenderFactory<? extends Entity>> e : INSTANCE.entityRenderers.entrySet()) {
            Render<? extends Entity> renderer = e.getValue().createRenderFor(manager);
            renderMap.put(e.getKey(), renderer);
        }
    }
}
