/*
 * Adds extra lines to the debug screen: tick rate and packet traffic, playing sounds and mood, the
 * targeted fluid and entity, client and server column heights, and heap and non-heap memory. init
 * registers three steps with DebugText, and each step appends blocks of lines to the left or right
 * column it is given. Packet counting spans three pieces. Events.onConnect puts a PacketCounter
 * into the connection pipeline, which bumps the shared atomic counters on the network side.
 * Events.onTick then folds those counters into the smoothed averages every 20 ticks, and tpsLine
 * reads them. The sound-map field handles are found by reflection on first use and cached for
 * later frames.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.command.tick.ServerTickRateManager;
import com.midezo.backportcore.command.tick.TickRateManager;
import com.midezo.backportcore.command.tick.Ticks;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.DoubleSupplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.audio.SoundManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.Packet;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import paulscode.sound.SoundSystemConfig;

/**
 * Debug-screen additions: tick rate and packet counts, sounds and mood, the
 * targeted fluid and entity, the heightmap comparison and the detailed memory
 * breakdown.
 * <p>
 * Each part is registered as a {@link DebugText} step and only contributes lines.
 */
@SideOnly(Side.CLIENT)
public final class DebugParts {
    /**
     * Shared memory bean, read again on each memoryStep call, so every frame shows current
     * figures.
     */
    private static final MemoryMXBean MEMORY = ManagementFactory.getMemoryMXBean();

    /**
     * Atomic because PacketCounter increments them from the pipeline while onTick reads and resets
     * them with getAndSet.
     */
    private static final AtomicInteger SENT = new AtomicInteger();
    private static final AtomicInteger RECEIVED = new AtomicInteger();
    /**
     * Smoothed packets per 20-tick window, zeroed on each connect and printed rounded by tpsLine.
     */
    private static float averageSent;
    private static float averageReceived;
    /**
     * Counts client END ticks while a connection exists. It is not reset on connect, so the first
     * averaging after a reconnect may come sooner than 20 ticks.
     */
    private static int ticks;

    @Nullable
    private static DoubleSupplier mood;
    /**
     * Both handles are set together inside soundLine, and only soundManager is tested to decide
     * whether the lookup is needed.
     */
    private static Field playingSounds;
    private static Field soundManager;

    /**
     * Incremented once per edit1219 run.
     */
    public static volatile int edits;

    private DebugParts() {}

    /**
     * Passing null removes the mood suffix. A supplied value is multiplied by 100 and rounded, so
     * 0.424 shows as "Mood 42%".
     */
    public static void setMood(@Nullable DoubleSupplier supplier) {
        mood = supplier;
    }

    /**
     * Each registration pairs a label and a description with the method that adds its lines.
     */
    static void init() {
        DebugText.add("1.21.9", "tps, looking at fluid and entity, sound mood", DebugParts::edit1219);
        DebugText.add("1.21.11", "heightmap", DebugParts::heightmapStep);
        DebugText.add("26.1", "detailed memory", DebugParts::memoryStep);
    }

    /**
     * The left column gets the tick line, then the sound line. The right column gets the fluid
     * lines, then the entity lines. Each goes in as its own block, and a part that returns null or
     * an empty list adds nothing.
     */
    static void edit1219(DebugText.Lines lines) {
        Minecraft mc = lines.mc;
        String tps = tpsLine(mc);
        if (tps != null) block(lines.left, tps);
        String sounds = soundLine(mc);
        if (sounds != null) block(lines.left, sounds);
        List<String> fluid = fluidLines(mc, lines.partialTicks);
        if (!fluid.isEmpty()) block(lines.right, fluid.toArray(new String[0]));
        List<String> entity = entityLines(mc);
        if (!entity.isEmpty()) block(lines.right, entity.toArray(new String[0]));
        edits++;
    }

    /**
     * Adds nothing when heightmapLines finds no camera, world or usable client chunk.
     */
    static void heightmapStep(DebugText.Lines lines) {
        List<String> h = heightmapLines(lines.mc);
        if (!h.isEmpty()) block(lines.left, h.toArray(new String[0]));
    }

