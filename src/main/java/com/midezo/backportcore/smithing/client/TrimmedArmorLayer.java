package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.smithing.ArmorTrims;

import java.lang.reflect.Method;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerArmorBase;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The vanilla biped armor layer, with the trim drawn between each slot's armor
 * and its glint.
 */
@SideOnly(Side.CLIENT)
final class TrimmedArmorLayer extends LayerBipedArmor {

    /**
     * Resolved once by method(); failed stops both the lookup and its warning from repeating.
     */
    private static Method renderArmorLayer;
    private static boolean failed;

    private final RenderLivingBase<?> renderer;

    /**
     * Takes over the replaced layer's armor models, so any it set up in place of the defaults are
     * kept.
     */
    TrimmedArmorLayer(RenderLivingBase<?> renderer, LayerBipedArmor original) {
        super(renderer);
        this.renderer = renderer;
        // Use the models of the layer this one replaces.
        this.field_177189_c = original.func_188360_a(EntityEquipmentSlot.LEGS);
        this.field_177186_d = original.func_188360_a(EntityEquipmentSlot.CHEST);
        // The base render skips the glint; it is drawn here after the trim.
        ObfuscationReflectionHelper.setPrivateValue(
                LayerArmorBase.class, this, true, "field_177193_i");
    }

    /**
     * Whether this layer can stand in for the given one: exact vanilla, or a
     * direct subclass that declares nothing but its armor model setup.
     */
    static boolean canReplace(LayerBipedArmor layer) {
        // Without the base render method this layer cannot draw the armor itself.
        if (method() == null) return false;
        Class<?> c = layer.getClass();
        if (c == LayerBipedArmor.class) return true;
        // Only direct subclasses; a deeper chain could change behaviour in a class not looked at
        // here.
        if (c.getSuperclass() != LayerBipedArmor.class) return false;
        for (Method m : c.getDeclaredMethods()) {
            // Synthetic members, such as bridges or lambda bodies, do not count as overrides.
            if (m.isSynthetic()) continue;
            // Either name of the model setup method is allowed; any other declared method refuses.
            if ("initArmor".equals(m.getName()) || "func_177177_a".equals(m.getName())) continue;
            return false;
        }
        return true;
    }

    private static Method method() {
        if (renderArmorLayer == null && !failed) {
            try {
                renderArmorLayer = ObfuscationReflectionHelper.findMethod(
                        LayerArmorBase.class, "func_188361_a", void.class,
                        EntityLivingBase.class,
                        float.class, float.class, float.class, float.class, float.class, float.class,
                        float.class, EntityEquipmentSlot.class);
            } catch (RuntimeException e) {
                // Say so once; the trims then go in a layer of their own.
                failed = true;
                BackportCore.LOGGER.warn(
                        "Armor trims: no renderArmorLayer ({}); trims go in a layer of their own.",
                        e.toString());
            }
        }
        return renderArmorLayer;
    }

    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Per slot: armor, then trim, then glint, so each trim sits under its own slot's glint.
        // Needs renderArmorLayer resolved; only method() looks it up.
        for (EntityEquipmentSlot slot : TrimLayer.ORDER) {
            try {
                renderArmorLayer.invoke(this, entity, limbSwing, limbSwingAmount, partialTicks,
                        ageInTicks, netHeadYaw, headPitch, scale, slot);
            } catch (ReflectiveOperationException e) {
                // Any failure of the reflective call, including one thrown inside it, ends the
                // frame.
                throw new RuntimeException("Armor trims: renderArmorLayer", e);
            }

            ItemStack stack = entity.func_184582_a(slot);
            // The base render has already run for this slot; the rest only concerns armor worn in
            // its own slot.
            if (!(stack.func_77973_b() instanceof ItemArmor)) continue;
            if (((ItemArmor) stack.func_77973_b()).func_185083_B_() != slot) continue;  // a slot mismatch

            ModelBiped plain = func_188360_a(slot);
            // Forge's hook returns plain unless the item supplies its own model.
            ModelBiped model = getArmorModelHook(entity, stack, slot, plain);
            // An armor model of the item's own: show only this slot's parts of it.
            if (model != plain) func_188359_a(model, slot);

            ArmorTrims.Trim trim = ArmorTrims.get(stack);
            if (trim != null && model == plain) {
                // The plain armor model: draw the trim on it.
                TrimLayer.draw(renderer, entity, stack, slot, trim, model,
                        limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
            } else if (trim != null && ArmorTrimsClient.moddedArmor(stack.func_77973_b())) {
                // Modded armor with a model of its own: draw the trim over that model.
                ProjectedTrim.noteBound(stack, slot);
                TrimLayer.drawOver(renderer, entity, stack, slot, trim, model, model,
                        limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
            }

            // The armor's own glint, over the trim.
            if (stack.func_77962_s()) {
                // Same model as the armor, so the glint covers the item's own model when it has
                // one.
                func_188364_a(renderer, entity, model, limbSwing, limbSwingAmount,
                        partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
            }
        }
    }
}
