package com.midezo.backportcore.presentation.versions;

/**
 * Scroll handling for {@link Look114}: turns the wheel into whole entry steps
 * while keeping fractional notches across events, dropping the carried fraction
 * when the direction changes. The wheel's units per notch depend on the LWJGL
 * backend on the classpath: the lwjglx shim reports one, LWJGL 2 reports 120.
 */
public final class ScrollAccumulator {

    private double accumulated;

    /** Adds one wheel event and returns the whole entries it crosses. */
    public int add(double dWheel) {
        // A new event against the carried fraction's sign drops the fraction, so a slight reverse
        // turn is not cancelled by what is left over. A zero event also clears it, because
        // signum(0) matches neither sign.
        if (accumulated != 0.0D && Math.signum(dWheel) != Math.signum(accumulated)) {
            accumulated = 0.0D;
        }
        accumulated += dWheel;
        // The cast truncates toward zero: 2.7 gives 2 steps and keeps 0.7, while -2.7 gives -2 and
        // keeps -0.7.
        int steps = (int) accumulated;
        accumulated -= steps;
        return steps;
    }

    /** The wheel's units per notch, by the LWJGL backend actually on the classpath. */
    public static double notch() {
        return notch(ScrollAccumulator.class.getClassLoader()
                .getResource("org/lwjglx/input/Mouse.class") != null);
    }

    /** {@link #notch()} with the detection result given, testable without LWJGL. */
    public static double notch(boolean lwjglX) {
        return lwjglX ? 1.0D : 120.0D;
    }

    /** A wheel event's raw amount in entry steps, tuned by the settings. */
    public static double amount(double dWheel) {
        // In discrete mode any nonzero event counts as one notch in its direction. A zero event
        // stays zero.
        double normalisedScroll = Look114.DISCRETE_SCROLLING.get() ? Math.signum(dWheel) : dWheel;
        return normalisedScroll * Look114.SCROLL_SENSITIVITY.get();
    }
}