    /**
     * Unlike the other steps, this one always adds its two lines.
     */
    static void memoryStep(DebugText.Lines lines) {
        block(lines.right,
                memoryLine(MEMORY.getHeapMemoryUsage(), "heap"),
                memoryLine(MEMORY.getNonHeapMemoryUsage(), "non-heap"));
    }

    /** Appends the lines as a new block, separated from earlier lines by an empty one. */
    private static void block(List<String> column, String... add) {
        // A separator is added only after existing text that does not already end in a blank line,
        // so a column never starts with a blank line or gets two in a row.
        if (!column.isEmpty() && !"".equals(column.get(column.size() - 1))) column.add("");
        for (String s : add) column.add(s);
    }

    @Nullable
    static String tpsLine(Minecraft mc) {
        // Returns null, so no tick line is shown, when either of these lookups gives null.
        if (mc.func_147114_u() == null || mc.field_71441_e == null) return null;
        TickRateManager rate = Ticks.client();
        String status = "";
        // Stepping is tested before frozen, so a stepping state shows as "(frozen - stepping)"
        // rather than "(frozen)".
        if (rate != null && rate.isSteppingForward()) status = " (frozen - stepping)";
        else if (rate != null && rate.isFrozen()) status = " (frozen)";

        // With an integrated server the line shows the smoothed tick time against a target.
        // Otherwise it shows the server brand instead.
        IntegratedServer server = mc.func_71401_C();
        if (server != null) {
            ServerTickRateManager s = Ticks.server();
            boolean sprinting = s != null && s.isSprinting();
            // Sprinting replaces any frozen status and shows "-" as the target.
            if (sprinting) status = " (sprinting)";
            // Falls back to 50.0 ms when there is no client rate manager. A line then reads, for
            // example, "Integrated server @ 12.3/50.0 ms, 4 tx, 7 rx".
            String target = sprinting ? "-"
                    : String.format(Locale.ROOT, "%.1f", rate == null ? 50.0F : rate.millisecondsPerTick());
            return String.format(Locale.ROOT,
                    "Integrated server @ %.1f/%s ms%s, %.0f tx, %.0f rx",
                    FrameCharts.smoothedTickMillis, target, status, averageSent, averageReceived);
        }
        // A null brand is printed by %s as "null" inside the quotes.
        String brand = mc.field_71439_g == null ? null : mc.field_71439_g.func_142021_k();
        return String.format(Locale.ROOT, "\"%s\" server%s, %.0f tx, %.0f rx",
                brand, status, averageSent, averageReceived);
    }

