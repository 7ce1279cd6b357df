// Stand-in for net.minecraftforge.client.event.ModelBakeEvent (Forge): the baked models by location, replaceable.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ModelBakeEvent extends Event {
    /**
     * Only the registry has a getter in this stub; Forge also offers getModelManager and
     * getModelLoader.
     */
    private final ModelManager modelManager;
    private final RegistryNamespaced<ModelResourceLocation, IBakedModel> modelRegistry;
    private final ModelLoader modelLoader;

    public ModelBakeEvent(ModelManager modelManager, RegistryNamespaced<ModelResourceLocation, IBakedModel> modelRegistry,
                          ModelLoader modelLoader) {
        this.modelManager = modelManager;
        this.modelRegistry = modelRegistry;
        this.modelLoader = modelLoader;
    }

    public RegistryNamespaced<ModelResourceLocation, IBakedModel> getModelRegistry() {
        return modelRegistry;
    }
}
