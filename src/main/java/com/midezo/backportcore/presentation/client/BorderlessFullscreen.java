package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.asm.Asm;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Borderless fullscreen, used when the "Exclusive Fullscreen" option is off.
 * Works either through GLFW when the windowing layer is lwjglx, or by
 * recreating an undecorated LWJGL display that covers the desktop.
 */
@SideOnly(Side.CLIENT)
public final class BorderlessFullscreen {

    /** The patch this feature depends on. */
    public static final String PATCH = "P42";

    /** System property that makes the LWJGL window undecorated. */
    static final String UNDECORATED = "org.lwjgl.opengl.Window.undecorated";

    /** {@code Minecraft.fullscreen}, found by reflection. */
    private static Field fullscreen;
    /** The window size the game had before fullscreen, for the way back. */
    private static Field tempWidth;
    private static Field tempHeight;

    /** True between entering and leaving a borderless fullscreen. */
    private static boolean active;
    /** Where the window sat before entering, for the way back. */
    private static int windowX = -1;
    private static int windowY = -1;

    /** Counts of entries into and exits from borderless fullscreen. */
    public static volatile int entered;
    public static volatile int left;

    /**
     * Only static members; not instantiated.
     */
    private BorderlessFullscreen() {
    }

    /**
     * Whether fullscreen should be a borderless window rather than exclusive
     * fullscreen.
     */
    public static boolean wanted() {
        // All four conditions must hold, and the patch state must be exactly "applied".
        return VanillaRevisions.exclusiveFullscreenOption()
                && Presentation.EXCLUSIVE_FULLSCREEN.isShown()
                && !Presentation.EXCLUSIVE_FULLSCREEN.get()
                && "applied".equals(Asm.state(PATCH));
    }

    public static boolean active() {
        return active;
    }

    // --------------------------------------------------------------- toggle

    /**
     * Toggles fullscreen according to the option.
     *
     * @return whether the change was handled, so the caller discards its own
     */
    public static boolean borderlessToggle(Minecraft mc) {
        return toggle(mc, wanted());
    }

    /**
     * Enters or leaves fullscreen.
     *
     * @param borderless desired borderless fullscreen
     * @return whether this was handled, so the vanilla path is left alone
     */
    public static boolean toggle(Minecraft mc, boolean borderless) {
        try {
            if (!mc.func_71372_G()) {
                if (!borderless) {
                    // Exclusive fullscreen in a user-selected mode.
                    DisplayMode mode = FullscreenModes.chosen();
                    // With no chosen mode the caller's own toggle runs.
                    if (mode == null) {
                        return false;
                    }
                    FullscreenModes.enter(mc, mode);
                    return true;
                }
                enter(mc);
                return true;
            }
            // Only a fullscreen this class entered is left here.
            if (!active) {
                // Exclusive fullscreen is left by the vanilla path.
                return false;
            }
            leave(mc);
            return true;
        } catch (Exception e) {
            BackportCore.LOGGER.error("Couldn't toggle borderless fullscreen", e);
            // After a failure the next display is created with decorations again and the class no
            // longer counts as borderless; returning true still keeps the caller from toggling on
            // top of a half-done change.
            System.setProperty(UNDECORATED, "false");
            active = false;
            return true;
        }
    }

    /**
     * Applies a changed option to a window that is already fullscreen.
     */
    public static void optionChanged(Minecraft mc) {
        if (mc.func_71372_G()) {
            // Out of fullscreen and back in, so the new option takes effect.
            mc.func_71352_k();
            mc.func_71352_k();
        }
    }

    // --------------------------------------------------------------- enter / leave

