/*
 * Takes six cube-face screenshots from the current camera entity over many render frames and saves
 * each as a square PNG. The command only stores the requested size in pending. The render-tick
 * handler turns it into a Session at the START of a frame with no screen open, then calls aim at
 * each START and frame at each END until all six faces are written. The static capturing flag is
 * true from Session construction until end, and while it is set the other handlers force a 90°
 * FOV, hide the hand and block outline, and shift the view. Any exception during a session goes to
 * endFailed, which restores the camera and options.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.PanoramaChoice;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ScreenShotHelper;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * {@code /panorama [size]}——在相机处依次截取六张立方体朝向图（90° FOV，每次换
 * 朝向后等待地形重建再截取），各缩放为 size×size 的 PNG 存为
 * {@code panorama_0..5.png}：前(0)/右(1)/后(2)/左(3)/天(4)/地(5)。
 * <p>
 * RENDER_TICK START 时转动相机，END 时抓帧。
 * <p>
 * 地形是否完成经反射向 Celeritas 的 CeleritasWorldRenderer 查询，未装时用原版渲染器。
 */
@SideOnly(Side.CLIENT)
public final class PanoramaCapture {
    public static final int DEFAULT_SIZE = 1024;
    public static final int MIN_SIZE = 16;
    public static final int MAX_SIZE = 4096;
    /**
     * Queued size waiting for a session to start, with 0 meaning nothing is queued; sizes are at
     * least MIN_SIZE, so 0 never clashes with a real request.
     */
    private static int pending;
    /**
     * Read by every Events handler except renderTick; set in the Session constructor and cleared
     * in Session.end.
     */
    private static boolean capturing;
    @Nullable
    private static Session session;

    private PanoramaCapture() {
    }

    /**
     * 客户端命令 {@code /panorama [size]}：排队一次拍摄。
     */
    public static final class Command extends CommandBase {

        @Override
        public String func_71517_b() {
            return "panorama";
        }

        @Override
        public String func_71518_a(final ICommandSender sender) {
            return "commands.backportcore.panorama.usage";
        }

        @Override
        public int func_82362_a() {
            return 0;
        }

        @Override
        public boolean func_184882_a(final MinecraftServer server, final ICommandSender sender) {
            return true;
        }

        @Override
        public void func_184881_a(final MinecraftServer server, final ICommandSender sender, final String[] args)
                throws CommandException {
            // A first argument is parsed as an int bounded by MIN_SIZE and MAX_SIZE; with no
            // argument DEFAULT_SIZE is used.
            final int size = args.length > 0 ? func_175764_a(args[0], MIN_SIZE, MAX_SIZE) : DEFAULT_SIZE;
            final Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e == null || mc.func_175606_aa() == null) {
                return;
            }
            // A later command before the session starts replaces this size; one given during a
            // session stays queued and starts a new session after the current one ends.
            pending = size;
            sender.func_145747_a(new TextComponentTranslation(
                    "commands.backportcore.panorama.saving", size, size, folderLink(PanoramaChoice.folder())));
        }

