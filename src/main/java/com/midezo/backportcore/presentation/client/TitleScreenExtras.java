package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiButtonLanguage;
import net.minecraft.client.gui.GuiLanguage;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/**
 * Additions to the main menu for newer targets: the icon row with language and accessibility, the
 * copyright line opening the credits screen, the fade-in of the panorama and the multiplayer warning.
 */
@SideOnly(Side.CLIENT)
public final class TitleScreenExtras
{
    /** The option key that, when "true", skips the multiplayer warning. */
    public static final String SKIP_WARNING = "backportcore:skip_multiplayer_warning";

    /** When the fade-in started, or -1 before the first frame. */
    private static long fadeStart = -1;

    /**
     * Static, so once the fade has finished or been skipped it never runs again, even when the
     * menu is reopened.
     */
    private static boolean fadeDone;

    /** Set while {@link #openServerList} opens the server list, so no warning is shown for it. */
    private static boolean bypassWarning;

    /** How many frames the fade-in was drawn. */
    public static volatile int fadeFrames;

    /** The vanilla id of the Realms button; it is relabelled for newer targets. */
    static final int REALMS_BUTTON = 14;

    /** The copyright line drawn in the main menu's bottom right corner. */
    static final String COPYRIGHT = "Copyright Mojang AB. Do not distribute!";

    /** Sprites required for the icon row. */
    static final String LANGUAGE_SPRITE = "textures/gui/sprites/icon/language.png";

