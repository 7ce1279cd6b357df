/*
 * Adds client-side debug features: a copy-location key, an inspect key, extra debug-screen lines
 * and a packet-rate counter, plus the biome-blend radius. init registers the two keys, the
 * debug-text callback, the Events handler and a listener on the blend option. Inspect builds its
 * command on the client thread, or reads tile-entity or entity NBT on the integrated server's
 * thread and hands the command back to the client thread. The Packets handler is added to each
 * connection's pipeline. Events ticks the packet averages and re-checks the blend radius at the
 * end of every client tick.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.client.DebugParts;
import com.midezo.backportcore.presentation.client.DebugText;
import com.midezo.backportcore.presentation.client.PresentationHooks;
import com.midezo.backportcore.presentation.versions.BiomeBlend;
import com.midezo.backportcore.presentation.versions.Look113;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/** Client-only 1.13 look: copy commands, inspect commands, the packet counter, chunk reloads. */
@SideOnly(Side.CLIENT)
public final class Look113Client {

    /**
     * Last text put on the system clipboard by this class.
     */
    public static volatile String lastClipboard;
    /**
     * Counts the debugText calls that passed the early return.
     */
    public static volatile int debugEdits;
    /** Class name of the legacy biome blend, checked through {@link LegacyCopies}. */
    static final String LEGACY_BLEND = "com.midezo.updateaquaticbackport.water.BiomeBlend";

    private Look113Client() {
    }

    /**
     * Runs once. The blend listener and the per-tick call both go through blendChanged, so a
     * radius change is applied either way.
     */
    static void init() {
        Contribution c = Presentation.core("1.13");
        c.debugKey(Keyboard.KEY_C, "debug.copy_location.help", Look113Client::copyLocation);
        c.debugKey(Keyboard.KEY_I, "debug.inspect.help", Look113Client::inspect);

        DebugText.add("1.13", "targeted block, fluid and entity", Look113Client::debugText);
        MinecraftForge.EVENT_BUS.register(new Events());

        Look113.BIOME_BLEND.onChange(v -> blendChanged());
    }

    /** The configured blend radius, or 1 while the blend is not shown. */
    static int wantedRadius() {
        // Radius 1 is used whenever the option is hidden, so hiding it restores that radius on the
        // next change check.
        return Look113.BIOME_BLEND.isShown() ? Look113.biomeBlendRadius() : 1;
    }

    /**
     * Pushes the wanted radius into {@code BiomeBlend} when the legacy blend runs,
     * and reloads the renderers when it changed.
     */
    static void blendChanged() {
        // Nothing is written unless LegacyCopies.coreRuns reports true for the legacy blend class
        // name.
        if (!LegacyCopies.coreRuns(LEGACY_BLEND)) {
            return;
        }
        int r = wantedRadius();
        // Renderers reload only when the value actually differs, so the call on every tick is
        // cheap.
        if (r != BiomeBlend.radius) {
            BiomeBlend.radius = r;
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
            // Reloading needs both the world renderer and a world; before a world is loaded, only
            // the radius is stored.
            if (mc.field_71438_f != null && mc.field_71441_e != null) {
                mc.field_71438_f.func_72712_a();
            }
        }
    }

    /**
     * Returns false when there is no player or the player check fails. Otherwise it gives feedback
     * and copies a /tp command.
     */
    static boolean copyLocation() {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        if (player == null || player.func_175140_cp()) {
            return false;
        }
        PresentationHooks.debugFeedback("debug.copy_location.message");
        clipboard(locationCommand(player.field_70165_t, player.field_70163_u, player.field_70161_v,
            player.field_70177_z, player.field_70125_A));
        return true;
    }

    public static String locationCommand(double x, double y, double z, float yaw, float pitch) {
        // Locale.ROOT keeps '.' as the decimal mark. For example, (1.234, 64, -5.5, 90, 0) gives
        // "/tp @s 1.23 64.00 -5.50 90.00 0.00".
        return String.format(Locale.ROOT, "/tp @s %.2f %.2f %.2f %.2f %.2f", x, y, z, yaw, pitch);
    }

