package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.google.common.collect.Ordering;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.client.resources.I18n;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/**
 * The active potion effects drawn beside the inventory, each on its own
 * background, when that revision is on; otherwise vanilla's own effects.
 */
@SideOnly(Side.CLIENT)
public final class InventoryEffects {

    private static final ResourceLocation INVENTORY =
            new ResourceLocation("textures/gui/container/inventory.png");

    /**
     * Background sprites, used when the resource packs provide them; otherwise
     * the background is cut from the inventory texture.
     */
    static final String SPRITE =
            "textures/gui/sprites/container/inventory/effect_background.png";
    static final String SPRITE_AMBIENT =
            "textures/gui/sprites/container/inventory/effect_background_ambient.png";
    static final String SPRITE_LARGE =
            "textures/gui/sprites/container/inventory/effect_background_large.png";
    static final String SPRITE_SMALL =
            "textures/gui/sprites/container/inventory/effect_background_small.png";

    private static Method vanilla;

    private InventoryEffects() {}

    /**
     * Render the effects beside the inventory, or vanilla's
     * {@code drawActivePotionEffects} when that revision is off.
     */
    public static void draw(InventoryEffectRenderer gui) {
        if (!VanillaRevisions.effectsBesideInventory()) {
            drawVanilla(gui);
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        // LWJGL gives raw display pixels with the origin at the bottom left, so both axes are
        // scaled to GUI units and Y is flipped. With a display 480 high and a GUI 240 high, a raw
        // Y of 0 becomes 240 - 0 - 1 = 239.
        int mouseX = Mouse.getX() * gui.field_146294_l / mc.field_71443_c;
        int mouseY = gui.field_146295_m - Mouse.getY() * gui.field_146295_m / mc.field_71440_d - 1;
        render(gui, mc, mouseX, mouseY);
    }

    private static void drawVanilla(InventoryEffectRenderer gui) {
        try {
            if (vanilla == null) {
                vanilla = ReflectionHelper.findMethod(
                        InventoryEffectRenderer.class, "drawActivePotionEffects", "func_147044_g");
            }
            // If the lookup fails, the method stays null, so it is retried on the next call.
            // Failures are logged, and no effects are drawn then.
            vanilla.invoke(gui);
        } catch (Exception e) {
            BackportCore.LOGGER.error("Inventory effects: vanilla's drawActivePotionEffects failed", e);
        }
    }

    /**
     * Whether there is room for the effects right of the inventory: at least
     * one 32 pixel wide background.
     */
    public static boolean canSeeEffects(GuiContainer gui) {
        return gui.field_146294_l - (gui.getGuiLeft() + gui.getXSize() + 2) >= 32;
    }

    private static List<PotionEffect> shown(Minecraft mc) {
        Collection<PotionEffect> active = mc.field_71439_g.func_70651_bq();
        List<PotionEffect> shown = new ArrayList<>();
        // Sorting gives areas and render the same order, so index i means the same effect in both.
        for (PotionEffect e : Ordering.natural().sortedCopy(active)) {
            if (e.func_188419_a().shouldRender(e)) {
                shown.add(e);
            }
        }
        return shown;
    }

    /** The widest background the available space allows; 32 when only the icon fits. */
    static int maxWidth(int available) {
        // With 200 pixels free, the width is 193 when fitting text, leaving a 7 pixel margin, and
        // 120 otherwise. Below 120 pixels only the 32 pixel icon column is used.
        return available >= 120 ? VanillaRevisions.effectsFitText() ? available - 7 : 120 : 32;
    }

    /** The width of an effect's background, sized to its text and capped at {@code maxWidth}. */
    static int width(FontRenderer font, PotionEffect effect, int maxWidth) {
        if (!VanillaRevisions.effectsFitText()) {
            return maxWidth;
        }
        String name = name(effect);
        String duration = net.minecraft.potion.Potion.func_188410_a(effect, 1.0f);
        // The width is 32 for the icon, plus the wider of the two text lines, plus 7 of padding. A
        // name 50 wide and a duration 30 wide give min(maxWidth, 89).
        return Math.min(maxWidth, Math.max(32 + font.func_78256_a(name) + 7, 32 + font.func_78256_a(duration) + 7));
    }

    /**
     * The background of each shown effect as {@code {x, y, width, height}}.
     * Empty while the inventory is not drawing the effects beside it.
     */
    public static int[] areas(InventoryEffectRenderer gui) {
        Minecraft mc = Minecraft.func_71410_x();
        if (!VanillaRevisions.effectsBesideInventory()
                || mc.field_71439_g == null
                || !drawsEffects(gui)) {
            return new int[0];
        }
        int x = gui.getGuiLeft() + gui.getXSize() + 2;
        int available = gui.field_146294_l - x;
        List<PotionEffect> shown = shown(mc);
        // These are the same checks render makes before drawing, so an empty result means nothing
        // was drawn.
        if (shown.isEmpty() || available < 32) {
            return new int[0];
        }
        // This must match the step in render so each area lines up with its drawn background. With
        // 7 effects the step is 132 / 6 = 22, so the last one starts 132 pixels down, the same
        // place as the fifth at the usual 33 pixel step.
        int step = shown.size() > 5 ? 132 / (shown.size() - 1) : 33;
        int maxWidth = maxWidth(available);
        int[] areas = new int[shown.size() * 4];
        for (int i = 0; i < shown.size(); i++) {
            areas[i * 4] = x;
            areas[i * 4 + 1] = gui.getGuiTop() + i * step;
            areas[i * 4 + 2] = width(mc.field_71466_p, shown.get(i), maxWidth);
            areas[i * 4 + 3] = 32;
        }
        return areas;
    }

    private static Field hasEffects;

    private static boolean drawsEffects(InventoryEffectRenderer gui) {
        try {
            if (hasEffects == null) {
                hasEffects = ReflectionHelper.findField(InventoryEffectRenderer.class,
                        "hasActivePotionEffects", "field_147045_u");
            }
            return hasEffects.getBoolean(gui);
        } catch (Exception e) {
            // If the flag cannot be read, the effects are assumed drawn, so areas are still
            // reported.
            return true;
        }
    }

    /** The backgrounds the newest render drew, as {@code {x, y, width}} per effect. */
    public static volatile int[] lastBackgrounds = new int[0];

    /** The tooltip the newest render built, if any. */
    public static volatile List<String> lastTooltip;

    /** How many times the effects were rendered beside the inventory. */
    public static volatile int drawn;

    static void render(GuiContainer gui, Minecraft mc, int mouseX, int mouseY) {
        int x = gui.getGuiLeft() + gui.getXSize() + 2;
        int available = gui.field_146294_l - x;
        List<PotionEffect> shown = shown(mc);
        if (shown.isEmpty() || available < 32) {
            lastBackgrounds = new int[0];
            return;
        }

        // Six or more effects no longer fit the screen height; space them out.
        int step = 33;
        if (shown.size() > 5) {
            // The total span stays at 132 pixels whatever the count, so backgrounds overlap once
            // there are more than five. With 10 effects the step is 132 / 9 = 14.
            step = 132 / (shown.size() - 1);
        }
        boolean fit = VanillaRevisions.effectsFitText();
        int maxWidth = maxWidth(available);
        FontRenderer font = mc.field_71466_p;

        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179140_f();
        // Depth testing is off while drawing and is turned back on after the loop. The early
        // return comes before any GL state is changed, so there is nothing to restore there.
        GlStateManager.func_179097_i();
        int y = gui.getGuiTop();
        int[] backgrounds = new int[shown.size() * 3];
        List<String> tooltip = null;

        for (int i = 0; i < shown.size(); i++) {
            PotionEffect effect = shown.get(i);
            net.minecraft.potion.Potion potion = effect.func_188419_a();
            String name = name(effect);
            String duration = net.minecraft.potion.Potion.func_188410_a(effect, 1.0f);
            int width = width(font, effect, maxWidth);

            background(mc, x, y, width, effect.func_82720_e() && fit);
            backgrounds[i * 3] = x;
            backgrounds[i * 3 + 1] = y;
            backgrounds[i * 3 + 2] = width;
            // Wide is only true in the non-fitting layout at the full 120 width. It moves the icon
            // one pixel left and draws the text beside it.
            boolean wide = !fit && width == 120;

            // The status icon, cut from the inventory texture's 18 pixel tiles.
            if (potion.func_76400_d()) {
                GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
                mc.func_110434_K().func_110577_a(INVENTORY);
                int index = potion.func_76392_e();
                // Icons are 18 pixel tiles, eight per row, starting at v = 198. Index 10 is at u =
                // 36, v = 216.
                gui.func_73729_b(x + (wide ? 6 : 7), y + 7, index % 8 * 18, 198 + index / 8 * 18, 18, 18);
            }
            potion.renderInventoryEffect(effect, gui, x, y, 0.0f);

            boolean showTooltip;
            if (fit) {
                // At the 32 pixel icon-only width this is negative, so no text is drawn and the
                // tooltip is used instead.
                int maxText = width - 32 - 7;
                if (maxText > 0 && potion.shouldRenderInvText(effect)) {
                    boolean clip = font.func_78256_a(name) > maxText;
                    font.func_175063_a(clip ? font.func_78269_a(name, maxText) : name,
                            x + 32, y + 7, 0xFFFFFF);
                    font.func_175063_a(duration, x + 32, y + 7 + 9, 0x808080);
                    showTooltip = clip;
                } else {
                    showTooltip = maxText <= 0;
                }
            } else if (wide) {
                if (potion.shouldRenderInvText(effect)) {
                    font.func_175063_a(name, x + 10 + 18, y + 6, 0xFFFFFF);
                    font.func_175063_a(duration, x + 10 + 18, y + 6 + 10, 0x7F7F7F);
                }
                showTooltip = false;
            } else {
                showTooltip = true;
            }

            // Name and time go into a tooltip where the text is clipped or not drawn.
            if (showTooltip && mouseX >= x && mouseX <= x + (fit ? width : 33) && mouseY >= y && mouseY <= y + step) {
                tooltip = Arrays.asList(name, duration);
            }
            y += step;
        }
        GlStateManager.func_179126_j();

        // These are set only after the loop, so readers of the volatile fields see a finished
        // array. The tooltip stays null when nothing was hovered.
        lastBackgrounds = backgrounds;
        lastTooltip = tooltip;
        InventoryEffects.drawn++;
        if (tooltip != null) {
            gui.func_146283_a(tooltip, mouseX, mouseY);
            GlStateManager.func_179140_f();
        }
    }

    /**
     * The effect's name with its level: levels II to X when fitting text,
     * otherwise II to IV.
     */
    public static String name(PotionEffect effect) {
        String name = net.minecraft.client.resources.I18n.func_135052_a(
                effect.func_188419_a().func_76393_a());
        int amplifier = effect.func_76458_c();
        if (VanillaRevisions.effectsFitText() ? amplifier >= 1 && amplifier <= 9 : amplifier >= 1 && amplifier <= 3) {
            name += " " + net.minecraft.client.resources.I18n.func_135052_a("enchantment.level." + (amplifier + 1));
        }
        return name;
    }

    /** One effect's background as a nine-slice, from a pack sprite or the inventory texture. */
    private static void background(Minecraft mc, int x, int y, int width, boolean ambient) {
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179147_l();
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0.0f);

        String nine = ambient && Presentation.asset(SPRITE_AMBIENT) != null ? SPRITE_AMBIENT : SPRITE;
        // Pack sprites are stretched to any width as a nine-slice with 4 pixel borders, but only
        // when fitting text. Otherwise a fixed-size sprite is used only at exactly 120 or 32 wide.
        if (VanillaRevisions.effectsFitText() && Presentation.asset(nine) != null) {
            mc.func_110434_K().func_110577_a(new ResourceLocation(nine));
            SystemToasts.nineSlice(width, 32, 0, 0, 32, 32, 32, 32, 4, 4, 4, 4);
        } else if (width == 120 && Presentation.asset(SPRITE_LARGE) != null) {
            mc.func_110434_K().func_110577_a(new ResourceLocation(SPRITE_LARGE));
            SystemToasts.nineSlice(120, 32, 0, 0, 120, 32, 120, 32, 4, 4, 4, 4);
        } else if (width == 32 && Presentation.asset(SPRITE_SMALL) != null) {
            mc.func_110434_K().func_110577_a(new ResourceLocation(SPRITE_SMALL));
            SystemToasts.nineSlice(32, 32, 0, 0, 32, 32, 32, 32, 4, 4, 4, 4);
        } else {
            mc.func_110434_K().func_110577_a(INVENTORY);
            // The strip at v = 166 in the inventory texture is read as 120 or 140 pixels wide,
            // depending on the texture look.
            int source = Presentation.isAtLeast(LookArea.TEXTURES, "1.14") ? 120 : 140;
            SystemToasts.nineSlice(width, 32, 0, 166, source, 32, 256, 256, 4, 4, 4, 4);
        }
        GlStateManager.func_179121_F();
    }

    /**
     * Cancels Forge's shift of the inventory for active effects while the
     * effects are drawn beside it.
     */
    public static final class Events {
        @SubscribeEvent
        public void onShift(GuiScreenEvent.PotionShiftEvent event) {
            if (VanillaRevisions.effectsBesideInventory()) {
                // This keeps the inventory where it is, because the effects go in the space to its
                // right.
                event.setCanceled(true);
            }
        }
    }
}
