/*
 * Registers client rendering for the supplied tile entities and their blocks, and spawns the flame
 * particles they use. Forge calls models on the model registry event, which binds each tile class
 * to its renderer and attaches state mappers and item renderers. Forge calls stitch on each
 * texture stitch event, which stores the two flame sprites in static fields. flame reads those
 * fields, so it spawns nothing until stitch has run for the matching map.
 */
package com.midezo.backportcore.supply.tile.client;

import com.midezo.backportcore.shared.campfire.BlockCampfire;
import com.midezo.backportcore.supply.SuppliedBlocks;
import com.midezo.backportcore.supply.tile.SuppliedArchaeology;
import com.midezo.backportcore.supply.tile.SuppliedContainers;
import com.midezo.backportcore.supply.tile.SuppliedFurniture;
import com.midezo.backportcore.supply.tile.SuppliedLights;
import com.midezo.backportcore.supply.tile.SuppliedSigns;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleFlame;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.StateMap;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client half of the supplied tile entities: binds their renderers, sets up
 * their state mappers and item renderers, and stitches the flame sprites used
 * by {@link #flame}.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class SuppliedTilesClient {

    /**
     * Sprite stored by stitch for soul flames; it stays null until the matching stitch event
     * fires, and flame treats null as not ready.
     */
    private static TextureAtlasSprite soulFlame;
    /**
     * Copper counterpart of soulFlame, set in the same stitch call and read by flame when soul is
     * false.
     */
    private static TextureAtlasSprite copperFlame;

    private SuppliedTilesClient() {
    }

    @SubscribeEvent
    public static void models(ModelRegistryEvent event) {
        ClientRegistry.bindTileEntitySpecialRenderer(SuppliedSigns.Tile.class, new SignTextRenderer());
        ClientRegistry.bindTileEntitySpecialRenderer(SuppliedContainers.CopperChestTile.class,
                new SuppliedTileRenderers.CopperChest());
        ClientRegistry.bindTileEntitySpecialRenderer(SuppliedArchaeology.PotTile.class, new SuppliedTileRenderers.Pot());
        ClientRegistry.bindTileEntitySpecialRenderer(SuppliedFurniture.BellTile.class, new SuppliedTileRenderers.Bell());
        ClientRegistry.bindTileEntitySpecialRenderer(SuppliedFurniture.LecternTile.class,
                new SuppliedTileRenderers.LecternBook());
        ClientRegistry.bindTileEntitySpecialRenderer(SuppliedFurniture.ShelfTile.class,
                new SuppliedTileRenderers.Shelf());
        // One renderer instance is shared by the items of every copper chest and pot block found
        // in the loop below.
        final SuppliedTileRenderers.Items itemRenderer = new SuppliedTileRenderers.Items();
        // The checks form one if/else chain, so each block gets at most one mapper; blocks of none
        // of these types keep the default mapping.
        for (Block block : SuppliedBlocks.blocks().values()) {
            if (block instanceof SuppliedFurniture.Lectern) {
                // Lectern and soul campfire blocks get a builder-made state map given the listed
                // properties: HAS_BOOK and POWERED for the lectern, only SIGNAL_FIRE for the
                // campfire.
                ModelLoader.setCustomStateMapper(block, new StateMap.Builder()
                        .func_178442_a(new IProperty[]{SuppliedFurniture.Lectern.HAS_BOOK,
                                SuppliedFurniture.Lectern.POWERED}).func_178441_a());
            } else if (block instanceof SuppliedLights.SoulCampfire) {
                ModelLoader.setCustomStateMapper(block, new StateMap.Builder()
                        .func_178442_a(new IProperty[]{BlockCampfire.SIGNAL_FIRE}).func_178441_a());
            } else if (block instanceof SuppliedContainers.CopperChest || block instanceof SuppliedArchaeology.Pot) {
                // Every state maps to the single "normal" model; the item is
                // drawn by the tile-entity item renderer.
                final ModelResourceLocation one = new ModelResourceLocation(block.getRegistryName(), "normal");
                // The anonymous mapper ignores the state and returns the one location built above,
                // so any state of a copper chest or pot resolves to its registry name with the
                // normal variant.
                ModelLoader.setCustomStateMapper(block, new StateMapperBase() {
                    @Override
                    protected ModelResourceLocation func_178132_a(IBlockState state) {
                        return one;
                    }
                });
                // The item is looked up separately and may be null or equal to
                // Items.field_190931_a; only other items get the shared renderer.
                Item item = SuppliedBlocks.itemOf(block);
                if (item != null && item != Items.field_190931_a) {
                    item.setTileEntityItemStackRenderer(itemRenderer);
                }
            }
        }
    }

    @SubscribeEvent
    public static void stitch(TextureStitchEvent.Pre event) {
        // Only a stitch event whose map is the same instance as the one the Minecraft call returns
        // stores sprites; events for other maps leave both fields unchanged.
        if (event.getMap() == Minecraft.func_71410_x().func_147117_R()) {
            soulFlame = event.getMap().func_174942_a(
                    new ResourceLocation("backportcore", "particle/modern/soul_fire_flame"));
            copperFlame = event.getMap().func_174942_a(
                    new ResourceLocation("backportcore", "particle/modern/copper_fire_flame"));
        }
    }

    /**
     * Spawns one soul or copper flame particle at the given point.
     */
    public static void flame(World world, double x, double y, double z, boolean soul) {
        TextureAtlasSprite sprite = soul ? soulFlame : copperFlame;
        if (sprite == null) {
            return; // stitch not yet run
        }
        net.minecraft.client.Minecraft.func_71410_x().field_71452_i
                .func_78873_a(new Flame(world, x, y, z, sprite));
    }

    /** {@link ParticleFlame} drawing a stitched sprite. */
    private static final class Flame extends ParticleFlame {

        /**
         * Kept so func_70537_b can tell whether a sprite was given; flame is the only caller and
         * never passes null.
         */
        private TextureAtlasSprite sprite;

        Flame(World world, double x, double y, double z, TextureAtlasSprite sprite) {
            // All three speed arguments are zero; flame offers no way to give the particle a
            // starting velocity.
            super(world, x, y, z, 0.0D, 0.0D, 0.0D);
            this.sprite = sprite;
            func_187117_a(sprite);
        }

        @Override
        public int func_70537_b() {
            // Returns 1 when a sprite is held and 0 otherwise; because flame checks for null
            // first, every particle made here returns 1.
            return this.sprite == null ? 0 : 1;
        }
    }
}
