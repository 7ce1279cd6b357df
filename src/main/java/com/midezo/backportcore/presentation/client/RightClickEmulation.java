package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Ctrl-click passes as right click.
 *
 * <p>While the option is on, a left press with ctrl held is swallowed and passed on as a right
 * press, and its release as a right release. In the world it goes to the key bindings of the right
 * button; over a screen it goes to {@code GuiScreen.mouseClicked} and
 * {@code GuiScreen.mouseReleased}, with {@code eventButton} and {@code lastMouseEvent} set as
 * vanilla's mouse handling sets them. A left click without ctrl is never touched.</p>
 */
@SideOnly(Side.CLIENT)
public final class RightClickEmulation {
    /** The left button's LWJGL number. */
    private static final int LEFT = 0;
    /** The right button's LWJGL number. */
    private static final int RIGHT = 1;

    /** Whether a left press was swallowed whose release has not come yet. */
    private boolean held;

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onMouse(final MouseEvent event) {
        // Only left-button events are handled. After a failure over a screen, all clicks pass
        // through unchanged.
        if (Mouse.getEventButton() != LEFT || failed) {
            return;
        }
        final boolean down = Mouse.getEventButtonState();
        if (down) {
            if (!on() || !(Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
                return;
            }
            // Remembers the swallowed press so its release is swallowed too. A release whose press
            // was not swallowed, such as one pressed before ctrl, passes through as left.
            this.held = true;
            emulated++;
        } else if (!this.held) {
            return;
        } else {
            this.held = false;
        }
        // Cancelled so the left click is not also handled.
        event.setCanceled(true);
        final Minecraft mc = Minecraft.func_71410_x();
        // mouse buttons are bound as key codes offset by -100
        KeyBinding.func_74510_a(RIGHT - 100, down);
        if (mc.field_71462_r == null) {
            if (down) {
                // count the press for the key bindings, and take the mouse when the game does not
                // have it
                KeyBinding.func_74507_a(RIGHT - 100);
                if (!mc.field_71415_G) {
                    mc.func_71381_h();
                }
            }
            return;
        }
        screen(mc.field_71462_r, down);
    }

    /** Whether the option is on. */
    private static boolean on() {
        return Presentation.CTRL_CLICK_RIGHT_CLICK.isShown() && Presentation.CTRL_CLICK_RIGHT_CLICK.get();
    }

    private static Field eventButton;
    private static Field lastMouseEvent;
    private static Method mouseClicked;
    private static Method mouseReleased;
    /** Set once a click could not be passed to a screen; the emulation then stays off. */
    private static boolean failed;
    /** Left clicks passed as right ones. */
    public static volatile int emulated;

    private static void screen(final GuiScreen gui, final boolean down) {
        try {
            if (mouseClicked == null) {
                eventButton = ReflectionHelper.findField(GuiScreen.class, "eventButton", "field_146287_f");
                lastMouseEvent = ReflectionHelper.findField(GuiScreen.class, "lastMouseEvent", "field_146288_g");
                mouseClicked = ReflectionHelper.findMethod(GuiScreen.class, "mouseClicked", "func_73864_a",
                        int.class, int.class, int.class);
                mouseReleased = ReflectionHelper.findMethod(GuiScreen.class, "mouseReleased", "func_146286_b",
                        int.class, int.class, int.class);
            }
            final Minecraft mc = Minecraft.func_71410_x();
            // Converts display pixels to screen coordinates, flipping y because LWJGL counts from
            // the bottom. On a 1080-high display with a 540-high screen, an event y of 1079 maps
            // to 0.
            final int x = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
            final int y = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;
            if (down) {
                // set the fields as vanilla's mouse handling does before a click
                eventButton.setInt(gui, RIGHT);
                lastMouseEvent.setLong(gui, Minecraft.func_71386_F());
                mouseClicked.invoke(gui, x, y, RIGHT);
            } else {
                // The release clears eventButton to -1 before mouseReleased is called.
                eventButton.setInt(gui, -1);
                mouseReleased.invoke(gui, x, y, RIGHT);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // One failure stops the emulation for the session.
            failed = true;
            BackportCore.LOGGER.error(
                    "Right Click Emulation: could not pass the click to {}; left clicks stay left clicks",
                    gui.getClass().getName(), e);
        }
    }
}
