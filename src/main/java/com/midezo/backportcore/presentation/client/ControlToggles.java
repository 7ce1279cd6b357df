package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.CycleOption;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Toggle mode for the attack and use keys: pressing the bound key flips a held state, which is asserted
 * as the key's pressed state at the start of every client tick while no screen is open. Opening a screen
 * or leaving the world clears both toggles.
 */
@SideOnly(Side.CLIENT)
public final class ControlToggles {

    /**
     * Per handler instance; both toggles start released.
     */
    private boolean attack;
    private boolean use;

    /** Diagnostic: the number of toggle flips. */
    public static volatile int toggles;

    @SubscribeEvent
    public void mouse(InputEvent.MouseInputEvent event) {
        if (Mouse.getEventButtonState()) {
            // Mouse buttons are compared as key codes, button minus 100, so the left button 0
            // matches a binding code of -100.
            press(Mouse.getEventButton() - 100);
        }
    }

    @SubscribeEvent
    public void key(InputEvent.KeyInputEvent event) {
        // Key repeats are ignored, so holding a key down flips its toggle once.
        if (Keyboard.getEventKeyState() && !Keyboard.isRepeatEvent()) {
            press(Keyboard.getEventKey());
        }
    }

    private void press(int code) {
        Minecraft mc = Minecraft.func_71410_x();
        // Both checks run; when attack and use share one binding, a single press flips both and
        // counts two toggles.
        if (on(Presentation.TOGGLE_ATTACK) && mc.field_71474_y.field_74312_F.func_151463_i() == code) {
            attack = !attack;
            toggles++;
        }
        if (on(Presentation.TOGGLE_USE) && mc.field_71474_y.field_74313_G.func_151463_i() == code) {
            use = !use;
            toggles++;
        }
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // With a screen open or no player, both toggles are cleared and nothing is asserted, so a
        // toggle never carries into a GUI or the next world.
        if (mc.field_71462_r != null || mc.field_71439_g == null) {
            attack = false;
            use = false;
            return;
        }
        // on() is checked again here, so switching the option away from toggle stops the hold even
        // while the flag is still true.
        hold(mc.field_71474_y.field_74312_F, on(Presentation.TOGGLE_ATTACK) && attack);
        hold(mc.field_71474_y.field_74313_G, on(Presentation.TOGGLE_USE) && use);
    }

    private static void hold(KeyBinding key, boolean held) {
        // Only assert - a toggled-off key keeps its physical state, so real holding still works
        if (held) {
            KeyBinding.func_74510_a(key.func_151463_i(), true);
        }
    }

    private static boolean on(CycleOption option) {
        return option.isShown() && "toggle".equals(option.get());
    }
}
