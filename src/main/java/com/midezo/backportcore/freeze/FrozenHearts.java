/*
 * Decides when and where frozen heart sprites go on the health row. frozen needs a full meter and
 * neither of two mob effects active, and shown needs texture presentation at 1.17 or newer. draws
 * reproduces the vanilla row geometry and returns positions with texture offsets, leaving the
 * drawing itself to the caller.
 */
package com.midezo.backportcore.freeze;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.util.math.MathHelper;

/** Frozen hearts on the health bar, laid out like vanilla's health row. */
public final class FrozenHearts {

    /**
     * Texture u offsets of the full and half frozen heart sprites.
     */
    public static final int FULL_U = 178;
    public static final int HALF_U = 187;
    private static final int MARGIN = 16;

    private FrozenHearts() {}

    public static boolean frozen(EntityLivingBase player) {
        return FreezeTicks.fullyFrozen(player) && !player.func_70644_a(MobEffects.field_76436_u)
                && !player.func_70644_a(MobEffects.field_82731_v);
    }

    /** Frozen hearts are drawn only with 1.17 textures or newer. */
    public static boolean shown() {
        return Presentation.isAtLeast(LookArea.TEXTURES, "1.17");
    }

    /** Every heart to draw as {x, y, texture u}, following vanilla's row layout: same fill order,
     *  row spacing, low-health jitter and regeneration bounce. */
    public static List<int[]> draws(int health, int healthLast, boolean highlight, float healthMax,
            float absorb, int updateCounter, boolean regenActive, int left, int top) {
        List<int[]> out = new ArrayList<>();
        // One row per ten hearts: 20 max health plus 20 absorption gives ceil(40 / 2 / 10) = 2
        // rows, so rowHeight = max(10 - 0, 3) = 10, shrinking by one pixel per extra row down to
        // 3.
        int healthRows = MathHelper.func_76123_f((healthMax + absorb) / 2.0F / 10.0F);
        int rowHeight = Math.max(10 - (healthRows - 2), 3);

        // Seeding from the update counter makes the low-health jitter identical for a given
        // counter value; regen lifts the heart whose index equals counter % 25.
        Random rand = new Random(updateCounter * 312871);
        int regen = regenActive ? updateCounter % 25 : -1;
        float absorbRemaining = absorb;

        // Walks from the last heart down to index 0; i = 10 lands on row ceil(11 / 10) - 1 = 1.
        for (int i = MathHelper.func_76123_f((healthMax + absorb) / 2.0F) - 1; i >= 0; --i) {
            int row = MathHelper.func_76123_f((i + 1) / 10.0F) - 1;
            int x = left + i % 10 * 8;
            int y = top - row * rowHeight;
            if (health <= 4) y += rand.nextInt(2);
            if (i == regen) y -= 2;

            boolean over = false;
            if (highlight) {
                // Heart i covers half-points 2i+1 and 2i+2: with 7 points, hearts 0 to 2 are full
                // (1, 3, 5 < 7) and heart 3 is half (7 == 7).
                if (i * 2 + 1 < healthLast) {
                    out.add(new int[]{x, y, FULL_U});
                    over = true;
                } else if (i * 2 + 1 == healthLast) {
                    out.add(new int[]{x, y, HALF_U});
                    over = true;
                }
            }
            if (absorbRemaining > 0.0F) {
                int u;
                // The first absorption slot takes one point when absorption is odd and every later
                // one takes two; an entry is added only if a highlight heart was already placed
                // there.
                if (absorbRemaining == absorb && absorb % 2.0F == 1.0F) { u = 169; absorbRemaining -= 1.0F; }
                else { u = 160; absorbRemaining -= 2.0F; }
                if (over) out.add(new int[]{x, y, u});
            } else {
                if (i * 2 + 1 < health) out.add(new int[]{x, y, FULL_U});
                else if (i * 2 + 1 == health) out.add(new int[]{x, y, HALF_U});
            }
        }
        return out;
    }
}