    /**
     * Always returns true, including when nothing is copied. NBT is included only for players
     * passing the permission-level-2 check.
     */
    static boolean inspect() {
        Minecraft client = Minecraft.func_71410_x();
        EntityPlayerSP player = client.field_71439_g;
        if (player == null || player.func_175140_cp()) {
            // Unlike copyLocation, this early exit still returns true.
            return true;
        }
        boolean operator = player.func_70003_b(2, "");
        // Shift: only what this client has; otherwise the integrated server's data.
        boolean useServerData = !GuiScreen.func_146272_n();
        RayTraceResult target = client.field_71476_x;
        if (target == null) {
            return true; // nothing targeted: nothing happens.
        }
        IntegratedServer server = client.func_71401_C();
        int dimension = player.field_71093_bK;
        if (target.field_72313_a == RayTraceResult.Type.BLOCK) {
            BlockPos pos = target.func_178782_a();
            IBlockState state = client.field_71441_e.func_180495_p(pos);
            // Client-only path: used when the player lacks permission, Shift is held, or there is
            // no integrated server. A non-operator gets the bare /setblock without NBT.
            if (!operator || !useServerData || server == null) {
                TileEntity entity = operator ? client.field_71441_e.func_175625_s(pos) : null;
                clipboard(blockCommand(state, pos, entity == null ? null
                    : entity.func_189515_b(new NBTTagCompound())));
                PresentationHooks.debugFeedback("debug.inspect.client.block");
                return true;
            }
            // The tile entity is read on the server thread for that server's copy of the
            // dimension. The clipboard and feedback run back on the client thread. State and pos
            // were captured on the client beforehand.
            server.func_152344_a(() -> {
                TileEntity entity = server.func_71218_a(dimension).func_175625_s(pos);
                NBTTagCompound nbt = entity == null ? null : entity.func_189515_b(new NBTTagCompound());
                client.func_152344_a(() -> {
                    clipboard(blockCommand(state, pos, nbt));
                    PresentationHooks.debugFeedback("debug.inspect.server.block");
                });
            });
        } else if (target.field_72313_a == RayTraceResult.Type.ENTITY && target.field_72308_g != null) {
            Entity entity = target.field_72308_g;
            ResourceLocation id = EntityList.func_191301_a(entity);
            double x = entity.field_70165_t;
            double y = entity.field_70163_u;
            double z = entity.field_70161_v;
            // An entity without a registry id cannot be summoned, so nothing is copied.
            if (id == null) {
                return true;
            }
            if (!operator || !useServerData || server == null) {
                clipboard(entityCommand(id, x, y, z,
                    operator ? entity.func_189511_e(new NBTTagCompound()) : null));
                PresentationHooks.debugFeedback("debug.inspect.client.entity");
                return true;
            }
            // Only the numeric id crosses to the server thread. The position stays the one the
            // client saw when the key was pressed.
            int entityId = entity.func_145782_y();
            server.func_152344_a(() -> {
                Entity live = server.func_71218_a(dimension).func_73045_a(entityId);
                // If the entity no longer exists on the server, nbt is null and the command falls
                // back to a bare /summon.
                NBTTagCompound nbt = live == null ? null : live.func_189511_e(new NBTTagCompound());
                client.func_152344_a(() -> {
                    clipboard(entityCommand(id, x, y, z, nbt));
                    PresentationHooks.debugFeedback("debug.inspect.server.entity");
                });
            });
        }
        return true;
    }

    /**
     * Builds, for example, "/setblock 10 64 -3 minecraft:chest facing=north replace {...}". The
     * compound passed in is modified: its x, y, z and id keys are removed.
     */
    public static String blockCommand(IBlockState state, BlockPos pos, @Nullable NBTTagCompound nbt) {
        StringBuilder command = new StringBuilder();
        command.append(String.format(Locale.ROOT, "/setblock %d %d %d %s %s",
            pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
            Block.field_149771_c.func_177774_c(state.func_177230_c()), properties(state)));
        if (nbt != null) {
            // Position and id come from the command itself.
            nbt.func_82580_o("x");
            nbt.func_82580_o("y");
            nbt.func_82580_o("z");
            nbt.func_82580_o("id");
            // The NBT part is appended only after "replace", so a null nbt gives a plain
            // /setblock.
            command.append(" replace ").append(nbt);
        }
        return command.toString();
    }

    /**
     * Without NBT: "/summon minecraft:pig 1.00 2.00 3.00". With NBT, the given compound loses its
     * UUID, Pos and Dimension keys before being appended.
     */
    public static String entityCommand(ResourceLocation id, double x, double y, double z,
                                       @Nullable NBTTagCompound nbt) {
        if (nbt == null) {
            return String.format(Locale.ROOT, "/summon %s %.2f %.2f %.2f", id, x, y, z);
        }
        // Identity, position and dimension belong to the entity that was hit.
        nbt.func_82580_o("UUIDMost");
        nbt.func_82580_o("UUIDLeast");
        nbt.func_82580_o("Pos");
        nbt.func_82580_o("Dimension");
        return String.format(Locale.ROOT, "/summon %s %.2f %.2f %.2f %s", id, x, y, z, nbt);
    }

