/*
 * Adds the client side of the 1.20 look on top of the shared Presentation settings. init registers
 * two debug keys, a loading screen, event handlers and a model hook. The chart toggles keep their
 * state in two static flags, and applyCharts copies those flags into the game settings. Ctrl and
 * the wheel on the video settings screen step the gui scale up to the bound that maxGuiScale works
 * out. setIcon runs on every screen opening and after this mod's config is saved, and the
 * iconChecked and iconSet fields limit it to real changes. Each look handler first checks
 * coreRuns() and a Presentation version.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.pose.client.PlayerModelHook;
import com.midezo.backportcore.pose.client.PoseClient;
import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.LoadingRevision;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.client.LoadingScreens;
import com.midezo.backportcore.presentation.versions.Look120;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Util;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

/** Client half of the 1.20.x look: icon, chart keys, gui-scale scrolling, the blocking arm. */
@SideOnly(Side.CLIENT)
public final class Look120Client {

    /**
     * Class names given to LegacyCopies.coreRuns: TRAILS_CLIENT gates every handler in this class
     * except BlockingArm, which checks TRAILS_POSES instead.
     */
    static final String TRAILS_CLIENT =
            "com.midezo.trailsandtalesbackport.lookfeel.client.LookAndFeelClient";
    static final String TRAILS_POSES =
            "com.midezo.trailsandtalesbackport.lookfeel.client.ArmPoses";

    private static final float PI = (float) Math.PI;

    /** The profiler chart on the debug screen. */
    static boolean profilerChart;
    /** The FPS charts on the debug screen. */
    static boolean fpsCharts;

    private Look120Client() {
    }

    /**
     * Each call subscribes new handler instances and adds another BlockingArm hook, so a second
     * call would make every handler run twice.
     */
    static void init() {
        Presentation.core("1.20.2")
                .debugKey(2, "debug.profiler_chart.help", Look120Client::toggleProfilerChart)
                .debugKey(3, "debug.fps_charts.help", Look120Client::toggleFpsCharts);
        LoadingScreens.register(LoadingRevision.PANORAMA_1_20_5, new LoadingScreen1205());
        MinecraftForge.EVENT_BUS.register(new Look120Client());
        MinecraftForge.EVENT_BUS.register(new DimensionScreen1205());
        PoseClient.addModelHook(new BlockingArm());
    }

    static boolean coreRuns() {
        return LegacyCopies.coreRuns(TRAILS_CLIENT);
    }

    /**
     * Flips the flag and writes both flags at once, so the settings always match the two statics;
     * it returns true in every case.
     */
    static boolean toggleProfilerChart() {
        profilerChart = !profilerChart;
        applyCharts(Minecraft.func_71410_x());
        return true;
    }

    static boolean toggleFpsCharts() {
        fpsCharts = !fpsCharts;
        applyCharts(Minecraft.func_71410_x());
        return true;
    }

    /** The one place the two charts are written out. */
    static void applyCharts(Minecraft mc) {
        // The static flags are the source of truth: whatever the settings held is overwritten,
        // including any value vanilla's own F3 handling wrote.
        mc.field_71474_y.field_74329_Q = profilerChart;
        mc.field_71474_y.field_181657_aC = fpsCharts;
    }