    private static void enter(Minecraft mc) throws Exception {
        // A non-null lwjglx borderless value selects the GLFW path; the plain LWJGL path below
        // recreates the display instead.
        if (VanillaRevisions.lwjglxBorderless() != null) {
            int[] monitor = Glfw.monitorRect();
            setFullscreenField(mc, true);
            mc.field_71474_y.field_74353_u = true;
            Glfw.enterBorderless(monitor);
            optifineFullscreenChecked();
            // Set before finish(): if finish() throws, the catch in toggle() clears it again.
            active = true;
            // The game is sized to the framebuffer rather than the monitor rectangle, because the
            // two can differ, for one by the extra pixel on Windows.
            int[] fb = Glfw.framebufferSize();
            finish(mc, fb[0], fb[1]);
            entered++;
            BackportCore.LOGGER.info("Fullscreen: borderless window {}x{} at {},{} through GLFW (Exclusive Fullscreen off; framebuffer {}x{})",
                    Integer.valueOf(monitor[2]), Integer.valueOf(monitor[3]),
                    Integer.valueOf(monitor[0]), Integer.valueOf(monitor[1]),
                    Integer.valueOf(fb[0]), Integer.valueOf(fb[1]));
            return;
        }
        // Clamped to at least 1 so remake() never builds a zero-sized mode.
        DisplayMode desktop = Display.getDesktopDisplayMode();
        int w = Math.max(1, desktop.getWidth());
        int h = Math.max(1, desktop.getHeight());

        // Kept so leave() can put the window back where it was.
        windowX = Display.getX();
        windowY = Display.getY();

        setFullscreenField(mc, true);
        mc.field_71474_y.field_74353_u = true;

        // Must be set before remake(), since the property only applies when the display is
        // recreated.
        System.setProperty(UNDECORATED, "true");
        // Not resizable while borderless; leave() makes it resizable again after the recreate.
        Display.setResizable(false);
        Display.setLocation(0, 0);
        remake(w, h);
        optifineFullscreenChecked();
        active = true;
        finish(mc, w, h);
        entered++;
        BackportCore.LOGGER.info("Fullscreen: borderless window {}x{} (Exclusive Fullscreen off)", Integer.valueOf(w), Integer.valueOf(h));
    }

    private static void leave(Minecraft mc) throws Exception {
        // Clamped to at least 1 so the restored window never has a zero size.
        int w = Math.max(1, field(tempWidth(), mc));
        int h = Math.max(1, field(tempHeight(), mc));
        if (VanillaRevisions.lwjglxBorderless() != null) {
            setFullscreenField(mc, false);
            mc.field_71474_y.field_74353_u = false;
            Glfw.leaveBorderless();
            active = false;
            int[] fb = Glfw.framebufferSize();
            finish(mc, fb[0], fb[1]);
            left++;
            BackportCore.LOGGER.info("Fullscreen: back to a window (framebuffer {}x{})",
                    Integer.valueOf(fb[0]), Integer.valueOf(fb[1]));
            return;
        }
        setFullscreenField(mc, false);
        mc.field_71474_y.field_74353_u = false;

        // Cleared before remake() so the restored window is created with decorations again.
        System.setProperty(UNDECORATED, "false");
        Display.setLocation(windowX, windowY);
        remake(w, h);
        active = false;
        // Flipped off and on so the recreated window is resizable again.
        Display.setResizable(false);
        Display.setResizable(true);
        finish(mc, w, h);
        left++;
        BackportCore.LOGGER.info("Fullscreen: back to a {}x{} window", Integer.valueOf(w), Integer.valueOf(h));
    }

    /**
     * Keeps OptiFine from turning the borderless window into exclusive
     * fullscreen, by marking its fullscreen mode as already checked.
     */
    private static void optifineFullscreenChecked() {
        // Without OptiFine there are no fields to set.
        if (!FMLClientHandler.instance().hasOptifine()) {
            return;
        }
        try {
            // initialize is false, so looking the class up does not run OptiFine's static
            // initializer.
            Class<?> config = Class.forName("Config", false, BorderlessFullscreen.class.getClassLoader());
            Field checked = config.getDeclaredField("fullscreenModeChecked");
            checked.setAccessible(true);
            // Both fields are static, so the receiver is null.
            checked.setBoolean(null, true);
            Field desktop = config.getDeclaredField("desktopModeChecked");
            desktop.setAccessible(true);
            desktop.setBoolean(null, false);
        } catch (ReflectiveOperationException | RuntimeException e) {
            BackportCore.LOGGER.warn("Couldn't keep OptiFine from making the borderless window exclusive fullscreen", e);
        }
    }

