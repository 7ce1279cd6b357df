package com.midezo.backportcore.creative.client;

import com.midezo.backportcore.creative.MushroomStem;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Item models for the brown and red mushroom blocks: each block's own model
 * at meta 0, and one shared mushroom stem model at {@link MushroomStem#META}.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class MushroomStemClient {

    private MushroomStemClient() {
    }

    /**
     * Runs on the client's model registry event, before item models are baked.
     */
    @SubscribeEvent
    public static void models(ModelRegistryEvent event) {

        Item brown = Item.func_150898_a(Blocks.field_150420_aW);
        Item red = Item.func_150898_a(Blocks.field_150419_aX);

        // Meta 0 of each block gets its own model. Other metas get none from this method.
        ModelLoader.setCustomModelResourceLocation(brown, 0,
                new ModelResourceLocation("backportcore:brown_mushroom_block", "inventory"));
        ModelLoader.setCustomModelResourceLocation(red, 0,
                new ModelResourceLocation("backportcore:red_mushroom_block", "inventory"));

        /* Both blocks' stem variant uses the same model. */
        ModelResourceLocation stem = new ModelResourceLocation("backportcore:mushroom_stem", "inventory");
        // Both items point at the one stem location at MushroomStem.META. Changing it here changes
        // both blocks' stem variant.
        ModelLoader.setCustomModelResourceLocation(brown, MushroomStem.META, stem);
        ModelLoader.setCustomModelResourceLocation(red, MushroomStem.META, stem);
    }
}
