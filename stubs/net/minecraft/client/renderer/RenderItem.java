// Stand-in for net.minecraft.client.renderer.RenderItem (net.minecraft): the item renderer's state and model look-up; drawing does nothing.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class RenderItem {
    public float field_77023_b;
    private final ItemModelMesher field_175059_m;
    private final TextureManager field_175057_n;
    private final ItemColors field_184395_f;

    public RenderItem(TextureManager textureManager, ModelManager modelManager, ItemColors itemColors) {
        this.field_175057_n = textureManager;
        this.field_175059_m = new ItemModelMesher(modelManager);
        this.field_184395_f = itemColors;
    }

    public ItemModelMesher func_175037_a() {
        return field_175059_m;
    }

    /**
     * Draws nothing, unlike Minecraft, which renders the stack's model for the view;
     * func_180450_b, func_184391_a and func_175030_a below are empty too.
     */
    public void func_181564_a(ItemStack stack, ItemCameraTransforms.TransformType transform) {}

    protected static final net.minecraft.util.ResourceLocation field_110798_h =
            new net.minecraft.util.ResourceLocation("textures/misc/enchanted_item_glint.png");

    /** A model drawn in one colour (nothing is drawn). */
    private void func_191965_a(IBakedModel model, int color) {
        // Sends no quads, where Minecraft draws each quad of the model tinted by the colour.
        Tessellator.func_178181_a().func_78381_a();
    }

    /** The enchantment glint: the model twice more in purple, the glint texture sliding two ways with the clock. */
    private void func_191966_a(IBakedModel model) {
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179143_c(514);
        if (this.field_175057_n != null) {
            this.field_175057_n.func_110577_a(field_110798_h);
        }
        GlStateManager.func_179128_n(5890);
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(8.0F, 8.0F, 8.0F);
        float first = (float) (net.minecraft.client.Minecraft.func_71386_F() % 3000L) / 3000.0F / 8.0F;
        GlStateManager.func_179109_b(first, 0.0F, 0.0F);
        GlStateManager.func_179114_b(-50.0F, 0.0F, 0.0F, 1.0F);
        this.func_191965_a(model, -8372020);
        GlStateManager.func_179121_F();
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(8.0F, 8.0F, 8.0F);
        float second = (float) (net.minecraft.client.Minecraft.func_71386_F() % 4873L) / 4873.0F / 8.0F;
        GlStateManager.func_179109_b(-second, 0.0F, 0.0F);
        GlStateManager.func_179114_b(10.0F, 0.0F, 0.0F, 1.0F);
        this.func_191965_a(model, -8372020);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179143_c(515);
        GlStateManager.func_179132_a(true);
    }

    public void func_180450_b(ItemStack stack, int x, int y) {}

    public void func_184391_a(@Nullable EntityLivingBase entity, ItemStack stack, int x, int y) {}

    public void func_175030_a(FontRenderer font, ItemStack stack, int x, int y) {}
}
