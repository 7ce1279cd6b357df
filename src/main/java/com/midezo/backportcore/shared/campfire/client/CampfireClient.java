/*
 * Registers the campfire's client visuals from the client event bus: a state mapper and inventory
 * model for the block's item, a renderer for its tile entity, and twelve big-smoke sprites
 * collected into SMOKE during texture stitching. SMOKE is package-visible state read by
 * CampfireParticles.smoke. That method picks a random entry and skips null ones, so big puffs
 * appear only after a stitch has filled the array.
 */
package com.midezo.backportcore.shared.campfire.client;

import com.midezo.backportcore.shared.campfire.BlockCampfire;
import com.midezo.backportcore.shared.campfire.CampfireContent;
import com.midezo.backportcore.shared.campfire.TileEntityCampfire;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.StateMap;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side registrations for the campfire: its models, the stitched smoke sprites and the
 * renderer for its cooking items.
 */
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
@SideOnly(Side.CLIENT)
public final class CampfireClient
{
    /** Smoke particle sprites, stitched from particle/big_smoke_0..11. */
    static final TextureAtlasSprite[] SMOKE = new TextureAtlasSprite[12];

    private CampfireClient()
    {
    }

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event)
    {
        BlockCampfire campfire = CampfireContent.campfire;
        // With no campfire block, neither handler does anything. No models or renderer are set up
        // and SMOKE stays all null, which stops the big puffs but not the plain smoke.
        if (campfire == null)
        {
            return;
        }
        // The signal fire property does not pick a different model.
        ModelLoader.setCustomStateMapper(campfire, new StateMap.Builder().func_178442_a(BlockCampfire.SIGNAL_FIRE).func_178441_a());
        // Metadata 0 of the block's item maps to the block's own registry name with the inventory
        // variant.
        ModelLoader.setCustomModelResourceLocation(Item.func_150898_a(campfire), 0, new ModelResourceLocation(campfire.getRegistryName(), "inventory"));
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityCampfire.class, new TileEntityCampfireRenderer());
    }

    @SubscribeEvent
    public static void stitch(TextureStitchEvent.Pre event)
    {
        if (CampfireContent.campfire == null)
        {
            return;
        }
        for (int i = 0; i < SMOKE.length; ++i)
        {
            // Each stitch overwrites all twelve entries, so the sprites always come from the map
            // being stitched.
            SMOKE[i] = event.getMap().func_174942_a(new ResourceLocation("backportcore", "particle/big_smoke_" + i));
        }
    }
}