        @Override
        public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender,
                                          final String[] args, @Nullable final BlockPos pos) {
            // Completion offers the three sizes only while the first argument is being typed.
            return args.length == 1
                    ? func_175762_a(args, Arrays.asList("512", "1024", "2048"))
                    : Collections.emptyList();
        }
    }

    /**
     * 渲染事件：{@code /panorama} 触发的按朝向重拍与收尾，以及出错时的收拾。
     */
    public static final class Events {

        @SubscribeEvent
        public void renderTick(final TickEvent.RenderTickEvent event) {
            final Minecraft mc = Minecraft.func_71410_x();
            if (session == null) {
                // A session starts only in the START phase and then returns, so its first aim runs
                // at the next START, while the END of this frame already counts toward face 0's
                // minimum wait.
                if (event.phase == TickEvent.Phase.START && pending != 0
                        && mc.field_71462_r == null && mc.field_71441_e != null
                        && mc.func_175606_aa() != null) {
                    session = new Session(mc, pending);
                    pending = 0;
                }
                return;
            }
            try {
                // Losing the world or a change of camera entity throws, so the catch restores the
                // saved camera and options.
                if (mc.field_71441_e == null || mc.func_175606_aa() != session.camera) {
                    throw new IllegalStateException("left the world");
                }
                if (event.phase == TickEvent.Phase.START) {
                    // aim runs before every rendered frame, so the face's rotation is reapplied
                    // each time, not just once per face.
                    session.aim(mc);
                } else if (session.frame(mc)) {
                    // Reached only after the sixth file is written; session is cleared before the
                    // message so busy() already reports false.
                    final File dir = session.end(mc);
                    session = null;
                    PanoramaRenderer.resetChoice();
                    mc.field_71439_g.func_145747_a(new TextComponentTranslation(
                            "commands.backportcore.panorama.saved", folderLink(dir)));
                }
            } catch (final Exception e) {
                endFailed(mc, e);
            }
        }

        /**
         * 收拾出错的会话（如离开世界、写文件失败）并报错。
         */
        private void endFailed(final Minecraft mc, final Exception e) {
            // session is non-null here, because renderTick only enters its try block when a
            // session exists.
            session.end(mc);
            session = null;
            BackportCore.LOGGER.error("/panorama: the panorama could not be saved", e);
            if (mc.field_71439_g != null) {
                final TextComponentTranslation failed = new TextComponentTranslation(
                        "commands.backportcore.panorama.failed", String.valueOf(e.getMessage()));
                failed.func_150256_b().func_150238_a(TextFormatting.RED);
                mc.field_71439_g.func_145747_a(failed);
            }
        }

        /**
         * LOWEST priority lets this run after other FOV handlers so 90° wins; a 90° view makes
         * each of the six faces cover one cube side.
         */
        @SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler.EventPriority.LOWEST)
        public void fov(final EntityViewRenderEvent.FOVModifier event) {
            if (capturing) {
                event.setFOV(90.0F);
            }
        }

        @SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler.EventPriority.LOWEST)
        public void eye(final EntityViewRenderEvent.CameraSetup event) {
            // Applied only while the view setting is 0, the value Session forces, and the camera
            // entity is not a living entity for which func_70608_bn returns true; it translates by
            // -0.05 on z.
            if (capturing && Minecraft.func_71410_x().field_71474_y.field_74320_O == 0
                    && !(event.getEntity() instanceof EntityLivingBase
                    && ((EntityLivingBase) event.getEntity()).func_70608_bn())) {
                GlStateManager.func_179109_b(0.0F, 0.0F, -0.05F);
            }
        }

        @SubscribeEvent
        public void hand(final RenderHandEvent event) {
            if (capturing) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public void outline(final DrawBlockHighlightEvent event) {
            if (capturing) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * 缓存的 Celeritas 地形渲染器（无硬依赖，经反射调用）。未装/反射失败时
     * {@link #instance()} 返回 null。
     */
    static final class SodiumRenderer {

        /**
         * Class names are tried in order; the first one whose three methods all resolve is used.
         */
        private static final String[] HOLDERS = {
                "org.taumc.celeritas.impl.render.terrain.CeleritasWorldRenderer",
        };
        private static boolean looked;
        @Nullable
        private static Method instance;
        @Nullable
        private static Method schedule;
        @Nullable
        private static Method complete;

        @Nullable
        static Object instance() {
            if (!looked) {
                // looked is set before the attempt, so a failed lookup is never retried during the
                // game run.
                looked = true;
                for (final String name : HOLDERS) {
                    try {
                        final Class<?> holderClass = Class.forName(name);
                        instance = holderClass.getMethod("instanceNullable");
                        schedule = holderClass.getMethod("scheduleTerrainUpdate");
                        complete = holderClass.getMethod("isTerrainRenderComplete");
                        break;
                    } catch (final ReflectiveOperationException | LinkageError e) {
                        // If a later method lookup fails, instance is reset, so instance() returns
                        // null and schedule or complete are never invoked on a partial set.
                        instance = null;
                    }
                }
            }
            try {
                // The static method is invoked with no receiver; a failed call yields null, so the
                // caller falls back to the vanilla completeness check.
                return instance == null ? null : instance.invoke(null);
            } catch (final ReflectiveOperationException e) {
                return null;
            }
        }

        /**
         * A null renderer is skipped and a failed call is ignored, leaving the wait to the frame
         * counters.
         */
        static void scheduleTerrainUpdate(@Nullable final Object renderer) {
            if (renderer != null) {
                try {
                    schedule.invoke(renderer);
                } catch (final ReflectiveOperationException ignored) {
                }
            }
        }

        static boolean isTerrainRenderComplete(final Object renderer) {
            try {
                return (Boolean) complete.invoke(renderer);
            } catch (final ReflectiveOperationException e) {
                // A failed call counts as complete; with every frame complete, quiet reaches 10 at
                // frame 10 and capture happens at frame 20, set by MIN_FRAMES.
                return true;
            }
        }
    }

    /**
     * 可点击打开的目录链接，显示为相对游戏目录的路径（无法相对化时为绝对路径）。
     */
    static ITextComponent folderLink(final File dir) {
        final File game = Minecraft.func_71410_x().field_71412_D;
        String shown = dir.getAbsolutePath();
        try {
            // Both paths are made canonical before relativizing; an IOException, or an
            // IllegalArgumentException from paths with different roots, keeps the absolute path.
            shown = game.getCanonicalFile().toPath().relativize(dir.getCanonicalFile().toPath()).toString();
        } catch (final IOException | IllegalArgumentException ignored) {
        }
        final ITextComponent link = new TextComponentString(shown);
        // The link is underlined, opens the folder on click, and shows the absolute path on hover.
        link.func_150256_b().func_150228_d(true)
                .func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_FILE, dir.getAbsolutePath()))
                .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new TextComponentString(dir.getAbsolutePath())));
        return link;
    }

    /**
     * 截屏是否排队或进行中。
     */
    public static boolean busy() {
        return pending != 0 || session != null;
    }

    /**
     * 一次全景拍摄：{@code RENDER_TICK} START 里构建，之后逐朝向推进。
     */
    static final class Session {
        /** 每个朝向最多等待的帧数，超过即直接截取。 */
        private static final int ABORT_FRAMES = 600;
        /** 每个朝向至少等待的帧数。 */
        private static final int MIN_FRAMES = 20;
        /** 地形需连续完成的帧数。 */
        private static final int CALM_FRAMES = 10;
        private static final int FACES = 6;

        /**
         * Width and height of each saved PNG, already bounded by the command.
         */
        final int size;
        final Entity camera;
        /**
         * Rotation and options saved at construction so end can restore them on success or
         * failure.
         */
        final float yaw;
        final float pitch;
        final float prevYaw;
        final float prevPitch;
        final int view;
        final boolean hideGui;
        final boolean bobbing;
        final File dir;
        @Nullable
        final Object sodium;
        /**
         * Index of the next face to save, 0 to 5; also the number in the file name.
         */
        int face;
        /**
         * END frames counted for the current face; quiet counts consecutive frames in which the
         * terrain reported complete.
         */
        int frames;
        int quiet;

        Session(final Minecraft mc, final int size) {
            this.size = size;
            camera = mc.func_175606_aa();
            yaw = camera.field_70177_z;
            pitch = camera.field_70125_A;
            prevYaw = camera.field_70126_B;
            prevPitch = camera.field_70127_C;
            view = mc.field_71474_y.field_74320_O;
            hideGui = mc.field_71474_y.field_74319_N;
            bobbing = mc.field_71474_y.field_74336_f;
            dir = PanoramaChoice.folder();
            // Resolved once per session; null selects the vanilla completeness check in frame.
            sodium = SodiumRenderer.instance();
            capturing = true;
            // Options are overwritten only after their old values are stored in the fields above.
            mc.field_71474_y.field_74320_O = 0;
            mc.field_71474_y.field_74319_N = true;
            mc.field_71474_y.field_74336_f = false;
        }

        /**
         * 把相机转到当前朝向，并请求地形更新。
         */
        void aim(final Minecraft mc) {
            // Face 0 keeps the yaw with a level pitch; faces 1 to 3 add 90, 180 and -90 to the
            // yaw; faces 4 and 5 keep the yaw with pitch -90 and 90.
            float aimYaw = yaw;
            float aimPitch = 0.0F;
            switch (face) {
                case 1:
                    aimYaw = yaw + 90.0F;
                    break;
                case 2:
                    aimYaw = yaw + 180.0F;
                    break;
                case 3:
                    aimYaw = yaw - 90.0F;
                    break;
                case 4:
                    aimPitch = -90.0F;
                    break;
                case 5:
                    aimPitch = 90.0F;
                    break;
                default:
                    break;
            }
            // Java % keeps the sign: yaw 300 on face 1 gives 390 % 360 = 30, while yaw 10 on face
            // 3 gives -80, which stays -80.
            camera.field_70177_z = aimYaw % 360.0F;
            camera.field_70125_A = aimPitch;
            // The second rotation pair gets the same values, so both stored rotations point the
            // same way.
            camera.field_70126_B = camera.field_70177_z;
            camera.field_70127_C = aimPitch;
            mc.field_71474_y.field_74319_N = true;
            SodiumRenderer.scheduleTerrainUpdate(sodium);
        }

        /**
         * 地形连续若干帧完成（或等待过久）后抓取并保存当前朝向，返回六面是否全部完成。
         */
        boolean frame(final Minecraft mc) throws Exception {
            // An open screen resets both counters, so the wait starts over once it closes.
            if (mc.field_71462_r != null) {
                frames = 0;
                quiet = 0;
                return false;
            }
            ++frames;
            final boolean done = sodium != null
                    ? SodiumRenderer.isTerrainRenderComplete(sodium)
                    : mc.field_71438_f.func_184384_n();
            quiet = done ? quiet + 1 : 0;
            // Capture needs at least 20 frames and 10 complete frames in a row, or 600 frames in
            // any case; if completion starts at frame 50 and holds, capture happens at frame 59.
            if (frames < ABORT_FRAMES && (frames < MIN_FRAMES || quiet < CALM_FRAMES)) {
                return false;
            }
            // The folder is created only at the first capture; failure throws, and endFailed then
            // restores state.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            final int width = mc.field_71443_c;
            final int height = mc.field_71440_d;
            final BufferedImage window = ScreenShotHelper.func_186719_a(width, height, mc.func_147110_a());
            // Center crop to a square, e.g. 1920×1080 gives side 1080 at x offset 420, y offset 0.
            final int side = Math.min(width, height);
            final BufferedImage square = window.getSubimage(
                    (width - side) / 2, (height - side) / 2, side, side);
            // The crop is scaled bicubically to size×size in RGB without alpha.
            final BufferedImage panorama = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            final Graphics2D graphics = panorama.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.drawImage(square, 0, 0, size, size, null);
            graphics.dispose();
            // A file with the same name in the folder is replaced.
            ImageIO.write(panorama, "png", new File(dir, "panorama_" + face + ".png"));
            ++face;
            frames = 0;
            quiet = 0;
            // True only once the sixth face is written, which ends the session in renderTick.
            return face == FACES;
        }

        /**
         * 恢复相机与渲染选项，返回保存目录。
         */
        File end(final Minecraft mc) {
            // Returns dir even if no file was written, as when endFailed calls this.
            capturing = false;
            camera.field_70177_z = yaw;
            camera.field_70125_A = pitch;
            camera.field_70126_B = prevYaw;
            camera.field_70127_C = prevPitch;
            mc.field_71474_y.field_74320_O = view;
            mc.field_71474_y.field_74319_N = hideGui;
            mc.field_71474_y.field_74336_f = bobbing;
            return dir;
        }
    }
}
