package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The Notification Time multiplier, applied to toast times, subtitle lifetimes and fades,
 * and highlight durations.
 */
@SideOnly(Side.CLIENT)
public final class NotificationTime {
    private NotificationTime() {}

    /** The multiplier: 1.0 unless the knob is shown and set to a positive value. */
    public static double multiplier() {
        if (!Presentation.NOTIFICATION_TIME.isShown()) return 1;
        double m = Presentation.NOTIFICATION_TIME.get();
        // Zero or a negative setting falls back to 1, so toastTime never divides by zero and times
        // never turn negative.
        return m > 0 ? m : 1;
    }

    /** Toast time: elapsed time divided by the multiplier; a pass-through at 1x. */
    public static long toastTime(long delta) {
        double m = multiplier();
        // Dividing the elapsed time makes toasts last longer at larger multipliers; e.g. at 2x,
        // 1000 ms elapsed counts as 500.
        return m == 1 ? delta : (long) (delta / m);
    }

    /** Subtitle lifetime: a pass-through at 1x. */
    public static long subtitleTime(long vanilla) {
        double m = multiplier();
        return m == 1 ? vanilla : (long) (vanilla * m);
    }

    /** Subtitle fade, stretched along with the lifetime. */
    public static float subtitleFade(float vanilla) {
        return (float) (vanilla * multiplier());
    }

    /** Highlight duration in ticks, scaled by the multiplier. */
    public static int highlightTicks(int vanilla) {
        double m = multiplier();
        // The result is truncated, e.g. 5 ticks at 1.5x -> 7.
        return m == 1 ? vanilla : (int) (vanilla * m);
    }
}
