// Stand-in for net.minecraft.client.renderer.entity.layers.LayerArmorBase (net.minecraft): the armor layer's models; drawing does nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBase;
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
        T model = func_188360_a(slot);
        model.func_178686_a(field_177190_a.func_177087_b());
        model.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
        func_188359_a(model, slot);
    }

    public T func_188360_a(EntityEquipmentSlot slot) {
        return slot == EntityEquipmentSlot.LEGS ? field_177189_c : field_177186_d;
    }

    public static void func_188364_a(RenderLivingBase<?> renderer, EntityLivingBase entity, ModelBase model,
                                     float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                                     float netHeadYaw, float headPitch, float scale) {}

    protected T getArmorModelHook(EntityLivingBase entity, ItemStack stack, EntityEquipmentSlot slot, T model) {
        return model;
    }
}
