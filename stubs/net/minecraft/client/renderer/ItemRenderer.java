// Stand-in for net.minecraft.client.renderer.ItemRenderer (net.minecraft): draws held items; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class ItemRenderer {
    private final Minecraft field_78455_a;

    public ItemRenderer(Minecraft mc) {
        this.field_78455_a = mc;
    }

    /**
     * Draws nothing; Minecraft renders the stack with this transform.
     */
    public void func_187462_a(EntityLivingBase entity, ItemStack stack, ItemCameraTransforms.TransformType transform,
                              boolean leftHanded) {}
}
