package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.CommandUsageNetwork;
import com.midezo.backportcore.presentation.DebugCharts;
import com.midezo.backportcore.presentation.DebugKeys;
import com.midezo.backportcore.presentation.PingNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * F3+3 bandwidth and ping charts, drawn at the bottom of the screen while the debug
 * screen is open. Bandwidth is only charted on remote servers.
 */
@SideOnly(Side.CLIENT)
public final class NetworkCharts {
    private NetworkCharts() {}

    /** Samples logged by the client tick, read by the overlay pass. */
    public static final DebugCharts.Samples BANDWIDTH = new DebugCharts.Samples();
    public static final DebugCharts.Samples PING = new DebugCharts.Samples();

    /**
     * Atomic because Counter adds from the connection's thread while the client tick reads and
     * resets it.
     */
    private static final java.util.concurrent.atomic.AtomicInteger RECEIVED =
            new java.util.concurrent.atomic.AtomicInteger();
    /** Debug counters: frames charted, pongs received and pings sent. */
    public static volatile int frames;
    public static volatile int pongs;
    public static volatile int pings;

    private static boolean shown;
    /** Last tick's lagometer state, for the one-shot yield. */
    private static boolean lagometerWas;

    public static void init() {
        DebugKeys.coreKey("1.20.2",
                new DebugKeys.Key(org.lwjgl.input.Keyboard.KEY_3, null, () -> { toggle(); return true; }));
        DebugText.add("1.20.2", "debug charts line", lines -> {
            for (int i = 0; i < lines.left.size(); i++) {
                String s = lines.left.get(i);
                // The vanilla help line is replaced in place, so the lines keep their order.
                if (s != null && s.startsWith("Debug: Pie [shift]")) {
                    lines.left.set(i, chartsLine(lines.mc));
                }
            }
        });
        // The pong carries the time its ping was sent, so now minus that time is the round trip.
        com.midezo.backportcore.presentation.PingNetwork.onPong = time -> {
            PING.log(Minecraft.func_71386_F() - time);
            pongs++;
        };
    }

    public static String chartsLine(Minecraft mc) {
        // When true, no bandwidth chart is drawn (see onOverlay), so the line leaves it out and
        // names TPS instead.
        boolean own = mc.func_71387_A();
        return "Debug charts: [F3+1] Profiler " + (mc.field_71474_y.field_74329_Q ? "visible" : "hidden")
                + "; [F3+2] " + (own ? "FPS + TPS " : "FPS ")
                + (mc.field_71474_y.field_181657_aC ? "visible" : "hidden")
                + "; [F3+3] " + (own ? "Ping" : "Bandwidth + Ping")
                + (shown ? " visible" : " hidden");
    }

    /** Whether the charts are on and the debug screen is open. */
    public static boolean showing() {
        return shown && Minecraft.func_71410_x().field_71474_y.field_74330_P;
    }

    /** Toggle the charts; turning them on opens the debug screen and hides the lagometer. */
    public static void toggle() {
        Minecraft mc = Minecraft.func_71410_x();
        // With the debug screen closed, toggling always turns the charts on; with it open, it
        // flips them.
        shown = !mc.field_71474_y.field_74330_P || !shown;
        if (shown) {
            mc.field_71474_y.field_74330_P = true;
            // The lagometer is turned off here, and onTick turns the charts off when the lagometer
            // goes on, so the two never show together.
            mc.field_71474_y.field_181657_aC = false;
        }
    }

