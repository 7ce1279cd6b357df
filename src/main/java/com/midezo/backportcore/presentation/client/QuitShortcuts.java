package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Method;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * Ignores a window close request made through the platform's quit shortcut while the Quit
 * Shortcuts option is off, also clearing GLFW's close flag when running on GLFW.
 */
@SideOnly(Side.CLIENT)
public final class QuitShortcuts {

    /**
     * Static hooks only; never instantiated.
     */
    private QuitShortcuts() {
    }

    public static volatile int ignored;

    public static boolean closeRequested(final boolean requested) {
        // All four conditions must hold. Any other close request, or the chord while the option is
        // hidden or on, passes through unchanged.
        if (requested && Presentation.QUIT_SHORTCUTS.isShown() && !Presentation.QUIT_SHORTCUTS.get()
                && shortcutDown()) {
            ignored++;
            // GLFW's should-close flag stays set until cleared, so it is reset before the request
            // is dropped.
            clearGlfw();
            BackportCore.LOGGER.info("Quit Shortcuts is off: {} ignored",
                    VanillaRevisions.macOs() ? "Cmd + Q" : "Alt + F4");
            return false;
        }
        return requested;
    }

    /** The running OS's quit chord: Cmd + Q on macOS, Alt + F4 elsewhere. */
    static boolean shortcutDown() {
        if (VanillaRevisions.macOs()) {
            return (Keyboard.isKeyDown(Keyboard.KEY_LMETA) || Keyboard.isKeyDown(Keyboard.KEY_RMETA))
                    && Keyboard.isKeyDown(Keyboard.KEY_Q);
        }
        return (Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU))
                && Keyboard.isKeyDown(Keyboard.KEY_F4);
    }

    /** Set once clearing GLFW's close request has failed, so it is not tried again. */
    private static boolean clearFailed;

    private static void clearGlfw() {
        // After one failure the clearing is never retried, and its warning is logged only once.
        if (clearFailed) return;

        final Method getWindow;
        try {
            // The method only exists when Display is backed by GLFW.
            getWindow = Display.class.getMethod("getWindow");
        } catch (final NoSuchMethodException lwjgl2) {
            // No GLFW window behind Display: nothing to clear
            return;
        }
        try {
            final long window = (Long) getWindow.invoke(null);
            final Class<?> glfw = Class.forName("org.lwjgl.glfw.GLFW",
                    true, QuitShortcuts.class.getClassLoader());
            glfw.getMethod("glfwSetWindowShouldClose", long.class, boolean.class)
                    .invoke(null, window, false);
        } catch (final ReflectiveOperationException | RuntimeException e) {
            // Give up clearing; the close request goes through
            clearFailed = true;
            BackportCore.LOGGER.warn("Quit Shortcuts: could not clear GLFW's close request ({}); the game will quit",
                    e.toString());
        }
    }
}
