package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionStore;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws the debug screen at its own GUI scale, chosen separately from the
 * game's, whenever that scale comes out smaller than the game scale.
 */
@SideOnly(Side.CLIENT)
public final class DebugScale {
    /** Option key holding the chosen debug GUI scale. */
    public static final String KEY = "backportcore:debug_gui_scale";
    /** Chosen scale: keep the game's GUI scale. */
    public static final int UNCHANGED = -1;
    /** Chosen scale: half of the largest scale the window allows. */
    public static final int AUTO = 0;
    /** Frames drawn at the debug scale. */
    public static volatile int frames;

    private DebugScale() {
    }

    /** The scale the user chose, no lower than {@link #UNCHANGED}; {@link #AUTO} when unset or unreadable. */
    public static int chosen() {
        String s = OptionStore.get(KEY);
        if (s != null) {
            try {
                // Values below UNCHANGED are raised to it, e.g. "-5" reads as -1.
                return Math.max(UNCHANGED, Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // fall through to the default
            }
        }
        return AUTO;
    }

    /** Persists {@code scale}, clamped to {@link #UNCHANGED} and up. */
    public static void choose(int scale) {
        OptionStore.put(KEY, Integer.toString(Math.max(UNCHANGED, scale)));
    }

    /**
     * The largest scale up to {@code want} (unbounded for {@link #AUTO}) that
     * keeps the scaled screen at least 320 x 240, and at least 1. With the
     * Unicode font an odd result above 1 is rounded down to an even one.
     */
    public static int scaleFor(int want, int w, int h, boolean unicode) {
        // AUTO is capped at 1000, which no real window reaches.
        int limit = want == AUTO ? 1000 : want;
        int f = 1;
        while (f < limit && w / (f + 1) >= 320 && h / (f + 1) >= 240) f++;
        // With the Unicode font 3 becomes 2 and 5 becomes 4.
        if (unicode && (f % 2 != 0) && f != 1) f--;
        return f;
    }

    public static int max(Minecraft mc) {
        return scaleFor(AUTO, mc.field_71443_c, mc.field_71440_d, mc.func_152349_b());
    }

    /**
     * The debug-screen scale for a chosen setting; the game scale whenever the
     * result would not be smaller than it.
     */
    public static int overlayScale(int chosen, int game, int w, int h, boolean unicode) {
        int s;
        if (chosen == UNCHANGED) {
            s = game;
        } else if (chosen == AUTO) {
            // Example: a 1920 x 1080 window allows at most 4, so AUTO asks for 2.
            int half = scaleFor(AUTO, w, h, unicode) / 2;
            // A window too small to halve keeps the game scale.
            s = half > 0 ? scaleFor(half, w, h, unicode) : game;
        } else {
            s = scaleFor(chosen, w, h, unicode);
        }
        // A result that is not smaller than the game scale, or is not positive, yields the game
        // scale.
        return s >= game || s <= 0 ? game : s;
    }

    /**
     * The scale the debug screen renders at, or {@code 0} when it should not be
     * applied: the debug GUI scale revision is off, or the chosen scale is not
     * smaller than the game scale.
     */
    public static int now(Minecraft mc) {
        if (!VanillaRevisions.debugGuiScale()) return 0;
        int game = new ScaledResolution(mc).func_78325_e();
        int s = overlayScale(chosen(), game, mc.field_71443_c, mc.field_71440_d, mc.func_152349_b());
        return s < game ? s : 0;
    }

    /**
     * Pushes the matrix and scales it from the game scale to the debug scale.
     * Returns the scaled screen's width, height and the scale, or {@code null}
     * (with nothing pushed) when no debug scale applies; undo with {@link #end()}.
     */
    static int[] begin(Minecraft mc) {
        int s = now(mc);
        if (s <= 0) return null;
        // The matrix is already at the game scale, so this scales by the ratio, e.g. debug 2 over
        // game 4 gives 0.5.
        float f = (float) s / new ScaledResolution(mc).func_78325_e();
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(f, f, 1f);
        // Width and height are in debug-scale units; index 2 is the scale itself.
        return new int[]{mc.field_71443_c / s, mc.field_71440_d / s, s};
    }

    /**
     * The size the debug text must fit within: the screen at the debug scale
     * while it applies, otherwise the given resolution's scaled size.
     */
    public static int[] size(Minecraft mc, ScaledResolution res) {
        int s = now(mc);
        return s > 0 ? new int[]{mc.field_71443_c / s, mc.field_71440_d / s}
                : new int[]{res.func_78326_a(), res.func_78328_b()};
    }

    static void end() {
        GlStateManager.func_179121_F();
    }

    /** Background colour behind each line. */
    private static final int BACKDROP = -1873784752;

    /** Draws the left column from the left edge and the right column against {@code width}. */
    static void drawColumns(FontRenderer font, List<String> left, List<String> right, int width) {
        int top = 2;
        for (String msg : left) {
            if (msg == null) continue;
            // The backdrop extends one pixel beyond the text on each side.
            Gui.func_73734_a(1, top - 1, 2 + font.func_78256_a(msg) + 1, top + font.field_78288_b - 1, BACKDROP);
            font.func_78276_b(msg, 2, top, 0xE0E0E0);
            top += font.field_78288_b;
        }
        top = 2;
        for (String msg : right) {
            if (msg == null) continue;
            // Right-aligned 2 pixels in from the scaled width.
            int x = width - 2 - font.func_78256_a(msg);
            Gui.func_73734_a(x - 1, top - 1, x + font.func_78256_a(msg) + 1, top + font.field_78288_b - 1, BACKDROP);
            font.func_78276_b(msg, x, top, 0xE0E0E0);
            top += font.field_78288_b;
        }
    }

    /**
     * Applies the debug scale to the overlay: the text is drawn here and the
     * stock text cancelled, and the FPS graph gets the debug scale as GUI scale
     * until its post event (or the ALL post) restores it.
     */
    public static final class Events {
        private int savedGuiScale = -1;
        private boolean pushed;

        /**
         * Lowest priority so lines added by other handlers are already in the lists when they are
         * drawn here.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onText(RenderGameOverlayEvent.Text event) {
            // Only while the debug screen is shown.
            Minecraft mc = Minecraft.func_71410_x();
            if (!mc.field_71474_y.field_74330_P && !DebugScreen.alwaysShown) return;
            int[] size = DebugScale.begin(mc);
            if (size == null) return;
            try {
                DebugScale.drawColumns(mc.field_71466_p, event.getLeft(), event.getRight(), size[0]);
                DebugScale.frames++;
            } finally {
                DebugScale.end();
            }
            // Cancelled only after drawing at the debug scale; when no debug scale applies, the
            // stock text draws at the game scale.
            event.setCanceled(true);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onPre(RenderGameOverlayEvent.Pre event) {
            if (event.getType() != RenderGameOverlayEvent.ElementType.FPS_GRAPH) return;
            Minecraft mc = Minecraft.func_71410_x();
            int[] size = begin(mc);
            if (size == null) return;
            // Marks the push so restore() pops it and resets the GUI scale exactly once.
            pushed = true;
            savedGuiScale = mc.field_71474_y.field_74335_Z;
            // The game's GUI scale setting holds the debug scale only while the FPS graph draws.
            mc.field_71474_y.field_74335_Z = size[2];
        }

        /**
         * Highest priority so later post handlers already see the restored GUI scale.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onPost(RenderGameOverlayEvent.Post event) {
            // Restored on the FPS_GRAPH post, and again on the ALL post so a
            // skipped graph still undoes the push.
            if (event.getType() == RenderGameOverlayEvent.ElementType.FPS_GRAPH
                    || event.getType() == RenderGameOverlayEvent.ElementType.ALL) {
                restore();
            }
        }

        private void restore() {
            // The ALL post following a FPS_GRAPH post finds pushed false and does nothing, so the
            // matrix is never popped twice.
            if (pushed) {
                pushed = false;
                Minecraft.func_71410_x().field_71474_y.field_74335_Z = savedGuiScale;
                DebugScale.end();
            }
        }
    }
}
