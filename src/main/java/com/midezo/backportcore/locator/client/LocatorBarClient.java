package com.midezo.backportcore.locator.client;

import com.midezo.backportcore.hud.HudCompat;
import com.midezo.backportcore.locator.LocatorBar;
import com.midezo.backportcore.locator.LocatorMath;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The client half of the locator bar: subscribes to the server's waypoints and draws them as dots in
 * place of the experience bar.
 */
@SideOnly(Side.CLIENT)
public final class LocatorBarClient {

    private static final String LOOK = "look/1.21.6/textures/gui/sprites/hud/";

    // A background strip, the two direction arrows, and four dot sprites default_0 to default_3 chosen by
    // distance. Each dot is tinted with its waypoint's colour.
    private static final ResourceLocation BACKGROUND = new ResourceLocation("backportcore", LOOK + "locator_bar_background.png");
    private static final ResourceLocation ARROW_UP = new ResourceLocation("backportcore", LOOK + "locator_bar_arrow_up.png");
    private static final ResourceLocation ARROW_DOWN = new ResourceLocation("backportcore", LOOK + "locator_bar_arrow_down.png");
    private static final ResourceLocation[] DOTS = new ResourceLocation[4];

    static {
        for (int sprite = 0; sprite < DOTS.length; sprite++) {
            DOTS[sprite] = new ResourceLocation("backportcore", LOOK + "locator_bar_dot/default_" + sprite + ".png");
        }
    }

    // Always replaced whole, never changed in place.
    private static volatile List<LocatorBar.Waypoint> waypoints = Collections.emptyList();
    // Counts the overlay passes that drew the bar.
    public static volatile int frames;
    // How many dots the last drawn bar showed.
    public static volatile int lastDots;

    private static volatile boolean answered;

    private int askedAt;
    @Nullable
    private NetHandlerPlayClient subscribedOn;
    private boolean subscribed;
    private int experienceStart = Integer.MIN_VALUE;
    private float lastExperience = Float.NaN;
    @Nullable
    private EntityPlayer trackedPlayer;

    private LocatorBarClient() {
    }

    public static void init() {
        // The reply is applied as a scheduled task on the client thread. Ticks and rendering
        // therefore never see waypoints and answered change halfway through.
        LocatorBar.onWaypoints = list -> Minecraft.func_71410_x().func_152344_a(() -> {
            answered = true;
            waypoints = list;
        });
        MinecraftForge.EVENT_BUS.register(new LocatorBarClient());
    }

    /** Whether the locator bar feature is on, by default when the installed presentation is 1.21.6 or newer. */
    public static boolean enabled() {
        return Features.on(Feature.LOCATOR_BAR, () -> Presentation.installedNewest().isAtLeast("1.21.6"));
    }

    public static void setWaypointsForTests(List<LocatorBar.Waypoint> list) {
        // Copied, so later changes to the caller's list do not reach the bar.
        waypoints = new ArrayList<>(list);
    }

