package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.versions.Look115;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * 1.15's sneak/sprint toggle keys. Each press of a bound key flips a latch,
 * and while the option is on the binding's {@code pressed} flag is set from
 * that latch on every key event and at the start of every client tick.
 */
@SideOnly(Side.CLIENT)
public final class SneakSprintToggles {
    /** Legacy class name handed to {@link LegacyCopies#coreRuns}. */
    static final String LEGACY =
            "com.midezo.buzzybeesbackport.tweaks.client.ToggleKeys";

    /**
     * Looked up once at class load under either of its two names. A lookup failure surfaces here,
     * not on the first key press.
     */
    private static final Field PRESSED = ReflectionHelper.findField(KeyBinding.class, "pressed", "field_74513_e");
    /** Number of toggle flips so far. */
    public static volatile int toggles;

    /** The latched state of one toggle key. */
    private static final class Toggle {
        /**
         * The latched pressed state that the binding is forced to while the option is on.
         */
        boolean down;
        /**
         * True while the option was on at the last tick, so turning it off releases the binding
         * exactly once.
         */
        boolean active;
    }

    private final Toggle sneak = new Toggle();
    private final Toggle sprint = new Toggle();

    private static boolean runs() {
        return LegacyCopies.coreRuns(LEGACY);
    }

    @SubscribeEvent
    public void key(InputEvent.KeyInputEvent event) {
        int code = Keyboard.getEventKey();
        // Keys reported as code 0 are told apart by character, offset by 256 to stay above the
        // keyboard's code range.
        if (code == 0) code = Keyboard.getEventCharacter() + 256;
        // Only a fresh key-down counts as a press. Repeats and releases still pass through, so the
        // flag is reasserted.
        handle(code, Keyboard.getEventKeyState() && !Keyboard.isRepeatEvent());
    }

    @SubscribeEvent
    public void mouse(InputEvent.MouseInputEvent event) {
        // Negative buttons are not button events and are ignored.
        int button = Mouse.getEventButton();
        // Mouse buttons are bound as negative key codes (button - 100).
        if (button >= 0) handle(button - 100, Mouse.getEventButtonState());
    }

    private void handle(int code, boolean press) {
        // Code 0 never matches a real binding. Nothing is done while runs() is false.
        if (code == 0 || !runs()) return;
        Minecraft mc = Minecraft.func_71410_x();
        event(mc, mc.field_71474_y.field_74311_E, Look115.toggles(Look115.TOGGLE_SNEAK), sneak, code, press);
        event(mc, mc.field_71474_y.field_151444_V, Look115.toggles(Look115.TOGGLE_SPRINT), sprint, code, press);
    }

    private static void event(Minecraft mc, KeyBinding binding, boolean option, Toggle toggle, int code, boolean press) {
        // With the option off, or for another key, the binding is left to vanilla.
        if (!option || binding.func_151463_i() != code) return;
        // The latch flips only on a fresh press that also passes these client-state checks and the
        // binding's own key, context and modifier match.
        if (press && mc.field_71462_r == null && mc.field_71439_g != null && binding.isActiveAndMatches(code)) {
            // The flag is rewritten after every matching event, releases included, so the binding
            // shows the latch, not the physical key.
            toggle.down = !toggle.down;
            toggles++;
        }
        set(binding, toggle.down);
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Only the start phase, so the flag is in place before the tick reads input.
        if (event.phase != TickEvent.Phase.START || !runs()) return;
        Minecraft mc = Minecraft.func_71410_x();
        tick(mc, mc.field_71474_y.field_74311_E, Look115.toggles(Look115.TOGGLE_SNEAK), sneak);
        tick(mc, mc.field_71474_y.field_151444_V, Look115.toggles(Look115.TOGGLE_SPRINT), sprint);
    }

    private static void tick(Minecraft mc, KeyBinding binding, boolean option, Toggle toggle) {
        if (option) {
            // With no player the latch resets, so a toggle never carries into the next session.
            if (mc.field_71439_g == null) {
                toggle.down = false;
            }
            set(binding, toggle.down);
            toggle.active = true;
        } else if (toggle.active) {
            toggle.active = false;
            toggle.down = false;
            set(binding, false);
        }
    }

    private static void set(KeyBinding binding, boolean down) {
        try {
            PRESSED.setBoolean(binding, down);
        } catch (IllegalAccessException unreachable) {
            // findField has already made the field accessible.
        }
    }
}
