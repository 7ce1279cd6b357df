package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.DebugKeys;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.versions.client.Look116Client;
import com.midezo.backportcore.recipe.book.client.RecipeUnlockToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.gui.toasts.IToast;
import net.minecraft.client.gui.toasts.RecipeToast;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * Static hooks for the client presentation layer: most delegate to a renderer, the rest fall back
 * to vanilla's own code through reflection.
 */
@SideOnly(Side.CLIENT)
public final class PresentationHooks {

    /**
     * Static hooks only; never instantiated.
     */
    private PresentationHooks() {
    }

    //region Cube panorama
    /**
     * The fallback, only reached with no backport installed: the modern panorama lives in
     * {@link PanoramaRenderer}, and the reflected call here is 1.12.2's {@code renderSkybox}
     * pointed at whichever cube the player chose.
     */
    private static Method renderSkybox;
    private static ResourceLocation[] vanillaFaces;
    private static ResourceLocation[] vanillaOwn;

    public static void renderSkybox(final GuiMainMenu menu, final int mouseX, final int mouseY,
                                    final float partialTicks) {
        if (PanoramaRenderer.modern()) {
            PanoramaRenderer.render(menu);
            return;
        }
        // Logged once per run, on the first frame that takes the vanilla path.
        if (!loggedClassic) {
            loggedClassic = true;
            BackportCore.LOGGER.info("Presentation: no backport installed; the title screen is 1.12.2's");
        }
        try {
            // Reflection is resolved on the first call that reaches this path and reused
            // afterwards.
            if (renderSkybox == null) {
                renderSkybox = ReflectionHelper.findMethod(GuiMainMenu.class, "renderSkybox", "func_73971_c",
                        int.class, int.class, float.class);
                vanillaFaces = ReflectionHelper.getPrivateValue(GuiMainMenu.class, null,
                        "TITLE_PANORAMA_PATHS", "field_73978_o");
                // Keeps vanilla's own six paths before the shared array is overwritten below.
                // Without this copy, switching back from a custom cube would copy the custom faces
                // onto themselves.
                vanillaOwn = vanillaFaces.clone();
            }
            // Vanilla reads the six faces from this array, so its contents decide the backdrop.
            final ResourceLocation[] want = PanoramaRenderer.choice().custom
                    ? PanoramaRenderer.faces() : vanillaOwn;
            // The array is overwritten in place on every call, so a change of choice shows on the
            // next draw. Both arrays need at least six entries.
            System.arraycopy(want, 0, vanillaFaces, 0, 6);
            renderSkybox.invoke(menu, mouseX, mouseY, partialTicks);
        } catch (final Exception e) {
            // A failure leaves the backdrop undrawn for this call; the next call tries again.
            BackportCore.LOGGER.error("Title screen panorama: vanilla's renderSkybox failed", e);
        }
    }

    /** Start colour of the title screen's backdrop gradient. */
    private static final int GRADIENT_TOP = 0x80FFFFFF;

    /**
     * With a modern overlay, the backdrop gradient is replaced by the overlay and every other
     * gradient is skipped; without one, vanilla's {@code drawGradientRect} runs.
     */
    private static Method drawGradientRect;

    public static void drawGradient(final GuiMainMenu menu, final int left, final int top,
                                    final int right, final int bottom, final int startColor,
                                    final int endColor) {
        final ResourceLocation overlay = PanoramaRenderer.modern() ? PanoramaRenderer.overlay() : null;
        if (overlay != null) {
            // Only the gradient that starts with GRADIENT_TOP paints the overlay. Every other
            // gradient returns without drawing anything.
            if (startColor == GRADIENT_TOP) {
                PanoramaRenderer.drawOverlay(Minecraft.func_71410_x(), overlay, menu.field_146294_l,
                        menu.field_146295_m);
            }
            return;
        }
        try {
            if (drawGradientRect == null) {
                drawGradientRect = ReflectionHelper.findMethod(Gui.class, "drawGradientRect",
                        "func_73733_a", int.class, int.class, int.class, int.class, int.class, int.class);
            }
            // drawGradientRect is an instance method of Gui, so it is invoked on the menu itself.
            drawGradientRect.invoke(menu, left, top, right, bottom, startColor, endColor);
        } catch (final Exception e) {
            BackportCore.LOGGER.error("Title screen: vanilla's drawGradientRect failed", e);
        }
    }
    //endregion

