package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LoadingRevision;
import com.midezo.backportcore.presentation.LoadingStatus;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.SpawnProgress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiDownloadTerrain;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenWorking;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.ViewFrustum;
import net.minecraft.client.renderer.chunk.CompiledChunk;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The loading screen that stays up while the player joins the world, replacing the vanilla `GuiScreenWorking`,
 * until the player's own chunks are loaded and the player's section has been compiled for rendering (or a timeout
 * passes).
 *
 * It only replaces the screen when the player stage of the spawn progress is running, the world loading screen
 * was shown for this load, an integrated server is running, and the loading revision is 1.14's grid or newer with a
 * drawer available. Otherwise the vanilla screen is left untouched.
 */
@SideOnly(Side.CLIENT)
public final class JoinLoadingScreen extends GuiScreen {

    /** Safety net: the longest the screen may stand before loading is assumed to be going nowhere. */
    static final long WAIT_TIMEOUT_MS = 30_000L;
    /** How long after the player's chunks are ready the screen stays up before closing. */
    static final long CLOSE_DELAY_MS = 500L;

    /** How many times this screen has been opened. */
    public static volatile int opened;
    /** Frames drawn in total, and of those, frames drawn while a world existed. */
    public static volatile int framesDrawn, framesInWorld;
    /** Whether the wait ended on the timeout rather than on the player's chunks being ready. */
    public static volatile boolean timedOut;
    /** Whether the wait ended because the player's chunks were ready. */
    public static volatile boolean closedReady;
    /*
     * The measurements below are stored at the moment the screen closes, so they describe the wait as it ended
     * rather than the live tracker afterwards.
     */

    /** The spawn progress centre at close. */
    public static volatile ChunkPos centerAtClose;
    /** How many of the 7 by 7 around the player were tracked at close. */
    public static volatile int playerAreaAtClose;
    /** Preparation progress, in percent, at close. */
    public static volatile int percentAtClose;
    /**
     * At close: how many of the 7 by 7 around the player were full, how many cells of the 43 by 43 grid were shown at
     * all, and how many of the shown ones lie outside the 11 by 11 around the player.
     */
    public static volatile int fullAtClose, shownAtClose, outsideAtClose;
    /** Milliseconds from opening the screen to closing it. */
    public static volatile long upMs;

    /**
     * Looked up on first use and cached for every screen; once sectionsUnreadable is set it stays
     * set, so a failed lookup is never retried.
     */
    private static Field viewFrustum;
    private static Method renderChunkAt;
    private static boolean sectionsUnreadable;

    private final String title = I18n.func_135052_a("menu.loadingLevel", new Object[] {});
    private final long openedAt = Minecraft.func_71386_F();
    /**
     * -1 means not yet set. The timeout is counted from the first tick that has both a player and
     * a world, not from opening.
     */
    private long timeoutAt = -1, readyAt = -1;
    /**
     * Set just before this screen opens null on itself, so onOpen lets that close through instead
     * of cancelling it.
     */
    private boolean closing;

    private JoinLoadingScreen() {}

    /** Clears the statistics before a new round of measurements. */
    public static void resetStats() {
        opened = 0;
        framesDrawn = 0;
        framesInWorld = 0;
        timedOut = false;
        closedReady = false;
        centerAtClose = null;
        playerAreaAtClose = 0;
        percentAtClose = 0;
        fullAtClose = 0;
        shownAtClose = 0;
        outsideAtClose = 0;
        upMs = 0;
    }

    /** Whether the screen should replace the vanilla one right now. */
    static boolean wanted(Minecraft mc) {
        return SpawnProgress.isPlayerStage()
                && (mc.field_71461_s instanceof WorldLoadingScreen || WorldLoadingScreen.drawnThisLoad)
                && mc.func_71401_C() != null
                && Presentation.loadingRevision().ordinal() >= LoadingRevision.GRID_1_14.ordinal()
                && LoadingScreens.drawer(Presentation.loadingRevision()) != null;
    }

