/*
 * Registers client-side models and colour handlers for every block listed by SuppliedBlocks. On
 * the model registry event, walls, fences and panes get a mapper that sends all states to one
 * "normal" variant. Fence gates and doors get a state map that leaves one property out of the
 * variant name. Each block whose item shares its registry name gets an inventory model. On the
 * colour events, blocks whose SuppliedBlocks row names a tint get a block colour handler, plus an
 * item colour handler when their item is an ItemBlock; both handlers get their colour from tint().
 */
package com.midezo.backportcore.supply.client;

import com.midezo.backportcore.block.ModernWall;
import com.midezo.backportcore.supply.SuppliedBlocks;
import com.midezo.backportcore.supply.SuppliedShapes;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.StateMap;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.ColorizerGrass;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.biome.BiomeColorHelper;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class SuppliedBlocksClient
{
    /**
     * Fixed colour returned for the "mangrove" tint, whatever the biome or position.
     */
    private static final int MANGROVE = 0x92C648;

    private SuppliedBlocksClient()
    {
    }

    @SubscribeEvent
    public static void models(ModelRegistryEvent event)
    {
        for (Block block : SuppliedBlocks.blocks().values())
        {
            // Every state of these shapes maps to the single "normal" variant, so connection
            // properties never select a separate model and the blockstate file needs only that one
            // variant.
            if (block instanceof ModernWall || block instanceof SuppliedShapes.Fence || block instanceof SuppliedShapes.Pane)
            {
                ModelResourceLocation one = new ModelResourceLocation(block.getRegistryName(), "normal");
                ModelLoader.setCustomStateMapper(block, new StateMapperBase()
                {
                    @Override
                    protected ModelResourceLocation func_178132_a(IBlockState state)
                    {
                        return one;
                    }
                });
            }
            else if (block instanceof BlockFenceGate)
            {
                // Leaves one gate property out of the variant name, so states that differ only in
                // it share a model; doors below get the same treatment with one of their own
                // properties.
                ModelLoader.setCustomStateMapper(block, new StateMap.Builder().func_178442_a(BlockFenceGate.field_176465_b).func_178441_a());
            }
            else if (block instanceof BlockDoor)
            {
                ModelLoader.setCustomStateMapper(block, new StateMap.Builder().func_178442_a(BlockDoor.field_176522_N).func_178441_a());
            }
            Item item = SuppliedBlocks.itemOf(block);
            // An inventory model is set only when the block has a real item (not air) registered
            // under the same name as the block, so items registered under other names keep their
            // own models.
            if (item != Items.field_190931_a && block.getRegistryName() != null && block.getRegistryName().equals(item.getRegistryName()))
            {
                ModelLoader.setCustomModelResourceLocation(item, 0, new ModelResourceLocation(block.getRegistryName(), "inventory"));
            }
        }
    }

    /**
     * Resolves a tint name to a colour. "mangrove" is fixed; otherwise the biome colour at the
     * position is used, or the grass colour for temperature 0.5 and humidity 1.0 when no world or
     * position is given, as for items.
     */
    private static int tint(String tint, IBlockAccess world, BlockPos pos)
    {
        if ("mangrove".equals(tint)) return MANGROVE;
        if (world == null || pos == null) return ColorizerGrass.func_77480_a(0.5D, 1.0D);
        return BiomeColorHelper.func_180286_a(world, pos);
    }

    @SubscribeEvent
    public static void blockColors(ColorHandlerEvent.Block event)
    {
        for (Block block : SuppliedBlocks.blocks().values())
        {
            // Blocks with no row, or with a row whose tint is null, get no colour handler and
            // render untinted.
            String t = SuppliedBlocks.row(block) == null ? null : SuppliedBlocks.row(block).tint;
            if (t != null)
            {
                // The handler captures the tint name and ignores the state and the tint index, so
                // every tinted face of the block gets the same colour.
                event.getBlockColors().func_186722_a((state, world, pos, index) -> tint(t, world, pos), block);
            }
        }
    }

    @SubscribeEvent
    public static void itemColors(ColorHandlerEvent.Item event)
    {
        for (Block block : SuppliedBlocks.blocks().values())
        {
            String t = SuppliedBlocks.row(block) == null ? null : SuppliedBlocks.row(block).tint;
            Item item = SuppliedBlocks.itemOf(block);
            // Only ItemBlock items are tinted, and they are coloured with no world or position, so
            // any tint other than mangrove always gives the fixed grass default.
            if (t != null && item instanceof ItemBlock)
            {
                event.getItemColors().func_186730_a((stack, index) -> tint(t, null, null), item);
            }
        }
    }
}
