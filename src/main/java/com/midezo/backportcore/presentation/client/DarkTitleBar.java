package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.Display;

/**
 * Gives the game window a dark title bar on Windows when the 26.3 look is on and Windows runs
 * its apps dark.
 *
 * <p>The window handle is looked up again on every check instead of being kept, since the window
 * can be rebuilt while the game runs. A new window starts out light, so it is only touched when
 * it has to go dark.
 */
@SideOnly(Side.CLIENT)
public final class DarkTitleBar {

    /** Whether the game runs on Windows. */
    private static final boolean WINDOWS =
            System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");

    /** DWMWA_USE_IMMERSIVE_DARK_MODE, and its older number for the same thing. */
    private static final int ATTRIBUTE = 20;
    private static final int ATTRIBUTE_OLD = 19;
    /**
     * HKEY_CURRENT_USER is 0x80000001 sign-extended to pointer width, which as a long is this
     * negative number.
     */
    private static final long HKCU = -2147483647L;
    /**
     * RegGetValueW then accepts only a DWORD value; any other type fails, and systemDark reads a
     * failure as light.
     */
    private static final int RRF_RT_REG_DWORD = 0x10;
    /**
     * Size and position are ignored, so SetWindowPos only makes the frame recalculate.
     */
    private static final int SWP_FLAGS = 0x0001 | 0x0002 | 0x0004 | 0x0020 | 0x0010; // nosize|nomove|nozorder|framechanged|noactivate

    private long appliedHwnd;
    private int applied = -1; // 0 light, 1 dark, -1 nothing yet
    private int ticks;
    private boolean broken;
    /** Checks that found no window, logged once at the tenth. */
    private int noWindow;
    /** The state last set on a window: 1 dark, 0 light, -1 none yet. */
    public static volatile int lastSet = -1;

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Only at the end of a tick, and once every 20 ticks: on ticks 1, 21, 41 and so on, so the
        // first tick checks at once.
        if (!WINDOWS || broken || event.phase != TickEvent.Phase.END || ++ticks % 20 != 1) return;
        try {
            long hwnd = hwnd();
            if (hwnd == 0) {
                // The window may not exist yet, so nothing is logged until the tenth check without one.
                if (++noWindow == 10) {
                    BackportCore.LOGGER.info("Window title bar: no window handle found ({})",
                            lwjglxWindow != null ? "lwjglx" : "LWJGL 2");
                }
                return;
            }
            int want = VanillaRevisions.darkTitleBar() && systemDark() ? 1 : 0;
            // Same window in the same state needs nothing.
            if (hwnd == appliedHwnd && want == applied) return;
            if (want == 0 && hwnd != appliedHwnd) {
                // A new window is already light, so there is nothing to set on it.
                if (appliedHwnd == 0) {
                    // Logged only for the first window found, as appliedHwnd is still 0 then.
                    BackportCore.LOGGER.info("Window title bar: light (26.3 look: {}, Windows dark app mode: {})",
                            VanillaRevisions.darkTitleBar(), systemDark());
                }
                appliedHwnd = hwnd;
                applied = 0;
                return;
            }
            set(hwnd, want);
            appliedHwnd = hwnd;
            applied = want;
            // Only updated when an attribute is actually set, not when a new window is left light.
            lastSet = want;
            BackportCore.LOGGER.info("Window title bar: {} (Windows app mode)", want == 1 ? "dark" : "light");
        } catch (Throwable t) {
            // Give up after the first failure instead of trying again every second.
            broken = true;
            BackportCore.LOGGER.warn("Couldn't set the window's dark title bar; it stays as it is.", t);
        }
    }

    /**
     * DwmSetWindowAttribute takes a pointer to a 4-byte BOOL and its size; a non-zero HRESULT
     * retries with the older attribute, whose result is not checked.
     */
    private static void set(long hwnd, int dark) {
        Pointer window = new Pointer(hwnd);
        Function attribute = NativeLibrary.getInstance("dwmapi").getFunction("DwmSetWindowAttribute");
        IntByReference value = new IntByReference(dark);
        if (attribute.invokeInt(new Object[]{ window, ATTRIBUTE, value, 4 }) != 0) {
            attribute.invokeInt(new Object[]{ window, ATTRIBUTE_OLD, value, 4 });
        }
        // Makes the window redraw its frame with the new attribute.
        NativeLibrary.getInstance("user32").getFunction("SetWindowPos")
                .invokeInt(new Object[]{ window, null, 0, 0, 0, 0, SWP_FLAGS });
    }

    /** Whether Windows has been told to run all its apps dark ({@code AppsUseLightTheme} 0). */
    static boolean systemDark() {
        Function get = NativeLibrary.getInstance("advapi32").getFunction("RegGetValueW");
        // On any failure r is non-zero, so the starting value is never read; a missing value means
        // light.
        IntByReference data = new IntByReference(1);
        // Buffer size in bytes, in and out.
        IntByReference size = new IntByReference(4);
        int r = get.invokeInt(new Object[]{
                new Pointer(HKCU),
                new WString("Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize"),
                new WString("AppsUseLightTheme"),
                RRF_RT_REG_DWORD, null, data, size });
        return r == 0 && data.getValue() == 0;
    }

    // Looked up by reflection, since LWJGL 2 and lwjglx reach the window handle differently.
    private static Method glfwWindow, lwjglxWindow;
    private static Field displayImpl;
    private static Method getHwnd;

    static long hwnd() throws ReflectiveOperationException {
        ClassLoader loader = DarkTitleBar.class.getClassLoader();
        if (VanillaRevisions.lwjglxBorderless() == null && lwjglxWindow == null) {
            if (displayImpl == null) {
                // Resolved without running the class's static initialiser.
                displayImpl = Class.forName("org.lwjgl.opengl.Display", false, loader)
                        .getDeclaredField("display_impl");
                displayImpl.setAccessible(true);
            }
            Object impl = displayImpl.get(null);
            // No display implementation yet means no window; onTick treats 0 as that.
            if (impl == null) return 0;
            if (getHwnd == null) {
                // Looked up on the implementation's own class and cached, so only a method
                // declared there is found.
                getHwnd = impl.getClass().getDeclaredMethod("getHwnd");
                getHwnd.setAccessible(true);
            }
            return (long) getHwnd.invoke(impl);
        }
        // Once the lwjglx path has been taken, the cached method keeps every later call on it.
        if (lwjglxWindow == null) {
            // Under lwjglx, Display.getWindow() gives the GLFW window, which GLFW turns into the HWND.
            lwjglxWindow = Display.class.getMethod("getWindow");
            glfwWindow = Class.forName("org.lwjgl.glfw.GLFWNativeWin32", true, loader)
                    .getMethod("glfwGetWin32Window", long.class);
        }
        long window = (long) lwjglxWindow.invoke(null);
        // A GLFW window of 0 means none exists yet, so there is no HWND to ask for.
        return window == 0 ? 0 : (long) glfwWindow.invoke(null, window);
    }
}
