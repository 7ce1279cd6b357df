package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.presentation.versions.Look121;
import com.midezo.backportcore.presentation.versions.look121.Rules;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.Display;

/**
 * Inactivity throttling. The cap comes from the time since the last input,
 * whether the window is visible and the framerate setting. Frames that come
 * too early wait here so the CPU idles rather than spinning.
 */
@SideOnly(Side.CLIENT)
public final class FramerateLimiter {
    /** The cap applied last frame. */
    public static volatile int lastLimit;

    /**
     * Set at construction, so idle time counts from registration until the first input.
     */
    private long lastInput = Minecraft.func_71386_F();
    private long lastFrame = System.nanoTime();

    // Any key or mouse input, in game or in a screen, resets the idle time.
    @SubscribeEvent
    public void key(InputEvent.KeyInputEvent event) { lastInput = Minecraft.func_71386_F(); }

    @SubscribeEvent
    public void mouse(InputEvent.MouseInputEvent event) { lastInput = Minecraft.func_71386_F(); }

    @SubscribeEvent
    public void screenKey(GuiScreenEvent.KeyboardInputEvent.Pre event) { lastInput = Minecraft.func_71386_F(); }

    @SubscribeEvent
    public void screenMouse(GuiScreenEvent.MouseInputEvent.Pre event) { lastInput = Minecraft.func_71386_F(); }

    // Sleeps out the rest of the frame time for the current cap.
    @SubscribeEvent
    public void frame(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!Look121.INACTIVITY_FPS_LIMIT.isShown()) {
            // Kept current while the option is hidden, so the first limited frame is timed from
            // the previous frame.
            lastFrame = System.nanoTime();
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        boolean afk = "afk".equals(Look121.INACTIVITY_FPS_LIMIT.get());
        int limit = Rules.framerateLimit(afk, Minecraft.func_71386_F() - lastInput,
                !Display.isVisible(), mc.field_71474_y.field_74350_i);
        // Written on the render thread; volatile lets other threads read the latest cap.
        lastLimit = limit;
        long now = System.nanoTime();
        if (limit > 0) {
            // Remaining frame budget. With a cap of 10, the budget is 100 ms; if 30 ms have
            // passed, it sleeps 70 ms. A cap of 0 or less means no limit.
            long wait = (lastFrame + 1_000_000_000L / limit) - now;
            if (wait > 0) {
                try {
                    // Split into whole milliseconds and leftover nanoseconds (0 to 999999), the
                    // form Thread.sleep takes.
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so callers further up still see it.
                    Thread.currentThread().interrupt();
                }
            }
            // Re-read after sleeping so the next budget starts when this frame actually ended.
            now = System.nanoTime();
        }
        lastFrame = now;
    }
}
