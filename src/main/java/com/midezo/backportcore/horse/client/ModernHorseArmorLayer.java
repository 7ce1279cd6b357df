package com.midezo.backportcore.horse.client;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.util.BackportCheck;
import com.midezo.backportcore.util.ModOwner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.HorseArmorType;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.Level;

/**
 * Draws horse armor on the modern horse model. The armor is read from the
 * horse's data watcher; an item with no texture that fits the newer model is
 * not drawn.
 *
 * <p>Leather armor is always drawn here, since it is tinted. Other armor is
 * drawn here only when armor counts as a layer: Village &amp; Pillage Backport
 * is asked when it is loaded, otherwise armor is a layer from 1.14 on.
 */
@SideOnly(Side.CLIENT)
class ModernHorseArmorLayer implements LayerRenderer<AbstractHorse> {

    /**
     * Its path starts with "textures/entity/horse/armor/horse_armor_", the prefix modded()
     * accepts, though its namespace is backportcore.
     */
    static final ResourceLocation LEATHER = new ResourceLocation(
            "backportcore", "textures/entity/horse/armor/horse_armor_leather.png");
    static final ResourceLocation NETHERITE = new ResourceLocation(
            "backportcore", "textures/entity/horse/armor/horse_armor_netherite.png");
    /**
     * Read as 0xRRGGBB: 0xA0, 0x65, 0x40 give red 160, green 101, blue 64.
     */
    private static final int LEATHER_DEFAULT = 0xA06540;
    /**
     * EntityHorse's armor data parameter, looked up once by reflection; null
     * when it could not be found.
     */
    @Nullable
    private static DataParameter<ItemStack> armorStack;
    /**
     * Set before the lookup is tried, so a failed lookup is neither retried nor logged again.
     */
    private static boolean looked;
    /**
     * Items already reported as unfit; never cleared, so each item is logged once per run.
     */
    private static final Set<Item> UNFIT = new HashSet<>();

    private final ModernHorseRender renderer;
    private final ModernHorseModel model = new ModernHorseModel(0.1F);

    ModernHorseArmorLayer(ModernHorseRender renderer) {
        this.renderer = renderer;
    }