    /** Counts the bytes read from the server connection. */
    public static final class Counter extends io.netty.channel.ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(io.netty.channel.ChannelHandlerContext ctx, Object msg) throws Exception {
            // Only ByteBuf messages add bytes, counted before the message moves on.
            if (msg instanceof io.netty.buffer.ByteBuf)
                RECEIVED.addAndGet(((io.netty.buffer.ByteBuf) msg).readableBytes());
            // Passing the message on is required; without it nothing after this handler would
            // receive it.
            super.channelRead(ctx, msg);
        }
    }

    public static final class Events {

        @SubscribeEvent
        public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
            // Reset on every connection so one server's samples never show on another.
            BANDWIDTH.reset();
            PING.reset();
            RECEIVED.set(0);
            // Local connections get no counter, so the bandwidth samples stay zero.
            if (event.isLocal()) return;
            io.netty.channel.ChannelPipeline pipeline = event.getManager().channel().pipeline();
            // The name check keeps a second Counter off the same pipeline; at the head of the
            // pipeline it sees the raw inbound buffers.
            if (pipeline.get("backportcore_bandwidth") == null) {
                pipeline.addFirst("backportcore_bandwidth", new Counter());
            }
        }

        /** Each tick: the bytes received since the last one and, while the charts show, a ping sample. */
        @SubscribeEvent
        public void onTick(net.minecraftforge.fml.common.gameevent.TickEvent.ClientTickEvent event) {
            if (event.phase != net.minecraftforge.fml.common.gameevent.TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.func_71410_x();
            net.minecraft.client.network.NetHandlerPlayClient netHandler = mc.func_147114_u();
            if (netHandler == null) return;
            // One sample per tick, zeros included, even while the charts are hidden.
            BANDWIDTH.log(RECEIVED.getAndSet(0));
            // Turning the lagometer on hides the charts.
            boolean lagometer = mc.field_71474_y.field_181657_aC;
            // Only the lagometer's off-to-on change hides the charts, so they can be shown again
            // while it stays on.
            if (lagometer && !lagometerWas) shown = false;
            lagometerWas = lagometer;
            if (!showing()) return;
            // A server with the core answers a ping packet; otherwise the player list latency is used.
            if (CommandUsageNetwork.serverHasCore()) {
                PingNetwork.ping(Minecraft.func_71386_F());
                pings++;
            } else if (mc.field_71439_g != null) {
                net.minecraft.client.network.NetworkPlayerInfo info =
                        netHandler.func_175102_a(mc.field_71439_g.func_110124_au());
                if (info != null) PING.log(info.func_178853_c());
            }
        }

        /**
         * The overlay pass: bandwidth chart on the left (remote servers only), ping chart on
         * the right, each up to half the screen wide.
         */
        @SubscribeEvent
        public void onOverlay(net.minecraftforge.client.event.RenderGameOverlayEvent.Post event) {
            if (event.getType() != net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType.ALL) return;
            if (!showing()) return;
            Minecraft mc = Minecraft.func_71410_x();
            net.minecraft.client.gui.ScaledResolution res = event.getResolution();
            int[] scaleWas = DebugScale.begin(mc);
            // When begin returns non-null, its first two entries are used as width and height, and
            // end() must follow.
            int w = scaleWas != null ? scaleWas[0] : res.func_78326_a();
            int h = scaleWas != null ? scaleWas[1] : res.func_78328_b();
            int half = w / 2;
            net.minecraft.client.renderer.GlStateManager.func_179097_i();
            if (!mc.func_71387_A()) {
                drawChart(mc.field_71466_p, BANDWIDTH, 0, DebugCharts.width(half), h, true);
            }
            int pw = DebugCharts.width(half);
            drawChart(mc.field_71466_p, PING, w - pw, pw, h, false);
            net.minecraft.client.renderer.GlStateManager.func_179126_j();
            if (scaleWas != null) DebugScale.end();
            frames++;
        }
    }

    /** Background, sample columns, border, min/avg/max line and reference labels. */
    static void drawChart(net.minecraft.client.gui.FontRenderer font, DebugCharts.Samples samples,
            int x, int width, int h, boolean bandwidth) {
        int top = h - DebugCharts.HEIGHT;
        net.minecraft.client.gui.Gui.func_73734_a(x, top, x + width, h, DebugCharts.BACKGROUND);
        int size = samples.size();
        // Skip the oldest samples that don't fit inside the border (x+1 .. x+width-2).
        int skip = Math.max(0, DebugCharts.Samples.CAPACITY - (width - 2));
        int count = size - skip;
        long sum = 0;
        // The int extremes are only read when count > 0, so they never reach the labels.
        long min = Integer.MAX_VALUE;
        long max = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            int column = x + i + 1;
            long v = samples.get(skip + i);
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
            int height = bandwidth ? DebugCharts.bandwidthHeight(DebugCharts.bytesPerSecond(v))
                    : DebugCharts.pingHeight(v);
            int color = bandwidth ? DebugCharts.bandwidthColor(v) : DebugCharts.pingColor(v);
            net.minecraft.client.gui.Gui.func_73734_a(column, h - height, column + 1, h, color);
        }
        // One-pixel border.
        hLine(x, x + width - 1, top, 0xFFFFFFFF);
        hLine(x, x + width - 1, h - 1, 0xFFFFFFFF);
        vLine(x, top, h, 0xFFFFFFFF);
        vLine(x + width - 1, top, h, 0xFFFFFFFF);
        if (count > 0) {
            String lo = text(min, bandwidth) + " min";
            String avg = text((double) sum / count, bandwidth) + " avg";
            String hi = text(max, bandwidth) + " max";
            int y = top - 9;
            font.func_175063_a(lo, x + 2, y, DebugCharts.GREY);
            font.func_175063_a(avg, x + width / 2 - font.func_78256_a(avg) / 2, y, DebugCharts.GREY);
            font.func_175063_a(hi, x + width - font.func_78256_a(hi) - 2, y, DebugCharts.GREY);
        }
        if (bandwidth) {
            // Reference lines at 64 B, 1 KiB and 16 KiB, plus a 1 MiB label.
            for (int value : new int[] {64, 1024, 16384}) {
                // Reference lines use the same height function as the columns, so they line up
                // with the samples.
                int y = h - DebugCharts.bandwidthHeight(value);
                label(font, DebugCharts.bandwidthText(value), x + 1, y + 1);
                hLine(x, x + width - 1, y, 0xFFFFFFFF);
            }
            label(font, DebugCharts.bandwidthText(1048576.0),
                    x + 1, h - DebugCharts.bandwidthHeight(1048576.0) + 1);
        } else {
            label(font, "500 ms", x + 1, top + 1);
        }
        net.minecraft.client.renderer.GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
    }

    private static String text(double v, boolean bandwidth) {
        return bandwidth ? DebugCharts.bandwidthText(DebugCharts.bytesPerSecond(v))
                : DebugCharts.pingText(v);
    }

    /** A label on a dark plate. */
    private static void label(net.minecraft.client.gui.FontRenderer font, String text, int x, int y) {
        net.minecraft.client.gui.Gui.func_73734_a(x, y, x + font.func_78256_a(text) + 1, y + 9, DebugCharts.BACKGROUND);
        font.func_175065_a(text, x + 1, y + 1, DebugCharts.GREY, false);
    }

    /** A horizontal line from x1 to x2, both inclusive. */
    private static void hLine(int x1, int x2, int y, int color) {
        // x2 + 1 because the fill's right edge is exclusive.
        net.minecraft.client.gui.Gui.func_73734_a(x1, y, x2 + 1, y + 1, color);
    }

    private static void vLine(int x, int y1, int y2, int color) {
        // Covers y1+1 .. y2-1, leaving the top and bottom rows to the horizontal lines.
        net.minecraft.client.gui.Gui.func_73734_a(x, y1 + 1, x + 1, y2, color);
    }
}
