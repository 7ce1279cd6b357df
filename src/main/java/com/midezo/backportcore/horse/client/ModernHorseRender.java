package com.midezo.backportcore.horse.client;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.LayeredTexture;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Draws a horse on the body and head shared by the horse and its variants. */
@SideOnly(Side.CLIENT)
public class ModernHorseRender extends RenderLiving<AbstractHorse> {

    static final String[] COATS = {
            "white", "creamy", "chestnut", "brown", "black", "gray", "darkbrown"};
    static final String[] MARKINGS = {
            null, "white", "whitefield", "whitedots", "blackdots"};

    private final float scale;
    /** A variant may have one texture of its own, not one a horse's variety picks. */
    private final ResourceLocation fixed;

    public ModernHorseRender(RenderManager manager, ModernHorseModel model, float scale,
                             ResourceLocation fixed) {
        super(manager, model, 0.75F);
        this.scale = scale;
        this.fixed = fixed;
        // Only renderers without a fixed texture draw armor.
        if (fixed == null) {
            func_177094_a(new ModernHorseArmorLayer(this));
        }
    }

    @Override
    protected void func_77041_b(AbstractHorse entity, float partialTickTime) {
        GlStateManager.func_179152_a(scale, scale, scale);
        super.func_77041_b(entity, partialTickTime);
    }

    @Override
    protected ResourceLocation func_110775_a(AbstractHorse entity) {
        // A variant with its own texture always shows it, with no baked armor.
        if (fixed != null || !(entity instanceof EntityHorse)) {
            return fixed;
        }
        EntityHorse horse = (EntityHorse) entity;
        // When armor is not a layer it is baked into the body texture; leather
        // stays with the armor layer, which tints it.
        ResourceLocation armor = null;
        // Armor is baked into the body only when the armor layer will not draw it, so non-leather
        // armor is never drawn twice.
        if (!ModernHorseArmorLayer.asLayer()) {
            armor = ModernHorseArmorLayer.texture(horse, ModernHorseArmorLayer.armor(horse));
            if (armor == ModernHorseArmorLayer.LEATHER) {
                armor = null;
            }
        }
        return layered(horse.func_110202_bQ(), armor);
    }

    /**
     * One texture is registered per key and kept for the run; later lookups reuse it.
     */
    private static final Map<String, ResourceLocation> LAYERED = new HashMap<>();

    /** A texture put together from one base coat, its spots and an armor piece. */
    static ResourceLocation layered(int variant, @Nullable ResourceLocation armor) {
        // The mask keeps the index non-negative and the modulo keeps it in range; variant 0x0203
        // gives coat 3 "brown" and markings 2 "whitefield".
        int coat = (variant & 0xFF) % COATS.length;
        int markings = ((variant & 0xFF00) >> 8) % MARKINGS.length;
        // The first byte is a base coat, the second a set of markings; a texture
        // built from them and an armor piece is built once, not every frame.
        String key = COATS[coat] + "/" + (markings == 0 ? "none" : MARKINGS[markings])
                + (armor == null ? "" : "/" + armor.func_110623_a()
                        .replace("textures/entity/horse/armor/", "").replace(".png", ""));
        ResourceLocation location = LAYERED.get(key);
        if (location == null) {
            location = new ResourceLocation("backportcore", "horse/" + key);
            // Markings index 0 is null, so that texture has no markings layer.
            String marking = MARKINGS[markings] == null ? null
                    : "textures/entity/horse/horse_markings_" + MARKINGS[markings] + ".png";
            Minecraft.func_71410_x().func_110434_K().func_110579_a(location, new LayeredTexture(
                    "textures/entity/horse/horse_" + COATS[coat] + ".png", marking,
                    armor == null ? null : armor.toString()));
            LAYERED.put(key, location);
        }
        return location;
    }

    @Override
    protected void func_110827_b(AbstractHorse entity, double x, double y, double z,
                                 float entityYaw, float partialTicks) {
    }
}