    @Override
    public boolean func_73868_f() {
        // Returns false, so this screen does not pause the game.
        return false;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Nothing to dismiss early.
    }

    @Override
    public void func_73876_c() {
        // Until a player and world exist, nothing is checked and the timeout clock does not start.
        if (field_146297_k.field_71439_g == null || field_146297_k.field_71441_e == null) {
            return;
        }
        long now = Minecraft.func_71386_F();
        if (timeoutAt < 0) {
            timeoutAt = now + WAIT_TIMEOUT_MS;
        }
        // Wait for the player's own area and section, or give up after the timeout.
        if (readyAt < 0) {
            // The timeout is checked first, so loading that finishes on the same tick as the
            // timeout still counts as timed out. readyAt is set only once, and only one of
            // timedOut and closedReady is set.
            if (now > timeoutAt) {
                BackportCore.LOGGER.warn(
                        "Timed out while waiting for the client to load chunks, letting the player into the world anyway");
                timedOut = true;
                readyAt = now;
            } else if (SpawnProgress.playerAreaLoaded() && playerSectionReady()) {
                closedReady = true;
                readyAt = now;
            }
        }
        // The screen stays up CLOSE_DELAY_MS after readiness: ready at 12,000 ms closes at 12,500
        // ms or later.
        if (readyAt >= 0 && now >= readyAt + CLOSE_DELAY_MS) {
            close();
        }
    }

