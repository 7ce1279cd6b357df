// Stand-in for net.minecraftforge.client.ForgeHooksClient (Forge): the client hooks the stand-in calls (stitch and bake events, armor).
package net.minecraftforge.client;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;

public class ForgeHooksClient {
    public static void onTextureStitchedPre(TextureMap map) {
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Pre(map));
    }

    public static void onTextureStitchedPost(TextureMap map) {
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Post(map));
    }

    public static void onModelBake(ModelManager modelManager, RegistryNamespaced<ModelResourceLocation, IBakedModel> modelRegistry,
                                   ModelLoader modelLoader) {
        // This only posts the event, while Forge's hook afterwards also has the model loader
        // finish with the baked registry.
        MinecraftForge.EVENT_BUS.post(new ModelBakeEvent(modelManager, modelRegistry, modelLoader));
    }

    /** The item's own armor model; items in the stand-in have none, so the default. */
    public static ModelBiped getArmorModel(EntityLivingBase entity, ItemStack stack, EntityEquipmentSlot slot, ModelBiped _default) {
        return _default;
    }

    /** The item's own armor texture; items in the stand-in have none, so the default. */
    public static String getArmorTexture(Entity entity, ItemStack armor, String _default, EntityEquipmentSlot slot, String type) {
        return _default;
    }
}