    @Override
    public void func_177141_a(AbstractHorse entity, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw,
                              float headPitch, float scale) {
        // Only EntityHorse has the armor parameter read below; other horses draw no armor here.
        if (!(entity instanceof EntityHorse)) {
            return;
        }
        EntityHorse horse = (EntityHorse) entity;
        ItemStack armor = armor(horse);
        ResourceLocation texture = texture(horse, armor);
        // Leather is always drawn here; other armor only while armor is a layer.
        if (texture == null || (texture != LEATHER && !asLayer())) {
            return;
        }

        model.func_178686_a(renderer.func_177087_b());
        model.func_78086_a(horse, limbSwing, limbSwingAmount, partialTicks);
        renderer.func_110776_a(texture);
        if (texture == LEATHER) {
            int color = leatherColor(armor);
            // Each byte is scaled to 0..1; the default 0xA06540 gives 160/255 ≈ 0.63, 101/255 ≈
            // 0.40, 64/255 ≈ 0.25.
            GlStateManager.func_179131_c(
                    ((color >> 16) & 0xff) / 255.0F, ((color >> 8) & 0xff) / 255.0F,
                    (color & 0xff) / 255.0F, 1.0F);
        } else {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }
        model.func_78088_a(horse, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw,
                headPitch, scale);
        // Back to white, so the leather tint set above does not carry over to what is drawn next.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Village & Pillage Backport's answer to whether horse armor is a layer, if it can be asked. */
    private static Method villageArmorLayer;
    private static boolean villageLooked;

    static boolean asLayer() {
        if (!villageLooked) {
            // Flagged first, so a missing class or method is looked up and logged only once.
            villageLooked = true;
            if (Loader.isModLoaded("villagerbackport")) {
                try {
                    villageArmorLayer = Class
                            .forName("com.midezo.villagerbackport.mechanics.client.HorseArmorClient")
                            .getMethod("active");
                } catch (ReflectiveOperationException | RuntimeException e) {
                    BackportCheck.failedOnce("horse-armor-layer",
                            "horse armor: could not ask Village & Pillage Backport whether horse armor is a layer; it is, as in 1.14",
                            e);
                }
            }
        }
        if (villageArmorLayer != null) {
            try {
                // A null or non-Boolean answer throws inside this try and counts as a failure.
                return (Boolean) villageArmorLayer.invoke(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // After one failed call the answer always comes from the installed version
                // instead.
                villageArmorLayer = null;
            }
        }
        // Without Village & Pillage Backport to ask, armor is a layer from 1.14 on.
        return Presentation.installedNewest().isAtLeast("1.14");
    }

    /** The newer horse model's own armor texture for this armor, or null to wear none. */
    @Nullable
    static ResourceLocation texture(EntityHorse horse, ItemStack armor) {
        HorseArmorType type;
        // An empty slot falls back to the armor type the horse reports.
        if (armor.func_190926_b()) {
            type = horse.func_184783_dl();
        } else {
            Item item = armor.func_77973_b();
            if (item == Items.field_151138_bX) {
                type = HorseArmorType.IRON;
            } else if (item == Items.field_151136_bY) {
                type = HorseArmorType.GOLD;
            } else if (item == Items.field_151125_bZ) {
                type = HorseArmorType.DIAMOND;
            } else {
                // Leather and netherite are matched by registry path alone, whatever namespace the
                // item has.
                if (item.getRegistryName() != null
                        && "leather_horse_armor".equals(item.getRegistryName().func_110623_a())) {
                    return LEATHER;
                }
                if (item.getRegistryName() != null
                        && "netherite_horse_armor".equals(item.getRegistryName().func_110623_a())) {
                    return NETHERITE;
                }
                // Other items name their own texture; only one that fits this model is drawn.
                return modded(horse, armor);
            }
        }
        switch (type) {
            case IRON:
                return vanilla("iron");
            case GOLD:
                return vanilla("gold");
            case DIAMOND:
                return vanilla("diamond");
            // Any other type the horse reports means no armor is drawn.
            default:
                return null;
        }
    }

    private static ResourceLocation vanilla(String material) {
        return new ResourceLocation(
                "textures/entity/horse/armor/horse_armor_" + material + ".png");
    }

    /**
     * A modded armor piece's own texture when it is one of minecraft's horse
     * armor textures, or null otherwise. Textures that do not fit are logged
     * once per item and not drawn.
     */
    @Nullable
    private static ResourceLocation modded(EntityLiving horse, ItemStack armor) {
        String declared = armor.func_77973_b().getHorseArmorTexture(horse, armor);
        if (declared == null) {
            return null;
        }
        ResourceLocation texture = new ResourceLocation(declared);
        // A texture with no namespace reads as minecraft, so
        // "textures/entity/horse/armor/horse_armor_iron.png" is accepted as is.
        if ("minecraft".equals(texture.func_110624_b())
                && texture.func_110623_a().startsWith("textures/entity/horse/armor/horse_armor_")) {
            return texture;
        }
        // add() is false for an item seen before, which keeps the log to one line per item.
        if (UNFIT.add(armor.func_77973_b())) {
            BackportCheck.log(Level.INFO, "horse-armor:" + armor.func_77973_b().getRegistryName(),
                    "horse armor " + armor.func_77973_b().getRegistryName() + " from "
                    + ModOwner.ofClass(armor.func_77973_b().getClass())
                    + " has a texture for 1.12.2's horse model (" + declared
                    + "), which does not fit the newer one; Backport Core does not draw it on the newer horse model. Turn off Core's modern textures to see it.");
        }
        return null;
    }

    private static int leatherColor(ItemStack armor) {
        NBTTagCompound tag = armor.func_77978_p();
        // display must be a compound (NBT type 10) holding an int (type 3) color; anything else
        // uses the default.
        if (tag != null && tag.func_150297_b("display", 10)
                && tag.func_74775_l("display").func_150297_b("color", 3)) {
            return tag.func_74775_l("display").func_74762_e("color");
        }
        return LEATHER_DEFAULT;
    }

    static ItemStack armor(EntityHorse horse) {
        if (!looked) {
            // Set before the lookup so it runs once; on failure armorStack stays null for the rest
            // of the run.
            looked = true;
            try {
                Field field = ReflectionHelper.findField(EntityHorse.class,
                        "HORSE_ARMOR_STACK");
                field.setAccessible(true);
                armorStack = (DataParameter<ItemStack>) field.get(null);
            } catch (Exception e) {
                BackportCheck.failedOnce("horse-armor-stack",
                        "horse armor: no HORSE_ARMOR_STACK on EntityHorse; only vanilla armor types are drawn on the newer horse model",
                        e);
            }
        }
        // With no parameter the slot reads as empty, so texture() falls back to the armor type the
        // horse reports.
        return armorStack == null ? ItemStack.field_190927_a
                : horse.func_184212_Q().func_187225_a(armorStack);
    }

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