    public static List<LocatorBar.Waypoint> waypoints() {
        return waypoints;
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the end phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        NetHandlerPlayClient connection = mc.func_147114_u();
        if (connection == null || mc.field_71439_g == null) {
            return;
        }
        boolean want = enabled();
        if (connection != subscribedOn || want != subscribed) {
            // On a new connection only a wanted subscription is sent; an unsubscribe only goes to the
            // connection that was subscribed.
            if (want || connection == subscribedOn) {
                LocatorBar.subscribe(want);
                askedAt = mc.field_71439_g.field_70173_aa;
            }
            // A changed subscription has not been answered yet, so retries start again for it.
            answered = false;
            subscribedOn = connection;
            subscribed = want;
            if (!want) {
                // Turning the feature off drops the shown waypoints straight away.
                waypoints = Collections.emptyList();
            }
        }
        // No answer yet: ask again every 100 ticks.
        if (want && !answered && Math.abs(mc.field_71439_g.field_70173_aa - askedAt) >= 100) {
            LocatorBar.subscribe(true);
            askedAt = mc.field_71439_g.field_70173_aa;
        }

        // A new player entity starts with no waypoints and a fresh experience watch.
        if (mc.field_71439_g != trackedPlayer) {
            trackedPlayer = mc.field_71439_g;
            waypoints = Collections.emptyList();
            experienceStart = Integer.MIN_VALUE;
            lastExperience = Float.NaN;
        }
        // Remember when experience last changed so the experience bar gets shown for a while; the first
        // change after tracking starts does not count.
        float xp = mc.field_71439_g.field_71106_cc;
        if (Float.isNaN(lastExperience)) {
            lastExperience = xp;
        } else if (xp != lastExperience) {
            lastExperience = xp;
            // The first change after tracking starts moves the sentinel to -Integer.MAX_VALUE
            // instead of a tick. showing() then still passes, because -2147483647 + 100 is below
            // any tick. Only later changes store the real tick, so joining a world does not hide
            // the bar.
            experienceStart = experienceStart == Integer.MIN_VALUE ? -Integer.MAX_VALUE : mc.field_71439_g.field_70173_aa;
        }
    }