    /**
     * Counts only Packet messages in each direction and always passes every message on unchanged.
     */
    public static final class PacketCounter extends ChannelDuplexHandler {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (msg instanceof Packet) RECEIVED.incrementAndGet();
            super.channelRead(ctx, msg);
        }

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            if (msg instanceof Packet) SENT.incrementAndGet();
            super.write(ctx, msg, promise);
        }
    }

    @Nullable
    static String soundLine(Minecraft mc) {
        if (mc.field_71439_g == null) return null;
        int normal = 0;
        int streaming = 0;
        try {
            // Runs once. Each findField is given two candidate names for the same field.
            if (soundManager == null) {
                soundManager = ReflectionHelper.findField(SoundHandler.class, "sndManager", "field_147694_f");
                playingSounds = ReflectionHelper.findField(SoundManager.class, "playingSounds", "field_148629_h");
            }
            Object manager = soundManager.get(mc.func_147118_V());
            @SuppressWarnings("unchecked")
            Map<String, ISound> playing = (Map<String, ISound>) playingSounds.get(manager);
            // Iterates a copied list of the map's values. A sound is counted as streaming when its
            // func_184364_b() result is non-null and that object's func_188723_h() is true; every
            // other sound is counted as normal.
            for (ISound s : new ArrayList<>(playing.values())) {
                if (s.func_184364_b() != null && s.func_184364_b().func_188723_h()) streaming++;
                else normal++;
            }
        } catch (Exception e) {
            // Any failure in the lookup, read or cast hides the sound line for that call rather
            // than breaking the debug screen.
            return null;
        }
        // The format is playing over available for normal, then streaming, channels, for example
        // "Sounds: 3/28 + 1/4".
        String line = String.format(Locale.ROOT, "Sounds: %d/%d + %d/%d",
                normal, SoundSystemConfig.getNumberNormalChannels(),
                streaming, SoundSystemConfig.getNumberStreamingChannels());
        // The field is copied to a local, so a setMood(null) between the null check and the call
        // cannot cause a NullPointerException.
        DoubleSupplier m = mood;
        if (m != null) line += String.format(Locale.ROOT, " (Mood %d%%)", Math.round(m.getAsDouble() * 100.0));
        return line;
    }

    static List<String> fluidLines(Minecraft mc, float partialTicks) {
        List<String> out = new ArrayList<>();
        Entity camera = mc.func_175606_aa();
        if (camera == null || mc.field_71441_e == null) return out;
        Vec3d eye = camera.func_174824_e(partialTicks);
        Vec3d look = camera.func_70676_i(partialTicks);
        // The end point is the eye position plus the look vector scaled by 20.
        Vec3d end = eye.func_72441_c(look.field_72450_a * 20.0, look.field_72448_b * 20.0, look.field_72449_c * 20.0);
        // The third argument is true so the ray stops on source liquid blocks; flowing liquid before
        // the hit is found by firstLiquid. The ray is 20 blocks long.
        RayTraceResult hit = mc.field_71441_e.func_147447_a(eye, end, true, false, false);
        boolean blockHit = hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK;
        // The liquid scan stops at the hit point when a block was hit, otherwise at the ray's end.
        BlockPos liquid = firstLiquid(mc.field_71441_e, eye, blockHit ? hit.field_72307_f : end);
        // Neither a liquid nor a block hit means no fluid section at all.
        if (liquid == null && !blockHit) return out;
        // A liquid found along the way takes priority over the block the ray hit.
        BlockPos pos = liquid != null ? liquid : hit.func_178782_a();
        out.add(TextFormatting.UNDERLINE + "Targeted Fluid: " + pos.func_177958_n() + ", " + pos.func_177956_o() + ", " + pos.func_177952_p());
        IBlockState state = mc.field_71441_e.func_180495_p(pos);
        Block block = state.func_177230_c();
        if (block instanceof BlockLiquid) {
            // Level 0 is a source block. Levels 1 to 7 show as 8 minus the level, so level 3 shows
            // "level: 5" with falling false. Level 8 or higher shows falling true with level 8.
            int level = (Integer) state.func_177229_b((IProperty) BlockLiquid.field_176367_b);
            String name = state.func_185904_a() == Material.field_151587_i ? "lava" : "water";
            if (level == 0) {
                out.add("minecraft:" + name);
            } else {
                out.add("minecraft:flowing_" + name);
                out.add("falling: " + bool(level >= 8));
                out.add("level: " + (level >= 8 ? 8 : (8 - level)));
            }
        } else if (block instanceof IFluidBlock) {
            IFluidBlock fluid = (IFluidBlock) block;
            ResourceLocation id = block.getRegistryName();
            out.add(id == null ? fluid.getFluid().getName() : id.toString());
        } else {
            // A hit on a non-fluid block still shows a heading, followed by "minecraft:empty".
            out.add("minecraft:empty");
        }
        return out;
    }

    /** Walks the blocks crossed by the segment in order and returns the first liquid one, or null. */
    @Nullable
    public static BlockPos firstLiquid(World world, Vec3d from, Vec3d to) {
        // Voxel walk in the style of Amanatides and Woo, with t running from 0 to 1 along the
        // segment. tdx is the t cost of one block in x, and tmx is the t of the next x boundary.
        // For example, from x=0.25 with dx=2: tdx=0.5 and tmx=(1-0.25)*0.5=0.375.
        double dx = to.field_72450_a - from.field_72450_a, dy = to.field_72448_b - from.field_72448_b, dz = to.field_72449_c - from.field_72449_c;
        int x = MathHelper.func_76128_c(from.field_72450_a), y = MathHelper.func_76128_c(from.field_72448_b), z = MathHelper.func_76128_c(from.field_72449_c);
        int ex = MathHelper.func_76128_c(to.field_72450_a), ey = MathHelper.func_76128_c(to.field_72448_b), ez = MathHelper.func_76128_c(to.field_72449_c);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dx);
        double tdy = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dy);
        double tdz = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dz);
        double tmx = dx == 0 ? Double.POSITIVE_INFINITY : (dx > 0 ? x + 1 - from.field_72450_a : from.field_72450_a - x) * tdx;
        double tmy = dy == 0 ? Double.POSITIVE_INFINITY : (dy > 0 ? y + 1 - from.field_72448_b : from.field_72448_b - y) * tdy;
        double tmz = dz == 0 ? Double.POSITIVE_INFINITY : (dz > 0 ? z + 1 - from.field_72449_c : from.field_72449_c - z) * tdz;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            // The start cell is tested first, so a start inside liquid returns at once.
            if (world.func_180495_p(pos).func_185904_a().func_76224_d()) return pos;
            // The walk ends after testing the cell that holds the end point.
            if (x == ex && y == ey && z == ez) return null;
            // The walk steps along the axis whose boundary comes next, and ties go to y, then z. A
            // boundary past t=1 ends the walk, which stops rounding errors from carrying it beyond
            // the segment.
            if (tmx < tmy && tmx < tmz) { if (tmx > 1.0) return null; x += sx; tmx += tdx; }
            else if (tmy < tmz) { if (tmy > 1.0) return null; y += sy; tmy += tdy; }
            else { if (tmz > 1.0) return null; z += sz; tmz += tdz; }
        }
    }

    /**
     * True is shown in green and false in red.
     */
    private static String bool(boolean b) {
        return (b ? TextFormatting.GREEN : TextFormatting.RED) + String.valueOf(b);
    }

    static List<String> entityLines(Minecraft mc) {
        List<String> out = new ArrayList<>();
        RayTraceResult hit = mc.field_71476_x;
        // An entity hit takes priority. Otherwise the value of field_147125_j is used, which may
        // be null and then gives no lines.
        Entity e = hit != null && hit.field_72313_a == RayTraceResult.Type.ENTITY ? hit.field_72308_g : mc.field_147125_j;
        if (e != null) {
            out.add(TextFormatting.UNDERLINE + "Targeted Entity");
            // Players show as "player". Other entities use the EntityList lookup, and a null
            // result prints as "null".
            ResourceLocation id = e instanceof EntityPlayer ? new ResourceLocation("player") : EntityList.func_191301_a(e);
            out.add(String.valueOf(id));
        }
        return out;
    }

    static List<String> heightmapLines(Minecraft mc) {
        List<String> out = new ArrayList<>();
        Entity camera = mc.func_175606_aa();
        if (camera == null || mc.field_71441_e == null) return out;
        // Uses the bottom of the bounding box for y, so the column is the one under the camera's
        // feet.
        BlockPos feet = new BlockPos(camera.field_70165_t, camera.func_174813_aQ().field_72338_b, camera.field_70161_v);
        // Shift by 4 gives chunk coordinates, and "& 15" gives the local column, so x=-17 maps to
        // chunk -2, column 15.
        Chunk client = mc.field_71441_e.func_72863_F().func_186026_b(feet.func_177958_n() >> 4, feet.func_177952_p() >> 4);
        // Nothing is shown when the chunk is null or func_76621_g() reports true.
        if (client == null || client.func_76621_g()) return out;
        int[] c = heights(client, feet.func_177958_n() & 15, feet.func_177952_p() & 15);
        // The client line shows only heights 0 and 2 from heights.
        out.add("CH S: " + c[0] + " M: " + c[2]);
        Chunk server = null;
        IntegratedServer s = mc.func_71401_C();
        if (s != null && mc.field_71439_g != null) {
            // The server chunk is read only with an integrated server, from the world matching the
            // player's field_71093_bK.
            WorldServer w = s.func_71218_a(mc.field_71439_g.field_71093_bK);
            if (w != null) server = w.func_72863_F().func_186026_b(feet.func_177958_n() >> 4, feet.func_177952_p() >> 4);
        }
        if (server != null) {
            int[] h = heights(server, feet.func_177958_n() & 15, feet.func_177952_p() & 15);
            out.add("SH S: " + h[0] + " O: " + h[1] + " M: " + h[2] + " ML: " + h[3]);
        } else out.add("SH S: ?? O: ?? M: ?? ML: ??");
        return out;
    }

    /**
     * Scans the column downward from func_76625_h()+15 to 0. It records y+1 at the first match for
     * each of four tests: any non-air block, a func_76230_c() material, that or a liquid, and that
     * or a liquid excluding leaves. A test never matched leaves 0.
     */
    static int[] heights(Chunk chunk, int x, int z) {
        int[] out = new int[4];
        boolean[] found = new boolean[4];
        chunk.func_177412_p();
        for (int y = chunk.func_76625_h() + 15; y >= 0; y--) if (!found[0] || !found[1] || !found[2] || !found[3]) {
            IBlockState state = chunk.func_186032_a(x, y, z);
            Material m = state.func_185904_a();
            // Air matches none of the four tests.
            if (m == Material.field_151579_a) continue;
            boolean motion = m.func_76230_c();
            boolean fluid = m.func_76224_d();
            boolean[] is = {true, motion, motion || fluid, (motion || fluid) && !(state.func_177230_c() instanceof BlockLeaves)};
            for (int i = 0; i < 4; i++) if (!found[i] && is[i]) { found[i] = true; out[i] = y + 1; }
        }
        return out;
    }

    /**
     * Values are whole MiB, zero-padded to three digits, so 64 MiB prints as 064. A max of -1,
     * meaning undefined, prints as 000.
     */
    static String memoryLine(MemoryUsage usage, String type) {
        return String.format(Locale.ROOT, "Memory (%s): i=%03dMiB u=%03dMiB c=%03dMiB m=%03dMiB", type,
                mib(usage.getInit()), mib(usage.getUsed()), mib(usage.getCommitted()), mib(usage.getMax()));
    }

    /**
     * Integer division truncates, so 1610612736 bytes gives 1536.
     */
    private static long mib(long bytes) {
        return bytes / 1024L / 1024L;
    }

    public static final class Events {
        @SubscribeEvent
        public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
            // Counts and averages start from zero for each new connection.
            SENT.set(0);
            RECEIVED.set(0);
            averageSent = 0.0F;
            averageReceived = 0.0F;
            ChannelPipeline pipeline = event.getManager().channel().pipeline();
            // The counter is added at most once, and only when packet_handler exists. Placed
            // before it, the counter sees inbound messages first, and outbound writes from
            // packet_handler pass through it.
            if (pipeline.get("backportcore_packets") == null && pipeline.get("packet_handler") != null) {
                pipeline.addBefore("packet_handler", "backportcore_packets", new PacketCounter());
            }
        }

        @SubscribeEvent
        public void onTick(TickEvent.ClientTickEvent event) {
            // Updates only at END and only while a connection exists.
            if (event.phase != TickEvent.Phase.END || Minecraft.func_71410_x().func_147114_u() == null) return;
            // Runs on ticks 0, 20, 40 and so on. lerp(0.75, count, avg) is 0.25*count + 0.75*avg,
            // so an average of 40 and a window of 80 give 50.
            if (ticks++ % 20 == 0) {
                averageSent = lerp(0.75F, SENT.getAndSet(0), averageSent);
                averageReceived = lerp(0.75F, RECEIVED.getAndSet(0), averageReceived);
            }
        }

        /**
         * Returns start at delta 0 and end at delta 1.
         */
        private static float lerp(float delta, float start, float end) {
            return start + delta * (end - start);
        }
    }
}