    //region F3 keys

    /** The F3 + F4 binding used when the game mode switcher feature is overridden on. */
    private static final DebugKeys.Key GAME_MODE_SWITCHER = new DebugKeys.Key(
            Keyboard.KEY_F4, "debug.gamemodes.help", Look116Client::gameModeSwitcher);

    /** The screen opened by the last handled debug key, with the key itself. */
    private static Object openedScreen;
    /**
     * -1 never matches, because negative translations return early in processKeyF3.
     */
    private static int openedKey = -1;

    /**
     * Handles an F3 combination: translates the key, applies the game mode switcher override,
     * and answers from the installed debug bindings, falling back to vanilla's handler when no
     * contribution changed the keys.
     */
    public static boolean processKeyF3(final Minecraft mc, final int key) {
        final int active = DebugBindings.translate(key);
        // A negative translation means the key is not a debug combination.
        if (active < 0) return false;
        final List<Contribution> rows = Presentation.installed(LookArea.DEBUG);
        // A config override of the game mode switcher takes precedence over the installed bindings.
        final Boolean gameModes = active == Keyboard.KEY_F4
                ? Features.override(Feature.GAME_MODE_SWITCHER) : null;
        // An override of off swallows F3 + F4: it reports the key as unhandled and vanilla's
        // handler is not called either.
        if (Boolean.FALSE.equals(gameModes)) return false;
        // Nothing changed and no override: vanilla's handler stays in charge.
        if (gameModes == null && !DebugKeys.changed(rows)) return vanillaF3(mc, active);
        // Bindings are built only without an override. With one, the key is F4 and pressed is
        // GAME_MODE_SWITCHER, whose action is set, so the F3 + Q loop below never sees a null map.
        final Map<Integer, DebugKeys.Key> bindings =
                gameModes == null ? DebugKeys.map(rows) : null;
        final DebugKeys.Key pressed = gameModes != null
                ? GAME_MODE_SWITCHER : bindings.get(active);
        if (pressed == null) return false;
        if (pressed.action != null) {
            // Snapshot taken so that a screen opened by the action can be told apart from one
            // already open.
            final Object before = mc.field_71462_r;
            final boolean handled = pressed.action.run();
            // Remember only a newly opened screen, together with the key that opened it.
            if (mc.field_71462_r != null && mc.field_71462_r != before) {
                openedScreen = mc.field_71462_r;
                openedKey = active;
            }
            return handled;
        }
        // F3 + Q: the help message followed by every binding's help line.
        if (active == Keyboard.KEY_Q) {
            debugFeedback("debug.help.message");
            for (final DebugKeys.Key line : bindings.values()) {
                if (line.helpKey != null) {
                    mc.field_71456_v.func_146158_b().func_146227_a(new TextComponentTranslation(line.helpKey));
                }
            }
            return true;
        }
        // Bindings without an action, other than Q, go to vanilla's handler.
        return vanillaF3(mc, active);
    }

    /**
     * Whether the given screen is the one a debug key opened through {@link #processKeyF3}, and
     * that key is {@code key}.
     */
    static boolean ownedByOpenedScreen(final Object screen, final int key) {
        // Identity comparison. A null screen never matches, even before any key has opened one.
        return screen != null && screen == openedScreen && key == openedKey;
    }

    /** 1.12.2's own F3 handling, called through reflection. */
    private static Method processKeyF3;

    private static boolean vanillaF3(final Minecraft mc, final int key) {
        try {
            if (processKeyF3 == null) {
                processKeyF3 = ReflectionHelper.findMethod(Minecraft.class, "processKeyF3",
                        "func_184122_c", int.class);
            }
            // A failed reflective call is logged and counts as unhandled.
            return (Boolean) processKeyF3.invoke(mc, key);
        } catch (final Exception e) {
            BackportCore.LOGGER.error("F3 keys: vanilla's processKeyF3 failed", e);
            return false;
        }
    }
    //endregion

    //region Client Extensions & Emulation
    public static void cloudsBegin() {
        RenderOptions.cloudsBegin();
    }