    /**
     * Whether the player's own chunk has arrived on the client and its render section has been compiled. Outside the
     * build height, as a spectator or when dead, this counts as ready.
     *
     * The sections are read through `RenderGlobal.viewFrustum` by reflection, looked up once and cached; if that
     * fails, nothing can be read and the player's chunk arriving counts as ready.
     */
    private boolean playerSectionReady() {
        // The view entity is used when there is one, otherwise the player.
        Entity camera = field_146297_k.func_175606_aa() != null ? field_146297_k.func_175606_aa()
                : field_146297_k.field_71439_g;
        BlockPos pos = new BlockPos(camera);
        // Heights outside 0 to 255 have no section to wait for.
        if (pos.func_177956_o() < 0
                || pos.func_177956_o() >= 256
                || field_146297_k.field_71439_g.func_175149_v()
                || !field_146297_k.field_71439_g.func_70089_S()) {
            return true;
        }
        // Block to chunk coordinates by shifting, which floors: x = -1 gives chunk -1 and x = 17
        // gives 1. A null chunk means it has not arrived yet.
        if (field_146297_k.field_71441_e.func_72863_F()
                        .func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)
                == null) {
            return false;
        }
        return sectionCompiled(field_146297_k.field_71438_f, pos);
    }

    private static boolean sectionCompiled(final RenderGlobal global, final BlockPos pos) {
        if (sectionsUnreadable) {
            return true;
        }
        try {
            if (viewFrustum == null) {
                viewFrustum = ReflectionHelper.findField(RenderGlobal.class, "viewFrustum", "field_175008_n");
                renderChunkAt = ReflectionHelper.findMethod(
                        ViewFrustum.class, "getRenderChunk", "func_178161_a", BlockPos.class);
            }
            Object frustum = viewFrustum.get(global);
            // No frustum yet means the renderer is not set up, so this is not ready.
            if (frustum == null) {
                return false;
            }
            RenderChunk chunk = (RenderChunk) renderChunkAt.invoke(frustum, pos);
            // A missing section counts as ready. Otherwise it is ready once its compiled state is
            // no longer CompiledChunk.field_178502_a.
            return chunk == null || chunk.func_178571_g() != CompiledChunk.field_178502_a;
        } catch (Throwable t) {
            sectionsUnreadable = true;
            BackportCore.LOGGER.debug(
                    "Loading screen: no chunk sections to read ({}); the player's chunk arriving counts", t.toString());
            return true;
        }
    }

    private void close() {
        // The measurements are taken before SpawnProgress.release(), so they describe the wait as
        // it stood.
        centerAtClose = SpawnProgress.center();
        playerAreaAtClose = playerAreaTracked();
        percentAtClose = SpawnProgress.percent();
        countCells();
        upMs = Minecraft.func_71386_F() - openedAt;
        BackportCore.LOGGER.info(
                "Loading screen: the player's chunks are ready after {} ms"
                        + " ({} of the 7 by 7 full, {} cells shown, {}%{})",
                upMs,
                fullAtClose,
                shownAtClose,
                percentAtClose,
                timedOut ? ", timed out" : "");
        // This must be true before func_147108_a(null); otherwise onOpen would cancel this
        // screen's own close.
        closing = true;
        SpawnProgress.release();
        field_146297_k.func_147108_a(null);
    }

    @Override
    public void func_146281_b() {
        // However the screen goes away, its session ends.
        SpawnProgress.release();
    }

    /**
     * Counts, over the 43 by 43 grid, how many cells are shown at all, how many of those lie outside the 11 by 11
     * around the player, and how many of the 7 by 7 around the player are full.
     */
    private static void countCells() {
        // r = 21 covers offsets -21 to 21, the 43 by 43 grid. d is the ring distance: (4, -6)
        // gives 6, which lies outside the 11 by 11 (d > 5). A cell with d ≤ 3 lies in the 7 by 7.
        int full = 0, shown = 0, outside = 0, r = SpawnProgress.GRID_RADIUS;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                LoadingStatus s = SpawnProgress.status(dx, dz);
                if (s == null) {
                    continue;
                }
                shown++;
                int d = Math.max(Math.abs(dx), Math.abs(dz));
                if (d > SpawnProgress.PLAYER_VIEW_RADIUS) {
                    outside++;
                }
                if (d <= SpawnProgress.PLAYER_RADIUS && s == LoadingStatus.FULL) {
                    full++;
                }
            }
        }
        fullAtClose = full;
        shownAtClose = shown;
        outsideAtClose = outside;
    }

    /** How many cells of the 7 by 7 around the player have any status (0 to 49). */
    static int playerAreaTracked() {
        // r = 3 covers offsets -3 to 3, 49 cells.
        int r = SpawnProgress.PLAYER_RADIUS, tracked = 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (SpawnProgress.status(dx, dz) != null) {
                    tracked++;
                }
            }
        }
        return tracked;
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        LoadingScreens.Drawer drawer = LoadingScreens.drawer(Presentation.loadingRevision());
        // Without a drawer, only the default background is drawn.
        if (drawer == null) {
            func_146276_q_();
            return;
        }
        final LoadingScreens.Frame frame = LoadingScreens.frame(title, "");
        drawer.draw(field_146297_k, field_146294_l, field_146295_m, frame);
        WorldLoadingScreen.countFrame(frame);
        framesDrawn++;
        if (field_146297_k.field_71441_e != null) {
            framesInWorld++;
        }
    }

    /** The Forge bus wiring. */
    public static final class Events {

        /**
         * LOW priority means higher-priority handlers run first, so the screen seen here is the
         * one they left.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public void onOpen(final GuiOpenEvent event) {
            final Minecraft mc = Minecraft.func_71410_x();
            final GuiScreen gui = event.getGui();
            final GuiScreen current = mc.field_71462_r;

            if (current instanceof JoinLoadingScreen && !((JoinLoadingScreen) current).closing) {
                // While the screen stands, closing it or opening the terrain screen over it is refused.
                if (gui == null || gui instanceof GuiDownloadTerrain) {
                    event.setCanceled(true);
                }
                return;
            }
            // Only the exact GuiScreenWorking class is replaced, not subclasses.
            if (gui == null || gui.getClass() != GuiScreenWorking.class || !wanted(mc)) {
                return;
            }
            opened++;
            BackportCore.LOGGER.info("Loading screen: no spawn chunks prepared, so it stays up through the join (1.21.9)");
            event.setGui(new JoinLoadingScreen());
        }
    }
}