    static final String ACCESSIBILITY_SPRITE = "textures/gui/sprites/icon/accessibility.png";

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event)
    {
        if (!(event.getGui() instanceof GuiMainMenu))
        {
            return;
        }
        // Cleared on every init, so a re-init such as a resize does not stack extra icons.
        TITLE_ICONS.clear();
        if (Presentation.isAtLeast(LookArea.TITLE, "1.13"))
        {
            event.getButtonList().stream()
                .filter(button -> button.field_146127_k == REALMS_BUTTON)
                .forEach(button -> button.field_146126_j = I18n.func_135052_a("menu.online"));
        }
        // When the icon row was built, its accessibility icon takes the place of the standalone
        // button.
        if (iconRow((GuiMainMenu) event.getGui(), event.getButtonList()))
        {
            return;
        }
        // Without the icon row, a single accessibility button is added next to the menu buttons
        ResourceLocation icon = Presentation.titleAccessibilityIcon();
        if (icon != null)
        {
            GuiMainMenu menu = (GuiMainMenu) event.getGui();
            // The same base row the vanilla menu buttons use; 72 + 12 below it places the button
            // beside them.
            int j = menu.field_146295_m / 4 + 48;
            event.getButtonList().add(new IconButton(menu.field_146294_l / 2 + 104, j + 72 + 12,
                icon, I18n.func_135052_a("narrator.button.accessibility"),
                () -> Minecraft.func_71410_x().func_147108_a(OptionsListScreen.accessibility(menu))));
        }
    }

    /**
     * Opens the credits screen when the copyright line is left-clicked, on targets that have one.
     */
    @SubscribeEvent
    public void onMouse(GuiScreenEvent.MouseInputEvent.Pre event)
    {
        // Only presses of the left button count; releases and other buttons are ignored.
        if (!(event.getGui() instanceof GuiMainMenu)
            || !Mouse.getEventButtonState() || Mouse.getEventButton() != 0
            || !VanillaRevisions.creditsAndAttribution(Presentation.newest(LookArea.TITLE)))
        {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen gui = event.getGui();
        // Converts raw display pixels to scaled GUI coordinates; LWJGL counts y from the bottom,
        // so it is flipped. With a display 480 high and a GUI 240 high, raw y 0 becomes 239.
        int x = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
        int y = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;
        if (copyrightAt(gui, x, y))
        {
            // Cancelled so the menu does not handle the same click as well.
            event.setCanceled(true);
            mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.0F));
            mc.func_147108_a(new CreditsAndAttributionScreen(gui));
        }
    }

    /**
     * Whether the point lies on the copyright line: right-aligned 2px from the edge, in the bottom
     * 10 rows of the screen.
     */
    static boolean copyrightAt(GuiScreen gui, int x, int y)
    {
        int w = Minecraft.func_71410_x().field_71466_p.func_78256_a(COPYRIGHT);
        int left = gui.field_146294_l - w - 2;
        // Bounds are exclusive on every side.
        return x > left && x < left + w && y > gui.field_146295_m - 10 && y < gui.field_146295_m;
    }

    /** Kept past init so the draw pass can show their tooltips. */
    public static final List<MenuScreens.IconAction> TITLE_ICONS = new ArrayList<>();

    /**
     * Removes the language button, moves buttons 0 and 4 down to y+96 and adds a centred row of
     * icon buttons. Returns false, changing nothing, if the target has no icon row or lacks its sprites.
     */
    static boolean iconRow(GuiMainMenu menu, List<GuiButton> buttons)
    {
        // Checks everything before touching the buttons, so a false return leaves the list as it
        // was.
        if (!VanillaRevisions.titleIconRow()
            || Presentation.asset(LANGUAGE_SPRITE) == null
            || Presentation.asset(ACCESSIBILITY_SPRITE) == null)
        {
            return false;
        }
        Minecraft mc = Minecraft.func_71410_x();
        int j = menu.field_146295_m / 4 + 48;
        Iterator<GuiButton> it = buttons.iterator();
        while (it.hasNext())
        {
            GuiButton b = it.next();
            // Only a language button with id 5 is removed; other buttons with id 5 stay.
            if (b.field_146127_k == 5 && b instanceof GuiButtonLanguage)
            {
                it.remove();
                continue;
            }
            if (b.field_146127_k == 0 || b.field_146127_k == 4)
            {
                // Buttons 0 and 4 move to j+96 to make room for the icon row at j+72.
                b.field_146129_i = j + 96;
            }
        }
        if (Presentation.asset("textures/gui/sprites/friends/friends.png") != null)
        {
            // Disabled, and without a tooltip, in demo mode
            boolean live = !mc.func_71355_q();
            MenuScreens.IconAction friends = new MenuScreens.IconAction(
                live ? I18n.func_135052_a("gui.friends.open.tooltip") : null,
                "textures/gui/sprites/friends/friends.png",
                () -> MenuScreens.unavailable(I18n.func_135052_a("gui.friends.open.tooltip")));
            friends.field_146124_l = live;
            TITLE_ICONS.add(friends);
        }
        TITLE_ICONS.add(new MenuScreens.IconAction(
            I18n.func_135052_a("options.language.tooltip"), LANGUAGE_SPRITE,
            () -> mc.func_147108_a(new GuiLanguage(menu, mc.field_71474_y, mc.func_135016_M()))));
        TITLE_ICONS.add(new MenuScreens.IconAction(
            I18n.func_135052_a("options.accessibility.tooltip"), ACCESSIBILITY_SPRITE,
            () -> mc.func_147108_a(OptionsListScreen.accessibility(menu))));

        // Row width is count * 20 + (count - 1) * 4; three icons give 68px, so the row starts at
        // width/2 - 34.
        int count = TITLE_ICONS.size(), x = menu.field_146294_l / 2 - (count * 20 + (count - 1) * 4) / 2;
        for (MenuScreens.IconAction b : TITLE_ICONS)
        {
            b.field_146128_h = x;
            b.field_146129_i = j + 72;
            // A 24px step is the 20px icon plus a 4px gap.
            x += 24;
        }
        // The same objects sit in both lists, so the tooltip pass sees the buttons the menu
        // actually draws.
        buttons.addAll(TITLE_ICONS);
        return true;
    }

    /** Draws the tooltips of hovered icon buttons after the menu has been drawn. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDrawTooltips(GuiScreenEvent.DrawScreenEvent.Post event)
    {
        if (!(event.getGui() instanceof GuiMainMenu))
        {
            return;
        }
        for (MenuScreens.IconAction b : TITLE_ICONS)
        {
            if (b.field_146125_m && b.func_146115_a() && b.tooltip != null)
            {
                event.getGui().func_146279_a(b.tooltip, event.getMouseX(), event.getMouseY());
            }
        }
    }

    /**
     * A 20px button drawn entirely from a 32x64 icon texture, using the lower 20 rows when hovered.
     */
    public static final class IconButton extends OptionWidgets.Action
    {
        private final ResourceLocation texture;

        final String narration;

        IconButton(int x, int y, ResourceLocation texture, String narration, Runnable action)
        {
            super(x, y, 20, "", action);
            this.texture = texture;
            this.narration = narration;
        }

        @Override
        public void func_191745_a(Minecraft mc, int mx, int my, float partial)
        {
            if (!field_146125_m)
            {
                return;
            }
            // Update the hover state before drawing
            field_146123_n = mx >= field_146128_h && my >= field_146129_i
                && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
            mc.func_110434_K().func_110577_a(texture);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            // Depth testing is off for the icon and back on afterwards.
            GlStateManager.func_179097_i();
            // The hovered image is the one 20 rows down in the 32x64 texture.
            Gui.func_146110_a(field_146128_h, field_146129_i, 0, field_146123_n ? 20 : 0, field_146120_f, field_146121_g, 32, 64);
            GlStateManager.func_179126_j();
        }
    }

    /**
     * Fades the title screen in: after a one-second wait the panorama is redrawn over the menu with
     * falling opacity for another second. Runs once; targets without the fade skip it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Post event)
    {
        if (!(event.getGui() instanceof GuiMainMenu) || fadeDone)
        {
            return;
        }
        if (!VanillaRevisions.titleFadeIn() || !PanoramaRenderer.modern())
        {
            fadeDone = true;
            return;
        }
        // The fade does not start while the startup screen still covers the menu
        if (StartupScreen.opaque())
        {
            return;
        }

        long now = Minecraft.func_71386_F();
        if (fadeStart < 0)
        {
            fadeStart = now;
        }
        // The first second the panorama covers the menu fully; at 1.5s shown is 0.5 and the cover
        // is half transparent.
        float f = (now - fadeStart) / 1000.0F;
        float shown = MathHelper.func_76131_a(f - 1.0F, 0.0F, 1.0F);
        // At two seconds or later the fade ends for good.
        if (shown >= 1.0F)
        {
            fadeDone = true;
            return;
        }
        GuiMainMenu menu = (GuiMainMenu) event.getGui();
        PanoramaRenderer.redraw(menu, 1.0F - shown);
        fadeFrames++;
    }

    /** Whether the title fade-in has finished or was skipped. */
    public static boolean fadeDone()
    {
        return fadeDone;
    }

    /**
     * Shows the multiplayer warning instead of the server list when it is opened from the main menu,
     * unless the target has no warning or the player chose to skip it.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onOpen(GuiOpenEvent event)
    {
        // A list opened through openServerList never gets the warning.
        if (!(event.getGui() instanceof GuiMultiplayer) || bypassWarning)
        {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        String[] keys = Presentation.multiplayerWarning();
        if (keys == null
            || !(mc.field_71462_r instanceof GuiMainMenu)
            || "true".equals(OptionStore.get(SKIP_WARNING)))
        {
            return;
        }
        event.setGui(new MultiplayerWarningScreen(mc.field_71462_r, keys));
    }

    /** Opens the server list without showing the warning. */
    static void openServerList(GuiScreen parent)
    {
        // The flag is only set while the screen is being opened, and finally clears it even if
        // opening throws.
        bypassWarning = true;
        try
        {
            Minecraft.func_71410_x().func_147108_a(new GuiMultiplayer(parent));
        }
        finally
        {
            bypassWarning = false;
        }
    }

    /**
     * Returns the first IconButton in the list, or null if there is none.
     */
    static IconButton iconButton(List<GuiButton> buttons)
    {
        for (GuiButton b : buttons)
        {
            if (b instanceof IconButton)
            {
                return (IconButton) b;
            }
        }
        return null;
    }
}
