package com.midezo.backportcore.presentation.versions.look121;

/** 1.21's look-and-feel rules and constants. */
public final class Rules {
    /** One minute idle. */
    public static final long AFK_THRESHOLD_MS = 60000L;
    /** Ten minutes idle. */
    public static final long LONG_AFK_THRESHOLD_MS = 600000L;

    static final float RAIN_FOG_BASE_START = 0.0F;
    static final float RAIN_FOG_BASE_END = 1024.0F;
    public static final float NETHER_FOG_START = 10.0F;
    public static final float NETHER_FOG_END = 96.0F;
    public static final int LOADING_VIEW_RADIUS = 17;

    private Rules() {}

    /** Frame rate cap for a minimized window or an idle player, or 0 for no cap. */
    public static int framerateLimit(boolean afk, long idleMs, boolean iconified, int limit) {
        // A minimized window is capped at 10 fps whatever the idle state or limit.
        if (iconified) return 10;
        if (afk) {
            // Thresholds are strict. At exactly 600000 ms the 30 fps cap still applies. Idle 90 s
            // with limit 60 gives 30; with limit 20 gives 20.
            if (idleMs > LONG_AFK_THRESHOLD_MS) return 10;
            if (idleMs > AFK_THRESHOLD_MS) return Math.min(limit, 30);
        }
        // 0 means no cap, including when idle for under a minute.
        return 0;
    }

    public enum Bubble { NONE, FULL, BURSTING, EMPTY }

    /** Number of bubbles out of 10 for the given air, shifted by {@code offset}. */
    public static int airBubble(int air, int maxAir, int offset) {
        // Ceiling of tenths. Air 182 of 300 gives ceil(6.07) = 7. Air 0 with offset -2 gives 0.
        return (int) Math.ceil((float) ((air + offset) * 10) / maxAir);
    }

    /** 1 while under water with air left, otherwise 0. */
    public static int emptyBubbleDelay(int air, boolean submerged) {
        return air != 0 && submerged ? 1 : 0;
    }

    public static float bubblePopVolume(int airAnimationIndex) {
        // Index 2 or less gives 0.5, index 3 gives 0.6 and index 5 gives 0.8.
        return 0.5F + 0.1F * Math.max(0, airAnimationIndex - 3 + 1);
    }

    public static float bubblePopPitch(int airAnimationIndex) {
        // Index 4 or less gives 1.0 and index 6 gives 1.2.
        return 1.0F + 0.1F * Math.max(0, airAnimationIndex - 5 + 1);
    }

    public static Bubble bubble(int i, int air, int maxAir, boolean submerged) {
        // Offset -2 keeps a bubble full only while 2 more air remain. Air 182 of 300 gives full 6
        // and current 7, so bubble 7 bursts while submerged.
        int full = airBubble(air, maxAir, -2);
        int current = airBubble(air, maxAir, 0);
        int empty = 10 - airBubble(air, maxAir, emptyBubbleDelay(air, submerged));
        if (i <= full) return Bubble.FULL;
        if (full != current && i == current && submerged) return Bubble.BURSTING;
        // Bubbles past ceil((air + delay) * 10 / maxAir) are empty. Out of water, air 182 leaves
        // bubble 7 blank and 8 to 10 empty.
        if (i > 10 - empty) return Bubble.EMPTY;
        return Bubble.NONE;
    }

    /**
     * Target strength of the rain fog: rain level scaled by sky light, halved
     * where there is no precipitation.
     */
    public static float rainFogTarget(float rainStrength, int skyBrightness, boolean raining) {
        // Sky brightness 8 or below gives no fog, 15 full fog and 11.5 half.
        float light = Math.max(0F, Math.min(1F, (skyBrightness - 8F) / 7F));
        return rainStrength * light * (raining ? 1F : 0.5F);
    }

    /**
     * Share of the rain fog's range that lies behind the camera, or 0 when the
     * fog starts in front of it.
     */
    public static float rainFogAtCamera(float rainStrength) {
        float start = RAIN_FOG_BASE_START + -160.0F * rainStrength;
        // Rain 1 gives start -160 and end 768, so 160 / 928, about 0.172, lies behind the camera.
        float end = Math.max(Math.min(NETHER_FOG_END, RAIN_FOG_BASE_END), RAIN_FOG_BASE_END + -256.0F * rainStrength);
        // End is at least 96 while start is negative, so the result stays below 1.
        return start >= 0.0F ? 0.0F : -start / (end - start);
    }

    /** Fog start pulled in as far as the rain fog reaches toward the camera. */
    public static float rainFogStart(float start, float end, float rainStrength) {
        float atCamera = rainFogAtCamera(rainStrength);
        if (atCamera <= 0.0F) return start;
        // Solves -s / (end - s) = atCamera for s. With atCamera 0.172 and end 100, the start
        // becomes about -20.8.
        return Math.min(start, -atCamera * end / (1.0F - atCamera));
    }

    /** Darkens the sunrise colour for rain and, more strongly, for thunder. */
    public static void weatherSunrise(float[] color, float rain, float thunder) {
        // Rain and thunder compound. At full strength red ends at 0.5 × 0.25 = 0.125 of its value.
        if (rain > 0) {
            scale(color, rain, 0.5F, 0.5F, 0.6F);
        }
        if (thunder > 0) {
            scale(color, thunder, 0.25F, 0.25F, 0.3F);
        }
    }

    private static void scale(float[] color, float strength, float r, float g, float b) {
        // Moves each channel toward its scaled value by strength, in place. Strength 1 gives color
        // × r, 0.5 goes halfway.
        color[0] += (color[0] * r - color[0]) * strength;
        color[1] += (color[1] * g - color[1]) * strength;
        color[2] += (color[2] * b - color[2]) * strength;
    }

    public enum ChatExit {
        /** Closed from outside, e.g. by another screen. */
        INTERRUPTED,
        /** Escape: closed on purpose. */
        INTENTIONAL,
        /** Enter, Numpad Enter: sent or commanded. */
        DONE
    }

    /** Whether closing this chat keeps the draft (an empty or blank draft always dies). */
    public static boolean keepsDraft(ChatExit exit, boolean saveDrafts, String text) {
        // Blank text is dropped before the exit kind is considered.
        if (text == null || text.trim().isEmpty()) return false;
        // An interrupted chat keeps its draft even with saving off. Enter never keeps it.
        if (exit == ChatExit.INTERRUPTED) return true;
        return exit == ChatExit.INTENTIONAL && saveDrafts;
    }

    /** Whether the remembered draft should fill the opening of this chat. */
    public static boolean restoresDraft(String opening, String draft) {
        if (draft == null) return false;
        // An empty opening takes any draft; "/" takes only a command draft. Any other opening
        // takes none.
        if ("".equals(opening)) return true;
        return "/".equals(opening) && draft.startsWith("/");
    }

    /** Y of the loading text: 50px above centre, or 61px above it with the grid shown. */
    public static int loadingTextY(int height, boolean gridMeshEnabled) {
        int mid = height / 2;
        // 34 + 27 = 61. Odd heights round down, so 241 gives mid 120.
        return gridMeshEnabled ? mid - 34 - 27 : mid - 50;
    }
}
