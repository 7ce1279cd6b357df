package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.PresentationOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The client-side enumeration of the monitor's fullscreen modes.
 */
@SideOnly(Side.CLIENT)
public final class FullscreenModes
{

    /**
     * Counts each entry into exclusive fullscreen.
     */
    public static volatile int entered;

    /**
     * The list {@link #modes()} returns. Built once on first use.
     */
    @Nullable
    private static List<DisplayMode> modes;

    private FullscreenModes()
    {
    }

    /**
     * Whether the mode list is offered: its option is shown and the game is not running under
     * OptiFine.
     */
    public static boolean shown()
    {
        return Presentation.FULLSCREEN_RESOLUTION.isShown()
                && !FMLClientHandler.instance().hasOptifine();
    }

    /**
     * The monitor's fullscreen-capable modes of at least 24 bits, without duplicates, sorted by
     * color depth, then by resolution, then by refresh rate.
     */
    public static List<DisplayMode> modes()
    {
        // Built on the first call and then kept. Modes the monitor reports later are not picked
        // up, and a failed query stays an empty list.
        if (modes == null)
        {
            List<DisplayMode> out = new ArrayList<DisplayMode>();
            try
            {
                for (DisplayMode mode : Display.getAvailableDisplayModes())
                {
                    // Duplicates are judged by the stored form, which caps depth at 24. A 24-bit
                    // and a 32-bit 1920x1080@60 both write "1920x1080@60:24", so only the first
                    // one reported is kept.
                    if (mode.isFullscreenCapable() && mode.getBitsPerPixel() >= 24
                            && find(out, mode) < 0)
                    {
                        out.add(mode);
                    }
                }
            }
            catch (LWJGLException | RuntimeException e)
            {
                // A driver that refuses the query leaves the option with no entries.
                BackportCore.LOGGER.warn("Presentation: the monitor's display modes could not be"
                        + " read ({})", e.toString());
            }
            Collections.sort(out, new Comparator<DisplayMode>()
            {
                public int compare(DisplayMode a, DisplayMode b)
                {
                    // Every listed mode has at least 24 bits, so the capped depths compare equal
                    // and the order falls to pixel count. For example, 1440x900 (1,296,000) comes
                    // before 1280x1024 (1,310,720).
                    int cmp = Integer.compare(colorBits(a), colorBits(b));
                    if (cmp == 0)
                    {
                        cmp = Integer.compare(a.getWidth() * a.getHeight(),
                                b.getWidth() * b.getHeight());
                    }
                    if (cmp == 0)
                    {
                        cmp = Integer.compare(a.getWidth(), b.getWidth());
                    }
                    return cmp != 0 ? cmp : Integer.compare(a.getFrequency(), b.getFrequency());
                }
            });
            modes = out;
        }
        return modes;
    }

