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
import net.minecraft.world.World;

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

    public IBakedModel func_184393_a(ItemStack stack, @Nullable World world, @Nullable EntityLivingBase entity) {
        IBakedModel model = field_175059_m.func_178089_a(stack);
        IBakedModel picked = model.func_188617_f().handleItemState(model, stack, world, entity);
        return picked == null ? model : picked;
    }

    public void func_181564_a(ItemStack stack, ItemCameraTransforms.TransformType transform) {}

    public void func_180450_b(ItemStack stack, int x, int y) {}

    public void func_184391_a(@Nullable EntityLivingBase entity, ItemStack stack, int x, int y) {}

    public void func_175042_a(ItemStack stack, int x, int y) {}

    public void func_175030_a(FontRenderer font, ItemStack stack, int x, int y) {}

    public void func_180453_a(FontRenderer font, ItemStack stack, int x, int y, @Nullable String text) {}
}
