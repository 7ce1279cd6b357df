/*
 * Draws armor trims as an extra entity layer over the armor layer it wraps. For each worn armor
 * piece in ORDER that has a trim, it takes the model the wrapped armor layer would draw, copies
 * the renderer's pose and animation into it, shows only the slot's parts and draws it again with
 * the trim texture. Armor whose item supplies its own model goes through drawOver(), which tries
 * ProjectedTrim first and otherwise uses a shared inflated biped model. Reflected members are
 * cached in static fields shared by every instance, and one reflective failure switches both calls
 * to their fallbacks.
 */
package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.smithing.ArmorTrims;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerArmorBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws the trims of an entity's worn armor over its armor layer.
 */
@SideOnly(Side.CLIENT)
final class TrimLayer implements LayerRenderer<EntityLivingBase> {

    /** The slots in the order their trims are drawn. */
    static final EntityEquipmentSlot[] ORDER = {EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS,
            EntityEquipmentSlot.FEET, EntityEquipmentSlot.HEAD};

    /**
     * The entity renderer whose main model gives the pose attributes and which binds trim
     * textures.
     */
    private final RenderLivingBase<?> renderer;
    /**
     * The wrapped armor layer, whose slot models and protected hooks decide the model the trim is
     * drawn on.
     */
    private final LayerArmorBase<?> armor;

    /**
     * Found on first use and shared by every TrimLayer instance.
     */
    @Nullable private static Method hookMethod, visibleMethod;
    /** Set once either reflective call fails; both then take their fallbacks. */
    private static boolean reflectFailed;

    /** How far the outer models sit outside the vanilla armor models. */
    static final float OVER = 0.25F;

    TrimLayer(RenderLivingBase<?> renderer, LayerArmorBase<?> armor) {
        this.renderer = renderer;
        this.armor = armor;
    }

    LayerArmorBase<?> armor() {
        return armor;
    }