    private static int find(List<DisplayMode> list, DisplayMode mode)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // Matching by stored form makes the duplicate check agree with index().
            if (write(list.get(i)).equals(write(mode)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The mode's color depth, capped at 24.
     */
    static int colorBits(DisplayMode mode)
    {
        // Capping keeps the stored form the same whether the driver reports 24 or 32 bits.
        return Math.min(24, mode.getBitsPerPixel());
    }

    /**
     * The stored form: width x height @ refresh : color depth.
     */
    public static String write(DisplayMode mode)
    {
        return mode.getWidth() + "x" + mode.getHeight() + "@" + mode.getFrequency() + ":"
                + colorBits(mode);
    }

    /**
     * The index of the chosen mode, or {@code -1} when nothing is chosen or the stored value
     * names a mode this monitor no longer reports.
     */
    public static int index()
    {
        String saved = Presentation.FULLSCREEN_RESOLUTION.get();
        if (saved.isEmpty())
        {
            return -1;
        }
        List<DisplayMode> list = modes();
        for (int i = 0; i < list.size(); i++)
        {
            if (write(list.get(i)).equals(saved))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses the mode at {@code index}, or none ({@code -1} or out of range).
     */
    public static void choose(int index)
    {
        List<DisplayMode> list = modes();
        // Any index outside the list, including -1 from the slider's first stop, stores the empty
        // value that index() reads as no choice.
        Presentation.FULLSCREEN_RESOLUTION.set(index >= 0 && index < list.size()
                ? write(list.get(index))
                : "");
    }

    /**
     * The chosen mode.
     *
     * @return the mode to enter exclusively, or null when the option is not offered or no
     *         listed mode is chosen
     */
    @Nullable
    public static DisplayMode chosen()
    {
        if (!shown())
        {
            return null;
        }
        int i = index();
        // index() searched this same cached list, so i is in range.
        return i < 0 ? null : modes().get(i);
    }

    /**
     * Exclusive fullscreen at {@code mode}: sets the fullscreen flags, switches the mode, then
     * finishes through {@link BorderlessFullscreen}. Failures go to the caller.
     */
    static void enter(Minecraft mc, DisplayMode mode) throws Exception
    {
        BorderlessFullscreen.setFullscreenField(mc, true);
        mc.field_71474_y.field_74353_u = true;
        Display.setDisplayMode(mode);
        Display.setFullscreen(true);
        // Sizes are clamped to at least 1 so that a zero width or height is never passed on.
        BorderlessFullscreen.finish(mc, Math.max(1, mode.getWidth()),
                Math.max(1, mode.getHeight()));
        // Counted only after every step has returned; an exception leaves the count unchanged.
        entered++;
        BackportCore.LOGGER.info("Fullscreen: exclusive at {}", write(mode));
    }

    /**
     * Records the chosen mode as the options open, unless it is already recorded.
     */
    static void opened()
    {
        // Only the first open records. Reopening before closed() keeps the earlier value, so the
        // comparison covers the whole visit.
        if (atOpen == null)
        {
            atOpen = Presentation.FULLSCREEN_RESOLUTION.get();
        }
    }

    @Nullable
    private static String atOpen;

    /**
     * When the chosen mode changed while the options were open and the game is in fullscreen
     * that is not borderless, toggles fullscreen twice to apply the new mode.
     */
    static void closed(Minecraft mc)
    {
        String before = atOpen;
        // Cleared before the check so that the next open records afresh, whether or not a toggle
        // follows.
        atOpen = null;
        if (before != null && !before.equals(Presentation.FULLSCREEN_RESOLUTION.get())
                && mc.func_71372_G() && !BorderlessFullscreen.active())
        {
            // The first toggle leaves fullscreen and the second enters it again, picking up the
            // new mode.
            mc.func_71352_k();
            mc.func_71352_k();
        }
    }

    /** The option's current label text. */
    static String text()
    {
        String label = I18n.func_135052_a(labelKey());
        List<DisplayMode> list = modes();
        // An empty list means the query gave nothing. A stored value that is not in the list shows
        // as the current mode instead.
        if (list.isEmpty())
        {
            return label + ": " + I18n.func_135052_a("options.fullscreen.unavailable");
        }
        int i = index();
        if (i < 0)
        {
            return label + ": " + I18n.func_135052_a("options.fullscreen.current");
        }
        DisplayMode mode = list.get(i);
        return label + ": " + I18n.func_135052_a("options.fullscreen.entry", mode.getWidth(),
                mode.getHeight(), mode.getFrequency(), colorBits(mode));
    }

    /**
     * The label key, depending on the vanilla revision.
     */
    static String labelKey()
    {
        return VanillaRevisions.exclusiveFullscreenMode()
                ? "options.fullscreen.exclusive.mode"
                : "options.fullscreen.resolution";
    }

    /**
     * The slider: the first stop is no chosen mode, each following stop is one entry of
     * {@link #modes()}.
     */
    public static final class Slider extends GuiButton implements OptionWidgets.OptionButton
    {
        private boolean dragging;

        Slider(int x, int y)
        {
            super(OptionWidgets.nextId(), x, y, 310, 20, "");
            refresh();
        }

        public PresentationOption option()
        {
            return Presentation.FULLSCREEN_RESOLUTION;
        }

        /**
         * Updates the tooltip, the enabled state and the label.
         */
        public void refresh()
        {
            Presentation.FULLSCREEN_RESOLUTION.tooltip(VanillaRevisions.exclusiveFullscreenMode()
                    ? "options.fullscreen.exclusive.mode.tooltip" : null);
            // With no modes the slider is disabled.
            field_146124_l = !modes().isEmpty();
            field_146126_j = FullscreenModes.text();
        }

        private int stops()
        {
            // There is one stop more than there are modes: 3 modes give 4 stops, the first meaning
            // no choice.
            return modes().size() + 1;
        }

        /** The mode index under a mouse column, {@code -1} for the first stop. */
        private int stopAt(int mouseX)
        {
            // Maps the mouse to 0..1 between the knob centre's two extremes. With width 310 the
            // span is 302 columns, from x+4 to x+306.
            double f = Math.max(0.0, Math.min(1.0,
                    (mouseX - (field_146128_h + 4)) / (double) (field_146120_f - 8)));
            // Rounds to the nearest stop and shifts by one so that the first stop gives -1. With 3
            // modes, f = 0.5 gives round(1.5) = 2, which is index 1.
            return (int) Math.round(f * (stops() - 1)) - 1;
        }

        protected int func_146114_a(boolean mouseOver)
        {
            return 0;
        }

        // Draws the knob; while dragging, snaps the choice to the stop under the mouse.
        protected void func_146119_b(Minecraft mc, int mouseX, int mouseY)
        {
            if (!field_146125_m)
            {
                return;
            }
            if (dragging)
            {
                int i = stopAt(mouseX);
                // The option is written only when the stop under the mouse differs from the chosen
                // one, not on every frame.
                if (i != index())
                {
                    choose(i);
                    refresh();
                }
            }
            mc.func_110434_K().func_110577_a(field_146122_a);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            int n = stops() - 1;
            // With no modes n is 0, and the knob stays at the left instead of dividing by zero.
            double at = n <= 0 ? 0 : (index() + 1) / (double) n;
            // This is the knob's left edge. The knob is 8 pixels wide, drawn as the 4-pixel left
            // and right ends of the texture row.
            int knob = field_146128_h + (int) (at * (field_146120_f - 8));
            func_73729_b(knob, field_146129_i, 0,
                    PresentationHooks.sliderHandleRow(this, 66), 4, 20);
            func_73729_b(knob + 4, field_146129_i, 196,
                    PresentationHooks.sliderHandleRow(this, 66), 4, 20);
        }

        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY)
        {
            if (super.func_146116_c(mc, mouseX, mouseY))
            {
                // A click chooses the stop under the mouse at once and starts dragging; releasing
                // ends it wherever the mouse is.
                choose(stopAt(mouseX));
                refresh();
                dragging = true;
                return true;
            }
            return false;
        }

        public void func_146118_a(int mouseX, int mouseY)
        {
            dragging = false;
        }
    }

    static GuiButton slider(int left)
    {
        return new Slider(left, 0);
    }
}