    /** Paints a scaled-down crafting table into the recipe toast's icon box. */
    public static void recipeToastIcon(final GuiToast toasts) {
        if (!VanillaRevisions.recipeToastIcon()) {
            return;
        }
        // Push and pop keep the 0.6 scale out of later drawing. The (3, 3) offset is in scaled
        // units: 3 × 0.6 = 1.8 px, and a 16 px item is drawn 9.6 px wide.
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(0.6F, 0.6F, 1.0F);
        toasts.func_192989_b().func_175599_af().func_184391_a(null, CRAFTING_TABLE, 3, 3);
        GlStateManager.func_179121_F();
        recipeToastIcons++;
    }

    private static final ItemStack CRAFTING_TABLE =
            new ItemStack(Blocks.field_150462_ai);

    /** How many times the icon was painted. */
    public static int recipeToastIcons;

    /** Shows Core's recipe unlock toast, falling back to vanilla's if that fails. */
    public static void recipeUnlocked(final GuiToast toasts, final IRecipe recipe) {
        try {
            RecipeUnlockToast.addOrUpdate(toasts, RecipeUnlockToast.CRAFTING_TABLE,
                    recipe.func_77571_b());
        } catch (final RuntimeException e) {
            BackportCore.LOGGER.error("Recipe toast: Core's toast failed; vanilla's shows this recipe", e);

            // Fallback: an already shown vanilla recipe toast under IToast.field_193655_b takes
            // the recipe; a new toast is queued only when none is shown.
            final RecipeToast toast = toasts.func_192990_a(RecipeToast.class, IToast.field_193655_b);
            if (toast == null) {
                toasts.func_192988_a(new RecipeToast(recipe.func_77571_b()));
            } else {
                toast.func_193664_a(recipe.func_77571_b());
            }
        }
    }

    /** Renders the modern clouds; reports whether they replaced vanilla's. */
    public static boolean modernClouds(final float partialTicks, final double x, final double y,
                                       final double z) {
        return ModernClouds.render(partialTicks, x, y, z);
    }

    public static boolean modernLightmap(final EntityRenderer renderer, final float partialTicks) {
        return ModernLightmap.update(renderer, partialTicks);
    }

    public static int cloudFast(final int vanilla) {
        return RenderOptions.cloudFast(vanilla);
    }

    public static int cloudFancy(final int vanilla) {
        return RenderOptions.cloudFancy(vanilla);
    }

    public static int weatherRadius(final int vanilla) {
        return RenderOptions.weatherRadius(vanilla);
    }

    public static void chunkFadePre(final RenderChunk chunk) {
        RenderOptions.chunkPre(chunk);
    }

    public static void chunkFadeEnd() {
        RenderOptions.chunkLayerEnd();
    }

    public static void titleLogoRect(final Gui gui, final int x, final int y, final int u, final int v,
                                     final int w, final int h) {
        TitleLogo.rect(gui, x, y, u, v, w, h);
    }

    public static void titleEdition(final int x, final int y, final float u, final float v,
                                    final int w, final int h, final float tw, final float th) {
        TitleLogo.edition(x, y, u, v, w, h, tw, th);
    }

    public static int splashX(final int vanilla) {
        return TitleLogo.splashX(vanilla);
    }

    public static float splashY(final float vanilla) {
        return TitleLogo.splashY(vanilla);
    }

    public static int debugModifierKey(final int vanilla) {
        return DebugBindings.modifierKey(vanilla);
    }

    public static int debugOverlayKey(final int vanilla) {
        return DebugBindings.overlayKey(vanilla);
    }

    public static int debugCrashKey(final int vanilla) {
        return DebugBindings.crashKey(vanilla);
    }

    @Nullable
    public static float[] sunriseColors(@Nullable final float[] vanilla, final float partialTicks) {
        final World world = Minecraft.func_71410_x().field_71441_e;
        // Without a world, vanilla's colours pass through untouched, including a null.
        return world == null ? vanilla : FogPipeline.sunriseColors(world.field_73011_w,
                world.func_72826_c(partialTicks), partialTicks, vanilla);
    }

    public static int cloudTicks(final int vanilla) {
        return FogPipeline.cloudTicks(vanilla);
    }

