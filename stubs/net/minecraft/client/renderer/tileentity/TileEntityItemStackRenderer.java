// Stand-in for net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer (net.minecraft): draws item stacks of tile blocks; does nothing.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.item.ItemStack;

public class TileEntityItemStackRenderer {
    public static TileEntityItemStackRenderer field_147719_a = new TileEntityItemStackRenderer();

    public void func_179022_a(ItemStack stack) {
        func_192838_a(stack, 1.0F);
    }

    public void func_192838_a(ItemStack stack, float partialTicks) {}
}
