package com.midezo.backportcore.locator;

import java.util.UUID;

import net.minecraft.util.math.MathHelper;

/**
 * Pure layout math for the locator bar: angles, bar placement, icon size, colors and
 * above/below indicators.
 */
public final class LocatorMath {

    /**
     * Half-width of the bar in degrees either side of the camera.
     */
    public static final int VISIBLE_DEGREES = 60;
    /**
     * Below this distance the nearest icon is used.
     */
    public static final int NEAR = 128;
    /**
     * From this distance on the farthest icon is used.
     */
    public static final int FAR = 332;
    /**
     * Number of icon sizes.
     */
    public static final int SPRITES = 4;

    private LocatorMath() {}

    /**
     * The signed angle of a bearing relative to the camera.
     *
     * @param cameraYaw       vanilla yaw in degrees
     * @param bearingDegrees  absolute waypoint bearing in degrees
     * @return relative angle wrapped to {@code [-180, 180)}
     */
    public static double yawToCamera(float cameraYaw, float bearingDegrees) {
        return MathHelper.func_76142_g(bearingDegrees - cameraYaw);
    }

    /**
     * The bearing in degrees of the camera-minus-point offset, as {@code atan2(dx, -dz)}.
     *
     * @param camX the camera x
     * @param camZ the camera z
     * @param x    the point x
     * @param z    the point z
     * @return the bearing in degrees
     */
    public static float degreesOf(double camX, double camZ, double x, double z) {
        double dx = camX - x;
        double dz = camZ - z;
        // Offset runs from point to camera, matching LocatorBar.angle with the receiver as camera:
        // a point 10 blocks toward +z gives 0, one toward +x gives -90.
        return (float) (Math.atan2(dx, -dz) * (180D / Math.PI));
    }

    // ----- placement ---------------------------------------------------------

    /**
     * Whether a camera relative angle falls within {@code (-VISIBLE_DEGREES, VISIBLE_DEGREES]}.
     */
    public static boolean onBar(double relativeDegrees) {
        // Written as negations, so NaN counts as on the bar; exactly -60 is off and exactly 60 is
        // on.
        return !(relativeDegrees <= -VISIBLE_DEGREES) && !(relativeDegrees > VISIBLE_DEGREES);
    }

    /**
     * Pixel offset of a camera relative angle from the bar center, rounded down. Callers
     * should test {@link #onBar} first; an off-bar angle maps outside the bar.
     *
     * @param relativeDegrees angle from the camera
     */
    public static int offset(double relativeDegrees) {
        // 86.5 pixels per 60 degrees, rounded toward negative infinity: 30 gives 43, -30 gives
        // -44, 60 gives 86.
        return MathHelper.func_76128_c(relativeDegrees * (173.0 / 2.0) / (VISIBLE_DEGREES));
    }

    /**
     * Icon index in {@code [0, SPRITES - 1]} for a distance.
     *
     * @param distance source receiver distance in blocks
     */
    public static int sprite(float distance) {
        if (distance < NEAR) return 0;
        if (distance >= FAR) return SPRITES - 1;
        // (distance - 128) / 204 * 2: 200 gives 0.70 and icon 1, 230 gives 1.0 and icon 2, so icon
        // 1 covers 128 to under 230 and icon 2 covers 230 to under 332.
        return 1 + MathHelper.func_76141_d((distance - NEAR) / (FAR - NEAR) * (SPRITES - 2));
    }

    // ----- color -------------------------------------------------------------

    /**
     * The team color with full alpha, or, without a team, a color derived from the uuid's
     * hash at brightness 0.9.
     *
     * @param id   the waypoint source, for the fallback color
     * @param team packed 0xRRGGBB from the server, or {@code -1} for no team
     * @return packed ARGB with full alpha
     */
    public static int color(UUID id, int team) {
        // The & binds tighter than |, so the uuid hash keeps only its low 24 bits under full
        // alpha; team colors are 24-bit and never negative, so -1 alone selects the fallback.
        return team >= 0 ? 0xFF000000 | team : setBrightness(0xFF000000 | id.hashCode() & 0xFFFFFF, 0.9F);
    }