    @SubscribeEvent
    public void disconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        waypoints = Collections.emptyList();
    }

    private boolean showing(Minecraft mc) {
        if (waypoints.isEmpty() || !enabled() || mc.field_71439_g == null
                || HudCompat.stepsAside(HudCompat.Bar.EXPERIENCE)) {
            return false;
        }
        boolean experience = mc.field_71442_b.func_78763_f();
        // In a game mode with an experience bar, the locator bar returns only 100 ticks after the
        // last experience change. A change at tick 500 keeps vanilla's bar until tick 600. Neither
        // sentinel overflows when 100 is added.
        return !experience || experienceStart + 100 <= mc.field_71439_g.field_70173_aa;
    }

    /**
     * Low priority lets normal-priority handlers cancel the element first. A cancelled event is
     * then left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void overlay(RenderGameOverlayEvent.Pre event) {
        RenderGameOverlayEvent.ElementType type = event.getType();
        if (type != RenderGameOverlayEvent.ElementType.EXPERIENCE
                && type != RenderGameOverlayEvent.ElementType.JUMPBAR
                || event.isCanceled()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (!showing(mc)) {
            return;
        }
        // While the jump bar is charging, leave it to vanilla.
        if (type == RenderGameOverlayEvent.ElementType.JUMPBAR && mc.field_71439_g.func_110319_bJ() > 0.0F) {
            return;
        }
        // Draw the locator bar in place of the vanilla bar.
        event.setCanceled(true);

        ScaledResolution resolution = event.getResolution();
        int width = resolution.func_78326_a();
        int height = resolution.func_78328_b();
        // Plain alpha blending and a white colour, whatever earlier code left bound.
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // The bar is 182 px wide and centred. At width 320, x is 69. It sits 29 px above the
        // bottom.
        int x = (width - 182) / 2;
        int y = height - 24 - 5;
        background(mc, x, y);
        if (mc.field_71442_b.func_78763_f() && mc.field_71439_g.field_71068_ca > 0) {
            level(mc.field_71466_p, mc.field_71439_g.field_71068_ca, width, height);
        }
        lastDots = dots(mc, width, y, event.getPartialTicks());
        frames++;

        // Leave the state the vanilla overlay and the rest of the frame expect.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        mc.func_110434_K().func_110577_a(Gui.field_110324_m);
    }

    /** The empty strip the bar rests in. */
    private static void background(Minecraft mc, int x, int y) {
        mc.func_110434_K().func_110577_a(BACKGROUND);
        // A 12x5 sprite: a 5 px left cap, a 2 px middle tiled across, and a 5 px right cap; 182 px in all.
        Gui.func_146110_a(x, y, 0, 0, 5, 5, 12, 5);
        // Tiles are drawn at offsets 5, 7 up to 175. The last one ends at 177, where the right cap
        // begins. The min keeps a tile from running into the cap.
        for (int offset = 5; offset < 177; offset += 2) {
            Gui.func_146110_a(x + offset, y, 5, 0, Math.min(2, 177 - offset), 5, 12, 5);
        }
        Gui.func_146110_a(x + 177, y, 7, 0, 5, 5, 12, 5);
    }

    /** The experience level in green with a black outline. */
    private static void level(FontRenderer font, int level, int width, int height) {
        String text = Integer.toString(level);
        int x = (width - font.func_78256_a(text)) / 2;
        // 35 px from the bottom: the 9 px font height plus 2 px above the bar's 24 px line.
        int y = height - 24 - 9 - 2;
        // Black copies one pixel off in each direction, then green on top, form the outline.
        font.func_78276_b(text, x + 1, y, 0);
        font.func_78276_b(text, x - 1, y, 0);
        font.func_78276_b(text, x, y + 1, 0);
        font.func_78276_b(text, x, y - 1, 0);
        font.func_78276_b(text, x, y, 0x80FF20);
    }

    /**
     * Draws a dot for each waypoint that falls on the bar, and returns how many it drew.
     */
    private static int dots(Minecraft mc, int width, int y, float frame) {
        Entity camera = mc.func_175606_aa();
        if (camera == null || mc.field_71441_e == null) {
            return 0;
        }
        // The camera is interpolated between last and current tick by the partial tick, so dots
        // move smoothly between ticks.
        double cameraX = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * frame;
        double cameraY = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * frame + camera.func_70047_e();
        double cameraZ = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * frame;
        float yaw = camera.field_70126_B + (camera.field_70177_z - camera.field_70126_B) * frame;
        float pitch = camera.field_70127_C + (camera.field_70125_A - camera.field_70127_C) * frame;
        // View mode 2 looks back at the player. The yaw is turned 180 degrees and the pitch
        // mirrored so dots match what is on screen.
        if (mc.field_71474_y.field_74320_O == 2) {
            yaw += 180.0F;
            pitch = -pitch;
        }
        float fov = fov(mc, frame);

        // The centre of the bar for a 9 px dot, half rounded up.
        int middle = (int) Math.ceil((width - 9) / 2.0F);
        int drawn = 0;
        for (LocatorBar.Waypoint w : waypoints) {
            // The camera entity's own waypoint is never drawn.
            if (w.id.equals(camera.func_110124_au())) {
                continue;
            }
            double angle;
            float distance;
            LocatorMath.Pitch point;
            switch (w.type) {
                case BLOCK: {
                    // Follow the player when they are close to the waypoint, otherwise the block itself.
                    double[] at = blockPosition(mc, w, frame);
                    angle = LocatorMath.yawToCamera(yaw, LocatorMath.degreesOf(cameraX, cameraZ, at[0], at[2]));
                    // Distance is measured from the camera's current tick position to the block
                    // centre, even when the angle follows a nearby player.
                    double dx = camera.field_70165_t - (w.x + 0.5), dy = camera.field_70163_u - (w.y + 0.5), dz = camera.field_70161_v - (w.z + 0.5);
                    distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                    point = LocatorMath.point(cameraX, cameraY, cameraZ, yaw, pitch, fov, at[0], at[1], at[2]);
                    break;
                }
                case CHUNK: {
                    // The middle of the chunk, with no real height.
                    double px = w.x * 16 + 8.5, pz = w.z * 16 + 8.5;
                    angle = LocatorMath.yawToCamera(yaw, LocatorMath.degreesOf(cameraX, cameraZ, px, pz));
                    // A chunk has no height, so the vertical term only compares the camera with
                    // the middle of its own block. That term is at most 0.5.
                    double dx = camera.field_70165_t - px, dy = camera.field_70163_u - (Math.floor(camera.field_70163_u) + 0.5), dz = camera.field_70161_v - pz;
                    distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                    point = LocatorMath.horizon(pitch, fov);
                    break;
                }
                default: {
                    // A direction has nowhere to land, so it sits on the horizon for ever.
                    angle = LocatorMath.yawToCamera(yaw, (float) Math.toDegrees(w.angle));
                    distance = Float.POSITIVE_INFINITY;
                    point = LocatorMath.horizon(pitch, fov);
                    break;
                }
            }
            if (!LocatorMath.onBar(angle)) {
                continue;
            }
            int dotX = middle + LocatorMath.offset(angle);
            // Tint the dot with the waypoint's colour; the sprite shows the distance.
            int colour = LocatorMath.color(w.id, w.color);
            // The colour is ARGB. Alpha comes from the top byte through an unsigned shift, so 0xFF
            // alpha gives 255, not -1. For 0xFF3366CC, red is 0x33 / 255 = 0.2.
            GlStateManager.func_179131_c((colour >> 16 & 0xFF) / 255.0F, (colour >> 8 & 0xFF) / 255.0F, (colour & 0xFF) / 255.0F, (colour >>> 24) / 255.0F);
            mc.func_110434_K().func_110577_a(DOTS[LocatorMath.sprite(distance)]);
            // The 9 px dot starts 2 px above the 5 px strip, centring it vertically.
            Gui.func_146110_a(dotX, y - 2, 0, 0, 9, 9, 9, 9);
            // Back to white so the arrow and later draws are not tinted.
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

            if (point != LocatorMath.Pitch.NONE) {
                // The arrow blinks: 10 ticks on the first frame, 4 on the second.
                int blink = mc.field_71456_v.func_73834_c() % 14 < 10 ? 0 : 1;
                mc.func_110434_K().func_110577_a(point == LocatorMath.Pitch.DOWN ? ARROW_DOWN : ARROW_UP);
                // The arrow is 7 px wide, 2 less than the dot, so x + 1 centres it. It sits 6 px
                // below or above the strip.
                Gui.func_146110_a(dotX + 1, y + (point == LocatorMath.Pitch.DOWN ? 6 : -6),
                        0, blink * 5, 7, 5, 7, 10);
            }
            drawn++;
        }
        return drawn;
    }

    /** The tracked player's eyes when they are within 3 blocks of the waypoint, otherwise the block centre. */
    private static double[] blockPosition(Minecraft mc, LocatorBar.Waypoint w, float frame) {
        EntityPlayer player = mc.field_71441_e.func_152378_a(w.id);
        if (player != null) {
            int x = MathHelper.func_76128_c(player.field_70165_t), y = MathHelper.func_76128_c(player.field_70163_u), z = MathHelper.func_76128_c(player.field_70161_v);
            // Block-grid Manhattan distance. The player's eyes are used only within 3 blocks of
            // the waypoint. A player not loaded in the world gives null and falls back to the
            // block centre.
            if (Math.abs(x - w.x) + Math.abs(y - w.y) + Math.abs(z - w.z) <= 3) {
                return new double[]{
                        player.field_70142_S + (player.field_70165_t - player.field_70142_S) * frame,
                        player.field_70137_T + (player.field_70163_u - player.field_70137_T) * frame + player.func_70047_e(),
                        player.field_70136_U + (player.field_70161_v - player.field_70136_U) * frame};
            }
        }
        return new double[]{w.x + 0.5, w.y + 0.5, w.z + 0.5};
    }

    private static Method fovModifier;

    /** The field of view the world is drawn with, or the setting when that cannot be read. */
    private static float fov(Minecraft mc, float frame) {
        try {
            // The lookup is done once and the Method reused. Only the render thread calls this.
            if (fovModifier == null) {
                fovModifier = ReflectionHelper.findMethod(EntityRenderer.class, "getFOVModifier", "func_78481_a", float.class, boolean.class);
            }
            // Any failure to find or call the method falls back to the plain field-of-view
            // setting.
            return (float) fovModifier.invoke(mc.field_71460_t, frame, true);
        } catch (Exception ignored) {
            return mc.field_71474_y.field_74334_X;
        }
    }
}
