/*
 * Replaces the vanilla frame-time graph with two debug charts and replaces the profiler pie with a
 * redrawn one, both gated on VanillaRevisions.debugFrameCharts(). The left chart reads the
 * client's frame timer ring buffer. The right chart reads TICKS, which ServerEvents fills only
 * while an integrated server runs, by pairing each tick's END timestamp with the next tick's
 * START. Events cancels the vanilla graph overlay and calls draw, which calls chart once per
 * chart, and its client-tick handler clears the tick history through reset. profilerPie either
 * falls back to vanilla's method through reflection or lays out its own panel with drawPie, pie
 * and splitName, shifting it up while either chart set is showing.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.command.tick.TickRateManager;
import com.midezo.backportcore.command.tick.Ticks;
import com.midezo.backportcore.presentation.DebugCharts;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.FrameTimer;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class FrameCharts {
    /**
     * Column indices into each TICKS sample; chart reads the tick-method, tasks and idle columns
     * to stack overlays on the full-tick bar.
     */
    public static final int FULL_TICK = 0;
    public static final int TICK_METHOD = 1;
    public static final int TASKS = 2;
    public static final int IDLE = 3;

    /**
     * Four-column tick history; each log call from ServerEvents appends one row of nanosecond
     * durations.
     */
    public static final DebugCharts.Samples TICKS =
            new DebugCharts.Samples(4);   // fullTick, method, tasks, idle

    private static final int TICK_METHOD_COLOR = -6745839;
    private static final int TASK_COLOR = -4548257;
    private static final int OTHER_COLOR = -10547572;

    private FrameCharts() {
    }

    /**
     * Copies the frame timer's ring buffer into a plain array, walking from the index of the first
     * index call up to that of the second and wrapping through the timer's own index call. The
     * size cap stops the walk after one pass over the buffer even if the two indices never meet.
     * When both indices are equal the result is empty.
     */
    static long[] frameTimes(Minecraft mc) {
        FrameTimer timer = mc.func_181539_aj();

        long[] frames = timer.func_181746_c();

        int i = timer.func_181749_a();
        int end = timer.func_181750_b();

        List<Long> out = new ArrayList<>();

        while (i != end && out.size() < frames.length) {
            out.add(Long.valueOf(frames[i]));

            i = timer.func_181751_b(i + 1);
        }

        long[] result = new long[out.size()];

        for (int j = 0; j < result.length; j++) {
            result[j] = out.get(j).longValue();
        }

        return result;
    }

    /**
     * Nanosecond timestamp of the current tick's START; -1 means no tick has been seen since the
     * last reset, so the END branch does nothing.
     */
    private static long tickStart = -1;
    /**
     * Timestamp of the previous START, used to measure the full start-to-start length; -1 skips
     * logging for the first tick.
     */
    private static long lastTickStart = -1;

    /**
     * Moving average of per-tick work in milliseconds, updated at each END.
     */
    public static volatile float smoothedTickMillis;

    public static final class ServerEvents {
        @SubscribeEvent
        public void onTick(TickEvent.ServerTickEvent event) {
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

            // Only the integrated server is timed; on any other server the handler returns before
            // touching state.
            if (!(server instanceof IntegratedServer)) return;

            long now = System.nanoTime();

            if (event.phase == TickEvent.Phase.START) {
                // Work for a tick is known only at its END, so it is logged at the next START
                // together with the full start-to-start time. Example: START at 0 ms, END at 30 ms
                // and the next START at 50 ms give full 50 ms, work 30 ms and idle 20 ms.
                if (lastTickStart >= 0) {
                    long full = now - lastTickStart;
                    // the work measured in the previous tick, clamped to the full tick length
                    long work = Math.min(full, Math.max(0, pendingWork));

                    // Tasks are logged as 0 and idle takes the remainder, so method plus idle
                    // equals full.
                    TICKS.log(full, work, 0, full - work);
                }

                // Both fields get the same timestamp: lastTickStart feeds the next START's full
                // length, and tickStart feeds this tick's END.
                lastTickStart = now;
                tickStart = now;
            } else {
                if (tickStart >= 0) {
                    // Stored for the next START rather than logged here, because the full length
                    // is not known yet.
                    pendingWork = now - tickStart;

                    // Weights the old average by 0.8 and the new value by about 0.2; e.g. an
                    // average of 10 ms and a 20 ms tick give about 12 ms.
                    smoothedTickMillis = (smoothedTickMillis * 0.8f) + (pendingWork / 1_000_000f * 0.19999999f);
                }
            }
        }
    }

    /**
     * Clears the history and puts both timestamps back to -1, so the next tick starts a fresh pair
     * instead of measuring a gap from an old timestamp.
     */
    static void reset() {
        TICKS.reset();

        lastTickStart = -1;
        tickStart = -1;
        smoothedTickMillis = 0f;
    }

    /**
     * Target tick length from the client's tick-rate manager, falling back to 50 ms when there is
     * no manager or it reports zero or less; chart uses it to scale tick bars and to print the
     * target rate.
     */
    static float msPerTick() {
        TickRateManager m = Ticks.client();

        float ms = m == null ? 50f : m.millisecondsPerTick();

        return ms > 0 ? ms : 50f;
    }

    /**
     * True only when the feature flag and both game-settings flags are set; profilerPie uses it to
     * lift the pie above the charts.
     */
    public static boolean showing(Minecraft mc) {
        return VanillaRevisions.debugFrameCharts() && mc.field_71474_y.field_74330_P
            && mc.field_71474_y.field_181657_aC;
    }

    public static final class Events {
        @SubscribeEvent
        public void onPre(RenderGameOverlayEvent.Pre event) {
            // Returning without cancelling leaves vanilla's graph to draw when the feature is off.
            if (event.getType() != RenderGameOverlayEvent.ElementType.FPS_GRAPH ||
                !VanillaRevisions.debugFrameCharts()) return;

            event.setCanceled(true);

            Minecraft mc = Minecraft.func_71410_x();

            ScaledResolution res = event.getResolution();

            // begin returns a scaled width and height or null; when it is null the event's
            // resolution is used, and end is called only when begin returned a value.
            int[] scaled = DebugScale.begin(mc);

            int w = scaled != null ? scaled[0] : res.func_78326_a();
            int h = scaled != null ? scaled[1] : res.func_78328_b();

            GlStateManager.func_179097_i();

            // The finally block undoes the state change made just before and ends the scale even
            // if drawing throws, so later overlay elements are not left in the altered state.
            try {
                draw(mc, w, h);
            }
            finally {
                GlStateManager.func_179126_j();

                if (scaled != null) {
                    DebugScale.end();
                }
            }

            // Counts frames drawn by this handler; nothing here resets the counter.
            frames++;
        }

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            // Clears the tick history once that call returns null, so stale ticks are not shown;
            // the size check avoids resetting on every client tick.
            if (Minecraft.func_71410_x().func_71401_C() == null && TICKS.size() > 0) {
                reset();
            }
        }
    }

    /**
     * frames counts chart draws; displayDebugInfo and profilerName cache reflective lookups after
     * the first success.
     */
    public static volatile int frames;
    private static Method displayDebugInfo;
    private static Field profilerName;
    /**
     * Draws the frame chart flush left and the tick chart flush right, each with a width from
     * DebugCharts.width of half the screen. The tick chart is skipped while TICKS is empty, and
     * its FULL_TICK column is copied out so chart can take a plain array for both charts.
     */
    static void draw(Minecraft mc, int w, int h) {
        FontRenderer font = mc.field_71466_p;

        final int maxWidth = w / 2;

        long[] fps = frameTimes(mc);

        int fw = DebugCharts.width(maxWidth);

        chart(font, fps, null, 0, fw, h, false);

        if (TICKS.size() > 0) {
            long[] full = new long[TICKS.size()];

            for (int i = 0; i < full.length; i++) {
                full[i] = TICKS.get(i, FULL_TICK);
            }

            int tw = DebugCharts.width(maxWidth);

            chart(font, full, TICKS, w - tw, tw, h, true);
        }

        // Resets the colour to opaque white after the text drawing.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    /**
     * Root-locale symbols keep a dot separator in every locale; e.g. 12.5 formats as "12.50" and
     * 0.004 as "0.00".
     */
    private static final DecimalFormat PERCENT = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Draws one chart: background, a one-pixel bar per sample, border, min/avg/max labels and
     * gridline labels. For tick charts the min, average and max use full minus idle, so they
     * report work time, while bar height and colour use the full tick length against mspt.
     */
    static void chart(FontRenderer font, long[] samples, DebugCharts.Samples ticks,
                      int left, int width, int bottom, boolean tps) {
        Gui.func_73734_a(left, bottom - DebugCharts.HEIGHT, left + width, bottom, DebugCharts.BACKGROUND);

        float mspt = msPerTick();

        long sum = 0;
        long min = Integer.MAX_VALUE;
        long max = Integer.MIN_VALUE;

        // Keeps only the newest samples that fit between the two border columns: with width 242
        // only 240 columns remain, so start skips the first CAPACITY minus 240 entries.
        int start = Math.max(0, DebugCharts.Samples.CAPACITY - (width - 2));
        int count = samples.length - start;

        for (int i = 0; i < count; i++) {
            // One column per sample, starting one pixel past the left border.
            int x = left + i + 1;
            int index = start + i;
            long value = samples[index];
            long aggregate = tps ? value - ticks.get(index, IDLE) : value;

            min = Math.min(min, aggregate);
            max = Math.max(max, aggregate);

            sum += aggregate;

            int height = tps ? DebugCharts.tpsHeight(value, mspt)
                : DebugCharts.fpsHeight(value);
            int color = tps ? DebugCharts.tpsColor(value, mspt)
                : DebugCharts.fpsColor(value);

            Gui.func_73734_a(x, bottom - height, x + 1, bottom, color);

            // Overlays stack bottom up: method from the baseline, tasks above it, then other above
            // tasks, each height scaled by tpsHeight against mspt.
            if (tps) {
                // drawn bottom up on top of the bar: tick method, tasks, then other
                long method = ticks.get(index, TICK_METHOD);

                int mh = DebugCharts.tpsHeight(method, mspt);

                Gui.func_73734_a(x, bottom - mh, x + 1, bottom, TICK_METHOD_COLOR);

                long tasks = ticks.get(index, TASKS);

                int th = DebugCharts.tpsHeight(tasks, mspt);

                Gui.func_73734_a(x, bottom - mh - th, x + 1, bottom - mh,
                    TASK_COLOR);

                // other is what remains of the full length after idle, method and tasks.
                long other = value - ticks.get(index, IDLE) - method - tasks;

                int oh = DebugCharts.tpsHeight(other, mspt);

                Gui.func_73734_a(x, bottom - oh - th - mh, x + 1, bottom - th - mh,
                    OTHER_COLOR);
            }
        }

        // hLine's end is inclusive and vLine starts one row below y1, so the top corners are not
        // drawn twice.
        int top = bottom - DebugCharts.HEIGHT;

        hLine(left, left + width - 1, top, 0xFFFFFFFF);
        hLine(left, left + width - 1, bottom - 1, 0xFFFFFFFF);
        vLine(left, top, bottom, 0xFFFFFFFF);
        vLine(left + width - 1, top, bottom, 0xFFFFFFFF);

        // Skipped when no sample fell in range, which also avoids dividing by zero in the average.
        if (count > 0) {
            String lo = DebugCharts.msText(min) + " min";
            String avg = DebugCharts.msText((double) sum / count) + " avg";
            String hi = DebugCharts.msText(max) + " max";

            // Min at the left, average centred by half its text width and max right-aligned, all
            // one 9 px text line above the chart.
            font.func_175063_a(lo, left + 2, top - 9, DebugCharts.GREY);
            font.func_175063_a(avg, left + width / 2 - font.func_78256_a(avg) / 2, top - 9,
                DebugCharts.GREY);
            font.func_175063_a(hi, left + width - font.func_78256_a(hi) - 2, top - 9,
                DebugCharts.GREY);
        }

        // With the 50 ms fallback the label reads 20.0 tps.
        if (tps) {
            // the target rate from msPerTick
            label(font, String.format(java.util.Locale.ROOT, "%.1f tps", 1000f / mspt),
                left + 1, top + 1);
        }
        else {
            // 30 fps and 60 fps gridlines
            label(font, "30 fps", left + 1, top + 1);

            // The 60 fps label sits just under the line drawn 30 px above the bottom.
            label(font, "60 fps", left + 1, bottom - 30 + 1);

            hLine(left, left + width - 1, bottom - 30, 0xFFFFFFFF);

            // frame rate limit line
            int limit = Minecraft.func_71410_x().field_71474_y.field_74350_i;

            // The limit line sits at the height of one frame lasting 1E9/limit nanoseconds, e.g.
            // 120 gives about 8,333,333 ns; a limit above 250, or of zero and below, draws no
            // line.
            if (limit > 0 && limit <= 250) {
                hLine(left, left + width - 1,
                    bottom - DebugCharts.fpsHeight(1E9 / limit) - 1, 0xFF00FFFF);
            }
        }
    }

    /**
     * The background box is one pixel wider than the text and 9 px tall; the text is inset by one
     * pixel and drawn without a shadow.
     */
    private static void label(FontRenderer font, String text, int x, int y) {
        Gui.func_73734_a(x, y, x + font.func_78256_a(text) + 1, y + 9, DebugCharts.BACKGROUND);
        font.func_175065_a(text, x + 1, y + 1, DebugCharts.GREY, false);
    }

    /**
     * Fills x1..x2 inclusive on row y.
     */
    private static void hLine(int x1, int x2, int y, int color) {
        Gui.func_73734_a(x1, y, x2 + 1, y + 1, color);
    }

    /**
     * Fills rows y1+1 up to y2, exclusive.
     */
    private static void vLine(int x, int y1, int y2, int color) {
        Gui.func_73734_a(x, y1 + 1, x + 1, y2, color);
    }

    /**
     * pies counts pie draws; lastPie keeps the last panel's background rectangle as left, top,
     * right, bottom.
     */
    public static volatile int pies;
    public static volatile int[] lastPie;

// #######################################################################################
// ###########################               Profiler Pie              ###########################
// #######################################################################################

    private static volatile long pendingWork;

    /**
     * When the feature is off, calls vanilla's method through reflection, caching the Method after
     * the first lookup and logging any failure. Otherwise it draws only while the profiler's flag
     * is set and the result list for the current path is non-empty. The list's first entry
     * describes the node itself and is removed, leaving its children as the slices.
     */
    static void profilerPie(Minecraft mc, long elapsed) {
        if (!VanillaRevisions.debugFrameCharts()) {
            try {
                if (displayDebugInfo == null) {
                    displayDebugInfo = ReflectionHelper.findMethod(Minecraft.class,
                        "displayDebugInfo", "func_71366_a", long.class);
                }

                displayDebugInfo.invoke(mc, elapsed);
            }
            catch (Exception e) {
                BackportCore.LOGGER.error("Profiler chart: vanilla's displayDebugInfo failed", e);
            }

            return;
        }

        if (!mc.field_71424_I.field_76327_a) return;

        List<Profiler.Result> list = mc.field_71424_I.func_76321_b(path(mc));

        if (list.isEmpty()) return;

        Profiler.Result node = list.remove(0);

        ScaledResolution res = new ScaledResolution(mc);

        // Each matrix call applies to the mode selected just before it; the depth range passed is
        // 1000 to 3000, and the final -2000 shift puts z 0 inside that range.
        GlStateManager.func_179086_m(256);
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0.0D, res.func_78327_c(),
            res.func_78324_d(), 0.0D, 1000.0D, 3000.0D);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0.0F, 0.0F, -2000.0F);

        int[] scaled = DebugScale.begin(mc);

        int w = scaled != null ? scaled[0] : res.func_78326_a();
        int h = scaled != null ? scaled[1] : res.func_78328_b();

        try {
            // The panel bottom sits 10 px above the screen edge, or 69 px when either chart set is
            // showing, so the two do not overlap.
            int bottomOffset = 10;

            // move the pie up above the charts while they show
            if (FrameCharts.showing(mc)) bottomOffset = 69;

            if (NetworkCharts.showing()) bottomOffset = 69;

            drawPie(mc.field_71466_p, node, list, w, h, bottomOffset);
        }
        finally {
            if (scaled != null) DebugScale.end();
        }

        pies++;
    }

    /**
     * Reads the profiler section path from Minecraft by reflection, caching the Field; any failure
     * yields "root".
     */
    private static String path(Minecraft mc) {
        try {
            if (profilerName == null) {
                profilerName = ReflectionHelper.findField(Minecraft.class,
                    "debugProfilerName", "field_71465_an");
            }

            return (String) profilerName.get(mc);
        }
        catch (Exception e) {
            return "root";
        }
    }

    /**
     * Lays out the panel from the bottom up. Example: height 480, bottomOffset 10 and 5 children
     * give bottom 465, textTop 420 and centerY 353. The header sits 62 px above the centre and
     * rises 9 px per extra wrapped name line.
     */
    static void drawPie(FontRenderer font, Profiler.Result node, List<Profiler.Result> list,
                        int width, int height, int bottomOffset) {
        // The panel spans 130 px on each side of centerX, which keeps its right edge 10 px inside
        // the screen.
        int centerX = width - 130 - 10;

        int left = centerX - 130;
        int right = centerX + 130;

        int textHeight = list.size() * 9;
        int bottom = height - bottomOffset - 5;
        int textTop = bottom - textHeight;

        int centerY = textTop - 60 - 5 - 2;

        String total = PERCENT.format(node.field_76330_b) + "%";

        int totalWidth = font.func_78256_a(total);
        int zeroWidth = font.func_78256_a("[0] ");

        // Room for the header name between the "[0] " prefix and the right-aligned total;
        // continuation lines get 10 px less for their indent.
        int topWidth = right - totalWidth - 5 - left - zeroWidth;

        // A trailing dot is dropped, and an empty name is shown as root.
        String name = node.field_76331_c.endsWith(".") ?
            node.field_76331_c.substring(0, node.field_76331_c.length() - 1) :
            node.field_76331_c;

        if (name.isEmpty()) name = "root";

        List<String> nameLines = splitName(font, name, topWidth, topWidth - 10);

        int nameTop = centerY - 62 - (nameLines.size() - 1) * 9;

        Gui.func_73734_a(left - 5, nameTop - 5, right + 5, bottom + 5, DebugCharts.BACKGROUND);

        // Recorded after the background is drawn, so other code can read where the panel was last
        // placed.
        lastPie = new int[] { left - 5, nameTop - 5, right + 5, bottom + 5 };

        pie(list, centerX, centerY);

        String first = "";


            // Only named sections get the "[0] " index; wrapped lines below are indented past its
            // width plus 10 px.
            if (!"unspecified".equals(name) && !"root".equals(name)) first = "[0] ";
            first += nameLines.get(0);

        font.func_175063_a(first, left, nameTop, 0xFFFFFF);

        for (int i = 1; i < nameLines.size(); i++) {
            font.func_175063_a(nameLines.get(i), left + 10 + zeroWidth, nameTop + i * 9, 0xFFFFFF);
        }

        font.func_175063_a(total, right - totalWidth, nameTop, 0xFFFFFF);

        // Each child row shows its index ("[?]" for unspecified), then the first percentage
        // right-aligned 50 px from the panel edge and the second flush right, all in the child's
        // colour.
        for (int i = 0; i < list.size(); i++) {
            Profiler.Result r = list.get(i);

            String s = ("unspecified".equals(r.field_76331_c) ? "[?] " : "[" + (i + 1) + "] ") +
                r.field_76331_c;

            int y = textTop + i * 9;

            font.func_175063_a(s, left, y, r.func_76329_a());

            s = PERCENT.format(r.field_76332_a) + "%";
            font.func_175063_a(s, right - 50 - font.func_78256_a(s), y, r.func_76329_a());

            s = PERCENT.format(r.field_76330_b) + "%";
            font.func_175063_a(s, right - font.func_78256_a(s), y, r.func_76329_a());
        }

        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    /**
     * Draws each child as a slice of an ellipse 105 px across and 52.5 px tall: first a centre
     * vertex followed by rim points from the slice's end angle back to its start, then a 10 px
     * side wall at half brightness. Angles treat the percentages as out of 100, so slices summing
     * to 100 close the circle.
     */
    private static void pie(List<Profiler.Result> list, int cx, int cy) {
        GlStateManager.func_179090_x();
        GlStateManager.func_179129_p();

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();

        double total = 0;

        for (Profiler.Result r : list) {
            double slice = r.field_76332_a;
            double current = total;

            total += slice;

            // About one rim segment per 4 percent, e.g. a slice of 25 gives 7 steps.
            int steps = MathHelper.func_76128_c(slice / 4.0D) + 1;
            int color = r.func_76329_a();

            // Channels come from bits 16, 8 and 0 of the colour.
            int red = color >> 16 & 255;
            int green = color >> 8 & 255;
            int blue = color & 255;

            buffer.func_181668_a(6, DefaultVertexFormats.field_181706_f);
            buffer.func_181662_b(cx, cy, 0.0D).func_181669_b(red, green, blue, 255).func_181675_d();

            for (int j = steps; j >= 0; j--) {
                float dir = (float) ((current + slice * j / steps) * Math.PI * 2d / 100d);

                buffer.func_181662_b(cx + MathHelper.func_76126_a(dir) * 105f,
                    cy + MathHelper.func_76134_b(dir) * 105f * 0.5F, 0.0D)
                    .func_181669_b(red, green, blue, 255).func_181675_d();
            }

            tessellator.func_78381_a();

            buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);

            for (int j = steps; j > 0; j--) {
                float d0 = (float) ((current + slice * j / steps) * Math.PI * 2d / 100d);
                float x0 = MathHelper.func_76126_a(d0) * 105f;
                float y0 = MathHelper.func_76134_b(d0) * 105f * 0.5F;

                float d1 = (float) ((current + slice * (j - 1) / steps) * Math.PI * 2d / 100d);
                float x1 = MathHelper.func_76126_a(d1) * 105f;
                float y1 = MathHelper.func_76134_b(d1) * 105f * 0.5F;

                // Segments whose mean vertical offset is above the centre are skipped, so only the
                // lower, front half of the rim gets a wall.
                if ((y0 + y1) / 2f < 0f) continue;

                buffer.func_181662_b(cx + x0, cy + y0, 0.0D).func_181669_b(red >> 1, green >> 1, blue >> 1, 255).func_181675_d();
                buffer.func_181662_b(cx + x0, cy + y0 + 10f, 0.0D).func_181669_b(red >> 1, green >> 1, blue >> 1, 255).func_181675_d();
                buffer.func_181662_b(cx + x1, cy + y1 + 10f, 0.0D).func_181669_b(red >> 1, green >> 1, blue >> 1, 255).func_181675_d();
                buffer.func_181662_b(cx + x1, cy + y1, 0.0D).func_181669_b(red >> 1, green >> 1, blue >> 1, 255).func_181675_d();
            }

            tessellator.func_78381_a();
        }

        // Restores the two states disabled at the start.
        GlStateManager.func_179089_o();
        GlStateManager.func_179098_w();
    }

    /**
     * Wraps a dotted path at its dots, greedily packing parts into lines no wider than firstWidth
     * for the first line and width after it. When a part does not fit, the current line is emitted
     * and the same part is retried; a part too wide even for an empty line becomes its own line.
     * Each part after the first keeps its leading dot. An empty name yields no lines, so the name
     * itself is returned as the only line.
     */
    private static List<String> splitName(FontRenderer font, String name, int firstWidth, int width) {
        String[] parts = name.split("\\.");

        List<String> lines = new ArrayList<>();

        String line = "";

        for (int i = 0; i < parts.length; ) {
            String part = (i != 0 ? "." : "") + parts[i];

            String next = line + part;

            if (font.func_78256_a(next) > (lines.isEmpty() ? firstWidth : width)) {
                if (line.isEmpty()) {
                    lines.add(part);

                    i++;
                }
                else {
                    lines.add(line);

                    line = "";
                }
            }
            else {
                line = next;

                i++;
            }
        }

        if (!line.isEmpty()) lines.add(line);

        if (lines.isEmpty()) lines.add(name);

        return lines;
    }
}