    /**
     * Sets the HSV value of a color, keeping hue and saturation.
     *
     * @param argb      packed 0xAARRGGBB
     * @param brightness target HSV value in {@code [0, 1]}
     * @return the remapped color, keeping the original alpha
     */
    public static int setBrightness(int argb, float brightness) {
        int r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF, a = argb >>> 24;
        int max = Math.max(Math.max(r, g), b);
        int min = Math.min(Math.min(r, g), b);
        float range = max - min;
        // Zero max means black, where saturation is taken as 0 and the color stays gray.
        float sat = max != 0 ? range / max : 0;
        float hue;
        if (sat == 0) {
            hue = 0;
        } else {
            float rc = (max - r) / range;
            float gc = (max - g) / range;
            float bc = (max - b) / range;
            if (r == max) hue = bc - gc;
            else if (g == max) hue = 2 + rc - bc;
            else hue = 4 + gc - rc;
            hue /= 6;
            // Hue is kept in [0, 1); a negative value from the red sector wraps around.
            if (hue < 0) hue++;
        }
        if (sat == 0) {
            // Grays, including black, come out as gray at the new brightness: 0.9 * 255 = 229.5
            // rounds to 230, so 0xFF000000 becomes 0xFFE6E6E6.
            r = g = b = Math.round(brightness * 255.0F);
            return a << 24 | r << 16 | g << 8 | b;
        }
        // h lies in [0, 6), so the switch always hits one of its six cases; pure red 0xFFFF0000 at
        // 0.9 lands in case 0 and becomes 0xFFE60000.
        float h = (hue - (float) Math.floor(hue)) * 6;
        float f = h - (float) Math.floor(h);
        float p = brightness * (1 - sat);
        float q = brightness * (1 - sat * f);
        float t = brightness * (1 - sat * (1 - f));
        switch ((int) h) {
            case 0:
                r = Math.round(brightness * 255.0F);
                g = Math.round(t * 255.0F);
                b = Math.round(p * 255.0F);
                break;
            case 1:
                r = Math.round(q * 255.0F);
                g = Math.round(brightness * 255.0F);
                b = Math.round(p * 255.0F);
                break;
            case 2:
                r = Math.round(p * 255.0F);
                g = Math.round(brightness * 255.0F);
                b = Math.round(t * 255.0F);
                break;
            case 3:
                r = Math.round(p * 255.0F);
                g = Math.round(q * 255.0F);
                b = Math.round(brightness * 255.0F);
                break;
            case 4:
                r = Math.round(t * 255.0F);
                g = Math.round(p * 255.0F);
                b = Math.round(brightness * 255.0F);
                break;
            case 5:
                r = Math.round(brightness * 255.0F);
                g = Math.round(p * 255.0F);
                b = Math.round(q * 255.0F);
                break;
        }
        // Alpha comes from an unsigned shift, so the input alpha is returned unchanged.
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    // ----- below/above horizon -----------------------------------------------

    /**
     * Where something lies relative to the visible part of the screen vertically.
     */
    public enum Pitch {
        /**
         * Within view.
         */
        NONE,
        /**
         * Above the view.
         */
        UP,
        /**
         * Below the view.
         */
        DOWN
    }

    /**
     * Where the horizon lies relative to the view for a camera pitch: the tangent of the
     * pitch in units of the tangent of half the field of view, past -1 meaning
     * {@link Pitch#DOWN} and past 1 meaning {@link Pitch#UP}.
     *
     * @param pitch vanilla pitch in degrees
     * @param fov   vertical field of view in degrees
     * @return the horizon's position relative to the view
     */
    public static Pitch horizon(float pitch, float fov) {
        double h;
        // Pitches at or past 90 are pinned to infinities rather than passed to tan.
        if (pitch <= -90) h = Double.NEGATIVE_INFINITY;
        else if (pitch >= 90) h = Double.POSITIVE_INFINITY;
        else h = Math.tan(pitch * (Math.PI / 180)) / Math.tan(fov / 2 * (Math.PI / 180));
        return h < -1 ? Pitch.DOWN : h > 1 ? Pitch.UP : Pitch.NONE;
    }

    /**
     * Whether a point lies above or below the camera's view.
     */
    public static Pitch point(double camX, double camY, double camZ, float yaw, float pitch, float fov, double x, double y, double z) {
        double rx = x - camX, ry = y - camY, rz = z - camZ;
        double sy = Math.sin(Math.toRadians(yaw)), cy = Math.cos(Math.toRadians(yaw));
        double sp = Math.sin(Math.toRadians(pitch)), cp = Math.cos(Math.toRadians(pitch));
        // depth is the component along the view direction and up the component along the camera's
        // up axis, for the given yaw and pitch.
        double depth = rx * -sy * cp + ry * -sp + rz * cy * cp;
        double up = rx * -sy * sp + ry * cp + rz * cy * sp;
        double screenY = up / (depth * Math.tan(fov / 2 * (Math.PI / 180)));
        boolean behind = depth < 0;
        // Projection through a point behind the camera flips its vertical sign, so the sign is
        // flipped back before the range test.
        double v = behind ? -screenY : screenY;
        if (v < -1) return Pitch.DOWN;
        if (v > 1) return Pitch.UP;
        // A point behind the camera is never treated as in view.
        if (behind) {
            // A point behind is only NONE when up is exactly zero.
            if (screenY > 0) return Pitch.UP;
            if (screenY < 0) return Pitch.DOWN;
        }
        return Pitch.NONE;
    }
}