    /**
     * Holds the borderless window over the screen and keeps the game's and
     * lwjglx's sizes in step with the framebuffer.
     */
    public static final class Events {

        /** How many frames pass between checks of the window's placement. */
        private static final int REPORT_INTERVAL = 20;

        private int frames;
        /** Reported once, so a persistent failure cannot fill the log. */
        private boolean syncFailed;

        @SubscribeEvent
        public void onRender(TickEvent.RenderTickEvent event) {
            // Work is done once per frame, at the start phase.
            if (event.phase != TickEvent.Phase.START) {
                return;
            }
            // Only on the GLFW path, and only once borderless has been used.
            if (VanillaRevisions.lwjglxBorderless() == null || (!active && left == 0)) {
                return;
            }
            // Once any exit has happened (left > 0) the handler keeps running after borderless
            // ends, so the windowed framebuffer is still followed.
            Minecraft mc = Minecraft.func_71410_x();
            try {
                // frames only counts while active, so placement is checked on every 20th active
                // frame (20, 40, 60...).
                if (active && ++frames % REPORT_INTERVAL == 0) {
                    Glfw.keepPlaced();
                }
                // Resize the game to the framebuffer whenever they differ.
                int[] fb = Glfw.framebufferSize();
                // A zero framebuffer dimension skips both updates, so the game and lwjglx are
                // never sized to 0.
                if (fb[0] > 0 && fb[1] > 0
                        && (fb[0] != mc.field_71443_c || fb[1] != mc.field_71440_d)) {
                    mc.func_71370_a(fb[0], fb[1]);
                }
                if (fb[0] > 0 && fb[1] > 0) {
                    try {
                        Glfw.syncLwjglxSize(fb);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // Logged only on the first failure; the resize above has already happened
                        // for this frame.
                        if (!syncFailed) {
                            syncFailed = true;
                            BackportCore.LOGGER.warn("Fullscreen: couldn't keep lwjglx's stored size in step; the mouse may be offset", e);
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A failed frame check is ignored; the next frame tries again.
            }
        }
    }

    /**
     * The borderless window when the windowing layer is lwjglx, driven through
     * GLFW by reflection on the window lwjglx created.
     */
    static final class Glfw {

        /**
         * DECORATED is passed as the attribute id to glfwSetWindowAttrib and glfwGetWindowAttrib,
         * with 0 for no frame and 1 for a frame; DONT_CARE is passed as the refresh rate.
         */
        private static final int DECORATED = 0x00020005;
        private static final int DONT_CARE = -1;

        /** The window's position and size before entering borderless. */
        private static int[] saved;
        /** The position and size last given to the borderless window. */
        private static int[] placed;

        /** Cached reflective fields for lwjglx's stored framebuffer size. */
        private static Field fbWidth;
        private static Field fbHeight;

        /** Logged once, so a persistent mismatch cannot fill the log. */
        private static boolean loggedStale;

        private static Class<?> glfw() throws ClassNotFoundException {
            return Class.forName("org.lwjgl.glfw.GLFW", true, BorderlessFullscreen.class.getClassLoader());
        }

        static long window() throws ReflectiveOperationException {
            Class<?> display = Display.class;
            long window = (Long) display.getMethod("getWindow").invoke(null);
            // A zero handle is thrown as an error so callers fail through their catch instead of
            // calling GLFW on no window.
            if (window == 0L) {
                throw new IllegalStateException("no GLFW window from " + display.getName());
            }
            return window;
        }

        /**
         * The target monitor's rectangle, from the video mode lwjglx picked.
         *
         * @return {x, y, width, height}, always non-zero lengths
         */
        static int[] monitorRect() throws ReflectiveOperationException {
            Class<?> display = Display.class;
            Object target = display.getMethod("getTargetFullscreenMonitor").invoke(null);
            Object mode = target.getClass().getMethod("vidMode").invoke(target);
            int x = ((Number) target.getClass().getMethod("x").invoke(target)).intValue();
            int y = ((Number) target.getClass().getMethod("y").invoke(target)).intValue();
            int w = ((Number) mode.getClass().getMethod("width").invoke(mode)).intValue();
            int h = ((Number) mode.getClass().getMethod("height").invoke(mode)).intValue();
            // Width and height are clamped to at least 1; x and y are kept as given and can be
            // negative.
            return new int[]{x, y, Math.max(1, w), Math.max(1, h)};
        }

        static void enterBorderless(int[] monitor) throws ReflectiveOperationException {
            Class<?> g = glfw();
            long window = window();
            int[] x = new int[1];
            int[] y = new int[1];
            int[] w = new int[1];
            int[] h = new int[1];
            // The saved rectangle is overwritten on every entry, so leaving restores the window as
            // it was just before the latest entry.
            g.getMethod("glfwGetWindowPos", long.class, int[].class, int[].class).invoke(null, window, x, y);
            g.getMethod("glfwGetWindowSize", long.class, int[].class, int[].class).invoke(null, window, w, h);
            saved = new int[]{x[0], y[0], w[0], h[0]};

            // On Windows the window is made one pixel taller than the monitor.
            int extra = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win") ? 1 : 0;
            // On Windows a monitor at {0, 0, 1920, 1080} gives placed = {0, 0, 1920, 1081}, and
            // keepPlaced() compares against that taller size.
            placed = new int[]{monitor[0], monitor[1], monitor[2], monitor[3] + extra};
            place(g, window);
        }

        private static void place(Class<?> g, long window) throws ReflectiveOperationException {
            // Decoration is removed before the move; monitor 0L keeps the window in windowed mode
            // instead of putting it into GLFW fullscreen on a monitor.
            g.getMethod("glfwSetWindowAttrib", long.class, int.class, int.class)
                    .invoke(null, window, DECORATED, 0);
            g.getMethod("glfwSetWindowMonitor", long.class, long.class, int.class, int.class,
                    int.class, int.class, int.class)
                    .invoke(null, window, 0L, placed[0], placed[1], placed[2], placed[3], DONT_CARE);
        }

        /**
         * Puts the borderless window back if its decoration, position or size
         * no longer match what was given.
         *
         * @return whether anything was put back
         */
        static boolean keepPlaced() throws ReflectiveOperationException {
            // Before any entry on this path there is nothing to hold in place.
            if (placed == null) {
                return false;
            }
            Class<?> g = glfw();
            long window = window();

            int decorated = (Integer) g.getMethod("glfwGetWindowAttrib", long.class, int.class)
                    .invoke(null, window, DECORATED);
            int[] x = new int[1];
            int[] y = new int[1];
            int[] w = new int[1];
            int[] h = new int[1];
            g.getMethod("glfwGetWindowPos", long.class, int[].class, int[].class)
                    .invoke(null, window, x, y);
            g.getMethod("glfwGetWindowSize", long.class, int[].class, int[].class)
                    .invoke(null, window, w, h);
            // Nothing is done only when the frame is off and position and size equal placed
            // exactly.
            if (decorated == 0
                    && x[0] == placed[0] && y[0] == placed[1]
                    && w[0] == placed[2] && h[0] == placed[3]) {
                return false;
            }
            BackportCore.LOGGER.info("Fullscreen: the borderless window was changed (frame {}, {},{} {}x{}); placing it again",
                    Integer.valueOf(decorated), Integer.valueOf(x[0]), Integer.valueOf(y[0]),
                    Integer.valueOf(w[0]), Integer.valueOf(h[0]));
            place(g, window);
            return true;
        }

        static void leaveBorderless() throws ReflectiveOperationException {
            Class<?> g = glfw();
            long window = window();

            // Decoration comes back before the window returns to its saved rectangle.
            g.getMethod("glfwSetWindowAttrib", long.class, int.class, int.class)
                    .invoke(null, window, DECORATED, 1);
            // Without a saved rectangle the window falls back to 854x480 at 100,100.
            int[] s = saved != null ? saved : new int[]{100, 100, 854, 480};
            g.getMethod("glfwSetWindowMonitor", long.class, long.class, int.class, int.class,
                    int.class, int.class, int.class)
                    .invoke(null, window, 0L, s[0], s[1], s[2], s[3], DONT_CARE);
        }

        /**
         * Sets lwjglx's stored framebuffer size to the real one, so mouse
         * input is measured against the right size.
         *
         * @param fb the framebuffer size the caller already read
         */
        static void syncLwjglxSize(int[] fb) throws ReflectiveOperationException {
            // Both fields are looked up together, so checking fbWidth alone is enough to know they
            // are cached.
            if (fbWidth == null) {
                fbWidth = Display.class.getDeclaredField("displayFramebufferWidth");
                fbHeight = Display.class.getDeclaredField("displayFramebufferHeight");
                fbWidth.setAccessible(true);
                fbHeight.setAccessible(true);
            }
            int w = fbWidth.getInt(null);
            int h = fbHeight.getInt(null);
            // Written only when the stored size differs from the framebuffer.
            if (w == fb[0] && h == fb[1]) {
                return;
            }
            if (!loggedStale) {
                loggedStale = true;
                BackportCore.LOGGER.info("Fullscreen: lwjglx's stored size was {}x{}, the framebuffer is {}x{}; the mouse follows the framebuffer",
                        Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(fb[0]), Integer.valueOf(fb[1]));
            }
            fbWidth.setInt(null, fb[0]);
            fbHeight.setInt(null, fb[1]);
        }

        static int[] framebufferSize() throws ReflectiveOperationException {
            int[] w = new int[1];
            int[] h = new int[1];
            // GLFW returns the sizes through one-element arrays.
            glfw().getMethod("glfwGetFramebufferSize", long.class, int[].class, int[].class)
                    .invoke(null, window(), w, h);
            return new int[]{w[0], h[0]};
        }
    }

    // --------------------------------------------------------------- machinery

    /**
     * Recreates the display at the given size so the undecorated property
     * takes effect.
     */
    private static void remake(int w, int h) throws Exception {
        DisplayMode target = new DisplayMode(w, h);
        // Setting the same mode again would change nothing, so step through a
        // slightly different one first.
        if (target.equals(Display.getDisplayMode())) {
            // For example, if the current mode is already 1920x1080, the display goes to 1920x1079
            // first and then to 1920x1080.
            Display.setDisplayMode(new DisplayMode(w, Math.max(1, h - 1)));
        }
        Display.setDisplayMode(target);
    }

    /**
     * Resizes the game to the new window, reapplies VSync and updates the
     * display.
     */
    static void finish(Minecraft mc, int w, int h) {
        mc.func_71370_a(w, h);
        Display.setVSyncEnabled(mc.field_71474_y.field_74352_v);
        mc.func_175601_h();
    }

    // --------------------------------------------------------------- reflection

    static void setFullscreenField(Minecraft mc, boolean on) throws Exception {
        // The field is looked up once, by either of its two names, and then cached.
        if (fullscreen == null) {
            fullscreen = ReflectionHelper.findField(Minecraft.class, "fullscreen", "field_71431_Q");
        }
        fullscreen.setBoolean(mc, on);
    }

    private static Field tempWidth() {
        if (tempWidth == null) {
            tempWidth = ReflectionHelper.findField(Minecraft.class, "tempDisplayWidth", "field_71436_X");
        }
        return tempWidth;
    }

    private static Field tempHeight() {
        if (tempHeight == null) {
            tempHeight = ReflectionHelper.findField(Minecraft.class, "tempDisplayHeight", "field_71435_Y");
        }
        return tempHeight;
    }

    private static int field(Field f, Minecraft mc) throws Exception {
        return f.getInt(mc);
    }
}