    /** Menus run at 60 fps from the 1.21.2 menu look on. */
    public static int menuFramerate(final int vanilla) {
        // Fixed at 60 regardless of the vanilla value once the menu look is 1.21.2 or later.
        return Presentation.isAtLeast(LookArea.MENUS, "1.21.2") ? 60 : vanilla;
    }

    /** Waits 16 ms between polls while the loading screen draws its grid. */
    public static long worldLoadWait(final long vanilla) {
        return WorldLoadingScreen.drawsGrid() ? 16L : vanilla;
    }

    /**
     * The 1.21.2 highlight sprites, drawn only when both are present; vanilla's gradient
     * otherwise.
     */
    public static void slotHighlight(final GuiContainer gui, final int left, final int top,
                                     final int right, final int bottom, final int startColor,
                                     final int endColor) {
        final String back = "textures/gui/sprites/container/slot_highlight_back.png";
        final String front = "textures/gui/sprites/container/slot_highlight_front.png";
        // Both sprites must resolve. With either one missing, the plain gradient is drawn so that
        // half a highlight never shows.
        if (!Presentation.isAtLeast(LookArea.INVENTORY, "1.21.2")
                || Presentation.asset(back) == null || Presentation.asset(front) == null) {
            GuiUtils.drawGradientRect(0, left, top, right, bottom, startColor, endColor);
            return;
        }
        final Minecraft mc = Minecraft.func_71410_x();

        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(false);
        mc.func_110434_K().func_110577_a(new ResourceLocation(back));
        // A 24 × 24 sprite anchored 4 px up and left of the slot's corner. For a slot at left 10
        // the sprite spans 6 to 30, 4 px past each edge of a 16 px slot.
        Gui.func_146110_a(left - 4, top - 4, 0.0F, 0.0F, 24, 24, 24.0F, 24.0F);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179097_i();

        GlStateManager.func_179094_E();
        // The front sprite is lifted 300 along z. The push and pop keep that offset out of later
        // drawing.
        GlStateManager.func_179109_b(0.0F, 0.0F, 300.0F);
        mc.func_110434_K().func_110577_a(new ResourceLocation(front));
        Gui.func_146110_a(left - 4, top - 4, 0.0F, 0.0F, 24, 24, 24.0F, 24.0F);
        GlStateManager.func_179121_F();

        spriteHighlights++;
    }

    public static int buttonTextColor(final int vanilla) {
        return VanillaRevisions.buttonTextColor(vanilla);
    }

    /** A focused text field gets a white frame when the revision asks for it. */
    public static int textFieldFrame(final GuiTextField field, final int vanilla) {
        // -1 is 0xFFFFFFFF, used only when the field reports focus and the revision is on.
        return field.func_146206_l() && VanillaRevisions.textFieldFocusFrame() ? -1 : vanilla;
    }

    /** A hovered slider handle reads its texture from row 86 when the revision asks for it. */
    public static int sliderHandleRow(final GuiButton slider, final int vanilla) {
        // Texture row 86 applies only while the handle reports hover and the revision is on.
        return slider.func_146115_a() && VanillaRevisions.sliderHandleHover() ? 86 : vanilla;
    }

    public static void drawChat(final GuiNewChat chat, final int updateCounter) {
        if (ChatRenderer.active()) {
            ChatRenderer.draw(chat, updateCounter);
        } else {
            chat.func_146230_a(updateCounter);
        }
    }

    @Nullable
    public static ITextComponent chatComponent(final GuiNewChat chat, final int mouseX, final int mouseY) {
        return ChatRenderer.active()
                ? ChatRenderer.componentAt(chat, mouseX, mouseY)
                : chat.func_146236_a(mouseX, mouseY);
    }

    public static int chatBoxColor(final int vanilla) {
        return ChatRenderer.boxColor(vanilla);
    }

    public static Vec3d skyColor(final Vec3d vanilla, final float partialTicks) {
        final Minecraft mc = Minecraft.func_71410_x();
        final Entity entity = mc.func_175606_aa();
        return mc.field_71441_e == null || entity == null ? vanilla
                : FogPipeline.skyColor(mc.field_71441_e, entity, partialTicks, vanilla);
    }

