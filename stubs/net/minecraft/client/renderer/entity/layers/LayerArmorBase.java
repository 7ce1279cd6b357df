// Stand-in for net.minecraft.client.renderer.entity.layers.LayerArmorBase (net.minecraft): the armor layer's models; drawing does nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;

public abstract class LayerArmorBase<T extends ModelBase> implements LayerRenderer<EntityLivingBase> {
    protected T field_177189_c;
    protected T field_177186_d;
    private final RenderLivingBase<?> field_177190_a;
    private boolean field_177193_i;

    public LayerArmorBase(RenderLivingBase<?> renderer) {
        this.field_177190_a = renderer;
        func_177177_a();
    }

    protected abstract void func_177177_a();

    protected abstract void func_188359_a(T model, EntityEquipmentSlot slot);

    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        func_188361_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale, EntityEquipmentSlot.CHEST);
        func_188361_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale, EntityEquipmentSlot.LEGS);
        func_188361_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale, EntityEquipmentSlot.FEET);
        func_188361_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale, EntityEquipmentSlot.HEAD);
    }

    @Override
    public boolean func_177142_b() {
        return false;
    }

    /** Poses the slot's model like the entity's main model; nothing is drawn. */
    private void func_188361_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks,
                               float ageInTicks, float netHeadYaw, float headPitch, float scale, EntityEquipmentSlot slot) {
        // Posed for every slot whether or not armour is worn, and without the Forge model hook;
        // vanilla does this only for armour made for that slot, then binds its texture and draws
        // it, with the glint when enchanted.
        T model = func_188360_a(slot);
        model.func_178686_a(field_177190_a.func_177087_b());
        model.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
        func_188359_a(model, slot);
    }

    public T func_188360_a(EntityEquipmentSlot slot) {
        return slot == EntityEquipmentSlot.LEGS ? field_177189_c : field_177186_d;
    }

    protected static final net.minecraft.util.ResourceLocation field_177188_b =
            new net.minecraft.util.ResourceLocation("textures/misc/enchanted_item_glint.png");

    /** The armour glint: the model twice more in purple, the glint texture sliding with the entity's age (nothing is drawn). */
    public static void func_188364_a(RenderLivingBase<?> renderer, EntityLivingBase entity, ModelBase model,
                                     float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                                     float netHeadYaw, float headPitch, float scale) {
        float time = (float) entity.field_70173_aa + partialTicks;
        renderer.func_110776_a(field_177188_b);
        // Unlike vanilla, no fog colour switch, lighting change or additive blend function is set
        // around the two passes.
        GlStateManager.func_179147_l();
        GlStateManager.func_179143_c(514);
        GlStateManager.func_179132_a(false);
        for (int i = 0; i < 2; ++i) {
            GlStateManager.func_179131_c(0.38F, 0.19F, 0.608F, 1.0F);
            GlStateManager.func_179128_n(5890);
            GlStateManager.func_179096_D();
            GlStateManager.func_179152_a(0.33333334F, 0.33333334F, 0.33333334F);
            GlStateManager.func_179114_b(30.0F - (float) i * 60.0F, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179109_b(0.0F, time * (0.001F + (float) i * 0.003F) * 20.0F, 0.0F);
            GlStateManager.func_179128_n(5888);
            model.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        }
        GlStateManager.func_179128_n(5890);
        GlStateManager.func_179096_D();
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179143_c(515);
        GlStateManager.func_179084_k();
    }

    protected T getArmorModelHook(EntityLivingBase entity, ItemStack stack, EntityEquipmentSlot slot, T model) {
        return model;
    }
}