    /**
     * Acts only on the F3 release event (key state false), and only when the DEBUG area is at
     * 1.20.2 or later and the core runs.
     */
    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        // on releasing F3 the charts are written back over what vanilla set
        if (Keyboard.getEventKey() == Keyboard.KEY_F3
                && !Keyboard.getEventKeyState()
                && Presentation.isAtLeast(LookArea.DEBUG, "1.20.2")
                && coreRuns()) {
            applyCharts(Minecraft.func_71410_x());
        }
    }

    /** Ctrl and the scroll wheel on the video settings step the gui scale. */
    @SubscribeEvent
    public void onMouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        if (event.getGui() instanceof GuiVideoSettings
                && GuiScreen.func_146271_m()
                && Presentation.isAtLeast(LookArea.VIDEO, "1.20")
                && coreRuns()) {
            int wheel = Mouse.getEventDWheel();
            // A mouse event without wheel movement, such as a click, is left alone and not
            // canceled, so the screen still handles it.
            if (wheel == 0) {
                return;
            }
            // Canceling the Pre event stops the screen's own mouse handling from seeing this wheel
            // step.
            event.setCanceled(true);
            Minecraft mc = Minecraft.func_71410_x();
            // signum turns any wheel delta into a single step, so 120 gives +1 and -240 gives -1,
            // whatever the mouse reports.
            int next = Look120.nextGuiScale(mc.field_71474_y.field_74335_Z,
                    Integer.signum(wheel), maxGuiScale(mc));
            // The settings are saved and the screen is given a fresh ScaledResolution's width and
            // height only when the scale really changed, so scrolling past either bound does
            // nothing and does not count.
            if (next != mc.field_71474_y.field_74335_Z) {
                mc.field_71474_y.field_74335_Z = next;
                mc.field_71474_y.func_74303_b();
                ScaledResolution resolution = new ScaledResolution(mc);
                event.getGui().func_146280_a(mc, resolution.func_78326_a(), resolution.func_78328_b());
                guiScaleScrolls++;
            }
        }
    }

    /** The largest useful scale. */
    static int maxGuiScale(Minecraft mc) {
        // Grows the scale while the next one still leaves at least 320 by 240 scaled pixels, with
        // a cap of 1000. At 1280x720 it stops at 3, because 4 gives 720/4 = 180 rows. When
        // mc.func_152349_b() is true, an odd scale other than 1 drops by one, so 3 becomes 2.
        int scale = 1;
        while (scale < 1000 && mc.field_71443_c / (scale + 1) >= 320
                && mc.field_71440_d / (scale + 1) >= 240) {
            scale++;
        }
        if (mc.func_152349_b() && scale % 2 != 0 && scale != 1) {
            scale--;
        }
        return scale;
    }

    /** Sets the window icon; the off state borrows vanilla's own icons instead of shipping a copy. */
    static void setIcon() {
        // No icon is ever set on OSX, and none is set when the core does not run.
        if (Util.func_110647_a() == Util.EnumOS.OSX || !coreRuns()) {
            return;
        }
        boolean ours = Presentation.isAtLeast(LookArea.MENUS, "1.20");
        // After the first check, the icon is rewritten only when the wanted look differs from the
        // last one written.
        if (iconChecked && ours == iconSet) {
            return;
        }
        // iconSet starts false, which matches ours = false, so later calls with the look still off
        // return at the check above.
        if (!iconChecked && !ours) {
            // the off start is already the vanilla icon
            iconChecked = true;
            return;
        }
        // The flag is set before the attempt, but iconSet changes only on success, so a failed
        // write is retried on the next call because ours still differs from iconSet.
        iconChecked = true;
        try {
            ByteBuffer small = icon("icon_16x16.png", ours);
            ByteBuffer large = icon("icon_32x32.png", ours);
            // Both sizes are required; if either resource is missing, nothing is set and the next
            // call tries again.
            if (small != null && large != null) {
                Display.setIcon(new ByteBuffer[] {small, large});
                iconSet = ours;
            }
        } catch (Exception e) {
            // Failures are logged instead of thrown, so opening a screen or saving the config
            // never breaks over the icon.
            BackportCore.LOGGER.warn("Look and feel: the window icon was not set ({})", e.toString());
        }
    }

    /**
     * Stays false until setIcon first gets past the OSX and coreRuns checks.
     */
    private static boolean iconChecked;

    @SubscribeEvent
    public void onOpen(GuiOpenEvent event) {
        setIcon();
    }

    /** The config screen saved. */
    @SubscribeEvent
    public void onConfigChanged(ConfigChangedEvent.PostConfigChangedEvent event) {
        // Config saves from other mods are ignored.
        if ("backportcore".equals(event.getModID())) {
            setIcon();
        }
    }

    /**
     * The 1.20 icons come from this mod's jar. The off state reads vanilla's icons/ resource
     * through the Minecraft instance. A missing stream gives null, and setIcon then skips the
     * write.
     */
    private static ByteBuffer icon(String name, boolean ours) throws Exception {
        InputStream in = ours
                ? Look120Client.class.getResourceAsStream("/assets/backportcore/look/1.20/icons/" + name)
                : Minecraft.func_71410_x().func_110438_M().field_110620_b
                        .func_110590_a(new ResourceLocation("icons/" + name));
        if (in == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(in);
            int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            ByteBuffer buffer = ByteBuffer.allocate(argb.length * 4); // RGBA, the byte order LWJGL wants
            for (int p : argb) {
                // Moves the alpha byte from the top of the ARGB int to the bottom. For example,
                // 0x80FF0000 becomes 0xFF000080, and a ByteBuffer is big-endian by default, so
                // putInt stores the bytes as R, G, B, A.
                buffer.putInt(((p << 8) | ((p >> 24) & 0xFF)));
            }
            // flip sets the limit to the bytes written and rewinds to 0, so Display reads the
            // whole image from the start.
            buffer.flip();
            return buffer;
        } finally {
            // The stream is closed even when reading fails. If ImageIO.read cannot decode the data
            // it returns null, getRGB then throws, and setIcon logs the warning.
            in.close();
        }
    }

    /** A blocking arm follows the head's rotation, within limits. */
    static final class BlockingArm implements PlayerModelHook {

        /**
         * Returns at once when neither arm is in the BLOCK pose, so the version and core checks
         * run only for blocking players. field_187076_m goes with field_178723_h, and
         * field_187075_l goes with field_178724_i, so both arms can be posed in one call.
         */
        @Override
        public void apply(ModelBiped model, EntityPlayer player) {
            if (model.field_187076_m != ModelBiped.ArmPose.BLOCK
                    && model.field_187075_l != ModelBiped.ArmPose.BLOCK) {
                return;
            }
            if (!Presentation.isAtLeast("1.20.5") || !LegacyCopies.coreRuns(TRAILS_POSES)) {
                return;
            }
            if (model.field_187076_m == ModelBiped.ArmPose.BLOCK) {
                block(model, model.field_178723_h);
            }
            if (model.field_187075_l == ModelBiped.ArmPose.BLOCK) {
                block(model, model.field_178724_i);
            }
        }

        /**
         * Adds the head's rotation, clamped in radians, to the arm's rotation. A head pitch of 0.6
         * is clamped to 0.436. blockPosed is incremented once per arm, so a player blocking with
         * both arms counts twice.
         */
        private static void block(ModelBiped model, ModelRenderer arm) {
            // pitch within -80 to 25 degrees, yaw within -30 to 30 degrees
            arm.field_78795_f += MathHelper.func_76131_a(model.field_78116_c.field_78795_f,
                    -1.3962635F, 0.43633232F);
            arm.field_78796_g += MathHelper.func_76131_a(model.field_78116_c.field_78796_g,
                    -0.5235988F, 0.5235988F);
            blockPosed++;
        }
    }

    /** Arms given the blocking pose since start. */
    public static volatile int blockPosed;

    /** The last look that was written, so the icon is only rewritten when it changes. */
    public static volatile boolean iconSet;

    /** Gui-scale changes made with the scroll wheel. */
    public static volatile int guiScaleScrolls;
}