    public static float cloudHeight(final float vanilla) {
        final World world = Minecraft.func_71410_x().field_71441_e;
        return world == null ? vanilla : FogPipeline.cloudHeight(world.field_73011_w, vanilla);
    }

    /** The cloud layer follows {@link #cloudHeight} when the fog pipeline moves the clouds. */
    public static double cloudLayer(final double vanilla) {
        final Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || !FogPipeline.movesClouds()) return vanilla;
        // Feeds the provider's own value through cloudHeight, so the layer and the height hook
        // always agree.
        return cloudHeight(mc.field_71441_e.field_73011_w.func_76571_f());
    }

    public static void menuDirt(final Tessellator tessellator) {
        MenuBackground.dirt(tessellator);
    }

    public static void menuWorldGradient(final GuiScreen screen, final int left, final int top,
                                         final int right, final int bottom, final int from, final int to) {
        MenuBackground.worldGradient(screen, left, top, right, bottom, from, to);
    }

    public static void listBackground(final GuiSlot slot, final Tessellator tessellator) {
        MenuBackground.listBackground(slot, tessellator);
    }

    public static void listOverlay(final GuiSlot slot, final int startY, final int endY,
                                   final int startAlpha, final int endAlpha) {
        MenuBackground.listOverlay(slot, startY, endY, startAlpha, endAlpha);
    }

    public static int listMaxScroll(final GuiSlot slot) {
        return MenuBackground.listMaxScroll(slot);
    }

    /** Ctrl as the narrator shortcut sees it: reads as released while the hotkey is off. */
    public static boolean narratorCtrl() {
        final boolean ctrl = GuiScreen.func_146271_m();
        // Each read that is withheld counts once, so one held press can count many times.
        if (ctrl && !narratorHotkeyOn()) {
            narratorHotkeyBlocked++;
            return false;
        }
        return ctrl;
    }

    // On unless the option is shown and switched off; read per call.
    public static boolean narratorHotkeyOn() {
        return !Presentation.NARRATOR_HOTKEY.isShown() || Presentation.NARRATOR_HOTKEY.get();
    }

    /** Times the narrator shortcut was withheld; see {@link #narratorCtrl}. */
    public static volatile int narratorHotkeyBlocked;

    /** Subtitle boxes drawn since boot. */
    public static volatile int subtitleBoxes;

    /** The subtitle box takes the chat box's colour. */
    public static int subtitleBoxColor(final int vanilla) {
        // Counted on every colour lookup, so once per box drawn.
        subtitleBoxes++;
        return ChatRenderer.boxColor(vanilla);
    }

    /** Times the sprite slot highlight was drawn. */
    public static volatile int spriteHighlights;

    public static void profilerPie(final Minecraft mc, final long elapsed) {
        FrameCharts.profilerPie(mc, elapsed);
    }

    private static boolean loggedClassic;

    /** Prints a chat line behind the bold yellow {@code debug.prefix}, like vanilla's F3 feedback. */
    public static void debugFeedback(final String key, final Object... args) {
        Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146227_a(new TextComponentString("")
                .func_150257_a(new TextComponentTranslation("debug.prefix")
                        .func_150255_a(new Style()
                                .func_150238_a(TextFormatting.YELLOW)
                                .func_150227_a(true)))
                .func_150258_a(" ")
                .func_150257_a(new TextComponentTranslation(key, args)));
    }

    /** Resets the colour before the mod list header draws. */
    public static void modListHeader() {
        GlStateManager.func_179117_G();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    public static void inventoryEffects(final InventoryEffectRenderer gui) {
        InventoryEffects.draw(gui);
    }

    public static void inventoryPreview(final int posX, final int posY, final int scale, final float mouseX, final float mouseY, final EntityLivingBase entity) {
        InventoryPreview.survival(posX, posY, scale, mouseX, mouseY, entity);
    }

    public static void creativePreview(final int posX, final int posY, final int scale, final float mouseX, final float mouseY, final EntityLivingBase entity) {
        InventoryPreview.creative(posX, posY, scale, mouseX, mouseY, entity);
    }

    public static void recipeSearchBox(final GuiTextField box) {
        RecipeBookLook.drawSearchBox(box);
    }
    //endregion
}