    /**
     * Joins name=value pairs with commas, for example "facing=north,half=top". A state with no
     * properties yields "default".
     */
    static String properties(IBlockState state) {
        StringBuilder properties = new StringBuilder();
        for (Map.Entry<IProperty<?>, Comparable<?>> e : state.func_177228_b().entrySet()) {
            if (properties.length() > 0) {
                properties.append(',');
            }
            IProperty property = e.getKey();
            properties.append(property.func_177701_a()).append('=')
                .append(property.func_177702_a(e.getValue()));
        }
        return properties.length() == 0 ? "default" : properties.toString();
    }

    private static void clipboard(String text) {
        lastClipboard = text;
        // Sets the system clipboard through GuiScreen.
        GuiScreen.func_146275_d(text);
    }

    /// Adds the server line and the dimension and forced-chunk line to the left column,
    /// and the targeted block, fluid and entity to the right one.
    static void debugText(DebugText.Lines lines) {
        Minecraft mc = lines.mc;
        // Skipped with no world, no view entity, or when the game-settings flag checked here is
        // set.
        if (mc.field_71441_e == null || mc.func_175606_aa() == null || mc.field_71474_y.field_178879_v) {
            return;
        }
        Entity camera = mc.func_175606_aa();
        List<String> left = lines.left;
        // The server line goes in at index 2, only when the column already has more than two lines
        // and a connection exists. Tick time is the mean of the server's long array scaled by
        // 1e-6, so 50,000,000 becomes 50 ms.
        if (left.size() > 2 && mc.func_147114_u() != null) {
            if (mc.func_71401_C() != null) {
                float mspt = mean(mc.func_71401_C().field_71311_j) * 1.0E-6F;
                left.add(2, String.format("Integrated server @ %.0f ms ticks, %.0f tx, %.0f rx",
                    mspt, Packets.sent, Packets.received));
            } else {
                left.add(2, String.format("\"%s\" server, %.0f tx, %.0f rx",
                    mc.field_71439_g.func_142021_k(), Packets.sent, Packets.received));
            }
        }
        // Searched after the server insert, so the index already accounts for it. The dimension
        // line lands just above the XYZ line, and never when XYZ is first or missing.
        int xyz = DebugText.Lines.find(left, "XYZ: ");
        if (xyz > 0) {
            int chunks = ForgeChunkManager.getPersistentChunksFor(mc.field_71441_e).size();
            left.add(xyz - 1, "minecraft:" + mc.field_71441_e.field_73011_w.func_186058_p().func_186065_b()
                + " FC: " + chunks);
        }

        Vec3d eye = camera.func_174824_e(lines.partialTicks);
        Vec3d look = camera.func_70676_i(lines.partialTicks);
        // Trace 20 blocks along the look vector.
        Vec3d reach = eye.func_72441_c(look.field_72450_a * 20.0D, look.field_72448_b * 20.0D,
            look.field_72449_c * 20.0D);
        // The first trace ignores liquids. The second, with the liquid flag set, stops on them.
        RayTraceResult solid = mc.field_71441_e.func_147447_a(eye, reach, false, false, false);
        RayTraceResult liquid = mc.field_71441_e.func_147447_a(eye, reach, true, false, false);
        // That trace stops only on source liquid; flowing liquid before its hit counts too.
        BlockPos flowing = DebugParts.firstLiquid(mc.field_71441_e, eye, liquid != null ? liquid.field_72307_f : reach);
        // A flowing liquid found before the liquid hit replaces that hit with a block-type result
        // at the flowing position.
        if (flowing != null) liquid = new RayTraceResult(new Vec3d(flowing), EnumFacing.UP, flowing);

        int anchor = DebugText.Lines.find(left, "Looking at: ");
        if (anchor >= 0) {
            left.remove(anchor);
        }
        // The new lines take the place of the removed "Looking at: " line, or go at the end when
        // it was absent. The where++ keeps the liquid line below the block line.
        int where = anchor >= 0 ? anchor : left.size();
        if (solid != null && solid.field_72313_a == RayTraceResult.Type.BLOCK) {
            BlockPos pos = solid.func_178782_a();
            left.add(where++, String.format("Looking at block: %d %d %d",
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        }
        // Only water and lava materials give a fluid, so other liquids produce no liquid line or
        // right-column section.
        Fluid fluid = liquid != null && liquid.field_72313_a == RayTraceResult.Type.BLOCK
            ? fluidAt(mc, liquid.func_178782_a()) : null;
        if (fluid != null) {
            BlockPos pos = liquid.func_178782_a();
            left.add(where, String.format("Looking at liquid: %d %d %d",
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        }

        List<String> right = lines.right;
        RayTraceResult targeted = mc.field_71476_x;
        if (targeted != null && targeted.field_72313_a == RayTraceResult.Type.BLOCK
                && targeted.func_178782_a() != null) {
            IBlockState state = mc.field_71441_e.func_180495_p(targeted.func_178782_a());
            int after = right.indexOf(String.valueOf(
                Block.field_149771_c.func_177774_c(state.func_177230_c())));
            // The header goes in just before the block's registry-name line, and only when that
            // line exists past index 0.
            if (after > 0) {
                right.add(after, TextFormatting.UNDERLINE + "Targeted Block");
            }
        }
        if (fluid != null) {
            // Fluid name, and its level when it has one.
            right.add("");
            right.add(TextFormatting.UNDERLINE + "Targeted Fluid");
            right.add(fluid == FluidRegistry.WATER ? "minecraft:water"
                : fluid == FluidRegistry.LAVA ? "minecraft:lava" : fluid.getName());
            IBlockState state = mc.field_71441_e.func_180495_p(liquid.func_178782_a());
            // Adds a level line only for a property literally named "level".
            for (IProperty<?> property : state.func_177227_a()) {
                if (property.func_177701_a().equals("level")) {
                    right.add("level: " + state.func_177229_b(property));
                }
            }
        }
        Entity targetedEntity = mc.field_147125_j;
        if (targetedEntity != null) {
            ResourceLocation key = EntityList.func_191301_a(targetedEntity);
            right.add("");
            right.add(TextFormatting.UNDERLINE + "Targeted Entity");
            right.add(String.valueOf(key));
        }
        debugEdits++;
    }

    @Nullable
    private static Fluid fluidAt(Minecraft mc, BlockPos pos) {
        Material material = mc.field_71441_e.func_180495_p(pos).func_185904_a();
        return material == Material.field_151586_h ? FluidRegistry.WATER
            : material == Material.field_151587_i ? FluidRegistry.LAVA : null;
    }

    /**
     * Returns 0 for a null or empty array rather than dividing by zero.
     */
    private static float mean(long[] times) {
        if (times == null || times.length == 0) {
            return 0.0F;
        }
        long sum = 0L;
        for (long t : times) {
            sum += t;
        }
        return (float) sum / times.length;
    }

    /** Counts sent and received packets; the averages are smoothed once per client tick. */
    static final class Packets extends ChannelDuplexHandler {
        /**
         * Pipeline name also used by onConnect to avoid adding the handler twice.
         */
        static final String NAME = "backportcore:packets";

        /**
         * Smoothed per-tick counts read by debugText.
         */
        static volatile float sent;
        static volatile float received;
        /**
         * Raw counts since the last tick. They are updated from the network threads, hence atomic.
         */
        private static final AtomicInteger SENT = new AtomicInteger();
        private static final AtomicInteger RECEIVED = new AtomicInteger();

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            RECEIVED.incrementAndGet();
            super.channelRead(ctx, msg);
        }

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            SENT.incrementAndGet();
            super.write(ctx, msg, promise);
        }

        static void tick() {
            // Exponential smoothing with weight 0.25 on the new tick. With 8 packets each tick
            // starting from 0, the value goes 2.0, then 3.5, and approaches 8.
            sent = SENT.getAndSet(0) * 0.25F + sent * 0.75F;
            received = RECEIVED.getAndSet(0) * 0.25F + received * 0.75F;
        }
    }

    public static final class Events {
        @SubscribeEvent
        public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
            // Counting is installed only when the top look is at least 1.13, and only at connect
            // time.
            if (!Presentation.lookTop().isAtLeast("1.13")) {
                return;
            }
            try {
                ChannelPipeline pipeline = event.getManager().channel().pipeline();
                // Needs the "packet_handler" stage as its anchor. The handler sits before it, so
                // it counts each message passing that point in both directions.
                if (pipeline.get(Packets.NAME) == null && pipeline.get("packet_handler") != null) {
                    pipeline.addBefore("packet_handler", Packets.NAME, new Packets());
                }
            } catch (RuntimeException ignored) {
                // Packet counting is skipped for this connection.
            }
        }

        @SubscribeEvent
        public void onTick(TickEvent.ClientTickEvent event) {
            // END phase only, so each client tick updates the averages once.
            if (event.phase == TickEvent.Phase.END) {
                Packets.tick();
                blendChanged();
            }
        }
    }
}
