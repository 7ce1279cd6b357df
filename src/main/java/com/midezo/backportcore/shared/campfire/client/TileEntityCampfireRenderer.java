/*
 * Renders each non-empty cooking slot of a TileEntityCampfire as a flat item, turned to the side
 * TileEntityCampfire.slotDirection gives for the block's facing and that slot index. The block
 * state is read from the tile's world on every frame. Each item is drawn inside its own push and
 * pop, so one slot's transforms never carry over to the next.
 */
package com.midezo.backportcore.shared.campfire.client;

import com.midezo.backportcore.shared.campfire.BlockCampfire;
import com.midezo.backportcore.shared.campfire.TileEntityCampfire;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws the campfire's cooking items from the tile's {@link TileEntityCampfire#items()}, each
 * lying flat on the logs at its slot.
 */
@SideOnly(Side.CLIENT)
public class TileEntityCampfireRenderer extends TileEntitySpecialRenderer<TileEntityCampfire>
{
    @Override
    public void func_192841_a(TileEntityCampfire tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha)
    {
        IBlockState state = tile.func_145831_w().func_180495_p(tile.func_174877_v());
        if (!(state.func_177230_c() instanceof BlockCampfire))
        {
            // The block can already be gone while its tile entity is still being rendered.
            return;
        }
        EnumFacing facing = state.func_177229_b(BlockCampfire.FACING);
        NonNullList<ItemStack> items = tile.items();
        RenderHelper.func_74519_b(); // enableStandardItemLighting
        for (int i = 0; i < items.size(); ++i)
        {
            ItemStack stack = items.get(i);
            if (stack.func_190926_b())
            {
                continue;
            }
            EnumFacing side = TileEntityCampfire.slotDirection(facing, i);
            GlStateManager.func_179094_E(); // pushMatrix
            // Transforms apply to the item in reverse order. It is scaled to 0.375, shifted by
            // -0.3125 on its own x and y, laid flat, turned towards its side and finally moved to
            // the block centre. Because of this order, the shift follows the slot's rotation,
            // which gives each slot its own spot.
            GlStateManager.func_179137_b(x + 0.5, y + 0.44921875, z + 0.5);
            GlStateManager.func_179114_b(-side.func_185119_l(), 0.0F, 1.0F, 0.0F); // turn towards the slot's side
            GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F); // lay flat
            GlStateManager.func_179137_b(-0.3125, -0.3125, 0.0);
            // A full-size item model comes out 0.375 of a block, or six pixels, across.
            GlStateManager.func_179152_a(0.375F, 0.375F, 0.375F);
            Minecraft.func_71410_x().func_175599_af().func_181564_a(stack, ItemCameraTransforms.TransformType.FIXED);
            GlStateManager.func_179121_F(); // popMatrix
        }
    }
}