    /**
     * A piece is skipped when its item is not armor for that slot, has no trim, the slot model is
     * not a biped, or it has its own model but is not known modded armor.
     */
    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        for (EntityEquipmentSlot slot : ORDER) {
            ItemStack stack = entity.func_184582_a(slot);
            if (!(stack.func_77973_b() instanceof ItemArmor) || ((ItemArmor) stack.func_77973_b()).func_185083_B_() != slot) {
                continue;
            }
            ArmorTrims.Trim trim = ArmorTrims.get(stack);
            if (trim == null) {
                continue;
            }
            Object slotModel = armor.func_188360_a(slot);
            if (!(slotModel instanceof ModelBiped)) {
                continue;
            }
            ModelBiped plain = (ModelBiped) slotModel;
            ModelBiped item = ForgeHooksClient.getArmorModel(entity, stack, slot, plain);
            // Forge hands back the plain model unless the item supplies its own, so a reference
            // comparison marks armor with a custom model.
            boolean own = item != plain;
            // Armor with its own model is trimmed only when it is known modded armor.
            if (own && !ArmorTrimsClient.moddedArmor(stack.func_77973_b())) {
                continue;
            }
            // The model the armor layer itself would draw, through its protected hook.
            ModelBase drawn = hook(armor, entity, stack, slot, plain);
            // Set up in the armor layer's own order (main model attributes, living animations,
            // then slot visibility), so the trim lines up with the armor drawn before it.
            drawn.func_178686_a(renderer.func_177087_b());
            drawn.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
            slotVisible(armor, drawn, slot);
            if (own) {
                drawOver(renderer, entity, stack, slot, trim, item, drawn, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
            } else {
                draw(renderer, entity, stack, slot, trim, drawn, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
            }
        }
    }

    /** The armor layer's getArmorModelHook, or Forge's armor model when it cannot be called. */
    private static ModelBase hook(LayerArmorBase<?> layer, EntityLivingBase entity, ItemStack stack,
                                  EntityEquipmentSlot slot, ModelBiped plain) {
        // Skipped after any reflective failure; otherwise the method, found by its declared name,
        // is cached on first use.
        if (!reflectFailed) {
            try {
                if (hookMethod == null) {
                    hookMethod = LayerArmorBase.class.getDeclaredMethod("getArmorModelHook",
                            EntityLivingBase.class, ItemStack.class, EntityEquipmentSlot.class, ModelBase.class);
                    hookMethod.setAccessible(true);
                }
                Object hooked = hookMethod.invoke(layer, entity, stack, slot, plain);
                // A result that is not a ModelBase, such as null, falls through to Forge's model
                // without marking a failure.
                if (hooked instanceof ModelBase) {
                    return (ModelBase) hooked;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                reflectFailed = true;
            }
        }
        return ForgeHooksClient.getArmorModel(entity, stack, slot, plain);
    }

    /** The armor layer's own slot visibility, or {@link #visible} when it cannot be called. */
    private static void slotVisible(LayerArmorBase<?> layer, ModelBase model, EntityEquipmentSlot slot) {
        // A failure here sets reflectFailed, which also stops hook() from reflecting, and falls
        // back to visible().
        if (!reflectFailed) {
            try {
                if (visibleMethod == null) {
                    visibleMethod = ObfuscationReflectionHelper.findMethod(LayerArmorBase.class,
                            "func_188359_a", void.class, ModelBase.class, EntityEquipmentSlot.class);
                }
                visibleMethod.invoke(layer, model, slot);
                return;
            } catch (ReflectiveOperationException | RuntimeException e) {
                reflectFailed = true;
            }
        }
        // Only a biped model can take the fallback; any other model keeps its visibility as it
        // stands.
        if (model instanceof ModelBiped) {
            visible((ModelBiped) model, slot);
        }
    }

    /** Draws the trim on a model that is already set up and visible for this slot. */
    static void draw(RenderLivingBase<?> renderer, EntityLivingBase entity, ItemStack stack,
                     EntityEquipmentSlot slot, ArmorTrims.Trim trim, ModelBase model,
                     float limbSwing, float limbSwingAmount, float ageInTicks,
                     float netHeadYaw, float headPitch, float scale) {
        // The leg slot asks for the leggings form of the trim texture.
        renderer.func_110776_a(ArmorTrimsClient.armorTexture(trim, stack, slot == EntityEquipmentSlot.LEGS));
        GlStateManager.func_179131_c(1, 1, 1, 1);
        // Decal patterns get a depth offset toward the viewer so they show over the armor surface
        // they lie on, and it is reset after this one draw.
        if (trim.pattern.decal) {
            GlStateManager.func_179088_q();
            GlStateManager.func_179136_a(-1, -10);
        }
        model.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        if (trim.pattern.decal) {
            GlStateManager.func_179136_a(0, 0);
            GlStateManager.func_179113_r();
        }
    }

    /**
     * Created together on first use and shared by all layers; each draw poses them again, so they
     * carry no entity state between calls.
     */
    private static ModelBiped outerArmor, outerLeggings;

    /**
     * Trims armor that has its own model: projected onto that model where
     * {@link ProjectedTrim} can, else drawn on a plain biped model outside the armor.
     */
    static void drawOver(RenderLivingBase<?> renderer, EntityLivingBase entity, ItemStack stack,
                         EntityEquipmentSlot slot, ArmorTrims.Trim trim, @Nullable ModelBiped own, ModelBase drawn,
                         float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                         float netHeadYaw, float headPitch, float scale) {
        // own may be null; ProjectedTrim returning true means the trim is already drawn.
        if (own != null && ProjectedTrim.draw(own, drawn, entity, stack, slot, trim, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale)) {
            return;
        }
        if (outerArmor == null) {
            // Inflations 1.25 and 0.75 are each OVER past the vanilla armor models' 1.0 and 0.5,
            // so the trim shell sits outside the plain armor shell.
            outerArmor = new ModelBiped(1.25f);
            outerLeggings = new ModelBiped(0.75f);
        }
        ModelBiped model = slot == EntityEquipmentSlot.LEGS ? outerLeggings : outerArmor;
        model.func_178686_a(renderer.func_177087_b());
        model.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
        visible(model, slot);
        draw(renderer, entity, stack, slot, trim, model, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
    }

    /**
     * Shows only the parts of the model that this slot covers.
     */
    static void visible(ModelBiped model, EntityEquipmentSlot slot) {
        // Hides every part first, so parts shown for an earlier slot do not carry over; a slot
        // outside the four cases leaves the model fully hidden.
        model.func_178719_a(false);
        switch (slot) {
            // Head shows head and headwear, chest the body and both arms, legs the body and both
            // legs, feet only the legs.
            case HEAD:
                model.field_78116_c.field_78806_j = true;
                model.field_178720_f.field_78806_j = true;
                break;
            case CHEST:
                model.field_78115_e.field_78806_j = true;
                model.field_178723_h.field_78806_j = true;
                model.field_178724_i.field_78806_j = true;
                break;
            case LEGS:
                model.field_78115_e.field_78806_j = true;
                model.field_178721_j.field_78806_j = true;
                model.field_178722_k.field_78806_j = true;
                break;
            case FEET:
                model.field_178721_j.field_78806_j = true;
                model.field_178722_k.field_78806_j = true;
                break;
            default:
                break;
        }
    }

    /**
     * This layer does not ask the renderer to combine it with the entity's damage tint.
     */
    @Override
    public boolean func_177142_b() {
        return false;
    }

}
