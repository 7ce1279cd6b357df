package com.midezo.backportcore.pose.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.asm.Asm;
import com.midezo.backportcore.attribute.CoreAttributes;
import com.midezo.backportcore.pose.Crawling;
import com.midezo.backportcore.pose.Pose;
import com.midezo.backportcore.pose.PoseAccess;
import com.midezo.backportcore.pose.Poses;

import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovementInput;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * The client half of the pose runtime: received pose packets, the render-time frames the model
 * hooks consult, the pose input multipliers and the camera height and terrain start.
 */
public final class PoseClient {

    /**
     * Copy-on-write, so hooks can be added from any thread while the render loop iterates.
     */
    private static final List<PlayerModelHook> MODEL_HOOKS = new CopyOnWriteArrayList<>();

    /**
     * Stays null until Asm reports a state for P3; after that the answer is fixed.
     */
    private static Boolean modelHooksWork;

    /** Adds a hook that runs on player models after the pose animation has been applied. */
    public static void addModelHook(PlayerModelHook hook) {
        MODEL_HOOKS.add(hook);
    }

    /** True when the model hooks may run: the matching transform applied and MobEnds absent. */
    public static boolean modelHooksWork() {
        if (modelHooksWork == null) {
            String state = Asm.state("P3");
            if (state == null) {
                return false; /* not known yet: asked again next time */
            }
            // Any state other than "applied", or the mobends mod being loaded, disables the hooks
            // for the rest of the run.
            modelHooksWork = "applied".equals(state) && !Loader.isModLoaded("mobends");
        }
        return modelHooksWork;
    }

    /** The registered hooks. */
    static List<PlayerModelHook> modelHooks() {
        return MODEL_HOOKS;
    }

    /**
     * A stack: Pre pushes, Post pops, and lookups only read the top, so a nested render hides its
     * parent's frame until popped.
     */
    private static final Deque<Frame> FRAMES = new ArrayDeque<>();

    /**
     * Entity id to the latest pose whose entity is not yet a loaded player; a later packet for the
     * same id replaces the earlier one.
     */
    private static final Map<Integer, Pose> PENDING = new HashMap<>();

    /** The camera entity whose eye height is being eased. */
    private static Entity cameraEntity;

    private static float cameraHeight;

    private static float prevCameraHeight;

    /** Last camera position seen by the terrain start - a change marks the render lists dirty. */
    private static Vec3d lastCamera;

    /** {@link ActiveRenderInfo}'s model-view matrix (SRG {@code field_178812_b}). */
    private static FloatBuffer modelview;

    private static boolean modelviewMissing;

    private PoseClient() { }

    public static void init() {
        // The local player is read on each call, not captured, so the check follows whichever
        // player is current.
        PoseAccess.setOwnPlayer(p -> p == Minecraft.func_71410_x().field_71439_g);
        MinecraftForge.EVENT_BUS.register(new PoseClient());
    }

    /**
     * Per-render pose record of the player being drawn. Frames stack for nested renders and are
     * all dropped at the start of each render tick.
     */
    static final class Frame {

        final EntityPlayer player;

        final Pose pose;

        /**
         * Fixed when the frame is pushed: Poses.swimAmount at that partial tick, or 0 when
         * Poses.drawn() is false.
         */
        final float swim;

        float prevHeadX;

        float limbSwing;

        float headPitch;

        /** Whether sneaking was switched on for this render - see the PRE event. */
        boolean forcedSneak;

        /**
         * Set by ClientHooks.beforeAngles; null before that or after another entity's render
         * unbinds it.
         */
        ModelBiped model;

        Frame(EntityPlayer player, Pose pose, float swim) {
            this.player = player;
            this.pose = pose;
            this.swim = swim;
        }
    }

    /** The top frame if this model is bound to it. */
    static Frame frameFor(ModelBiped model) {
        // A model bound to a frame lower in the stack is not found until the frames above it are
        // popped.
        Frame top = FRAMES.peekLast();
        return top != null && top.model == model ? top : null;
    }

    static Frame frame(Entity entity) {
        Frame top = FRAMES.peekLast();
        return top != null && top.player == entity ? top : null;
    }

    /** A pose packet arrived: apply on the main thread, parking it until the player is loaded. */
    public static void receive(int entityId, int poseId) {
        // Out-of-range ids are clamped rather than rejected: -3 becomes the first pose, 99 the
        // last.
        Pose pose = Pose.values()[Math.max(0, Math.min(Pose.values().length - 1, poseId))];
        Minecraft.func_71410_x().func_152344_a(() -> apply(entityId, pose));
    }

    private static void apply(int entityId, Pose pose) {
        Minecraft mc = Minecraft.func_71410_x();
        Entity entity = mc.field_71441_e == null ? null : mc.field_71441_e.func_73045_a(entityId);
        if (entity instanceof EntityPlayer) {
            // The local player's pose is never overwritten from a packet.
            if (entity != mc.field_71439_g) {
                PoseAccess.received((EntityPlayer) entity, pose);
            }
        } else if (mc.field_71441_e != null) {
            // Any non-player id is parked too; with no world the packet is dropped.
            PENDING.put(entityId, pose);
        }
    }

    /**
     * LOWEST, with canceled events not received: a render cancelled by an earlier Pre handler
     * pushes no frame.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void preRenderPlayer(RenderPlayerEvent.Pre event) {
        EntityPlayer player = event.getEntityPlayer();
        boolean posed = Poses.drawn();
        Frame frame = new Frame(player,
                posed ? Poses.get(player) : Pose.STANDING,
                posed ? Poses.swimAmount(player, event.getPartialRenderTick()) : 0.0F);
        if (posed && frame.pose == Pose.SNEAKING && !player.func_70093_af() && Poses.shortCrouch(player)) {
            /* A player crouching without holding sneak is drawn sneaking: the flag is set for
               this render and cleared again afterwards. */
            frame.forcedSneak = true;
            setSneak(player, true);
        }
        FRAMES.addLast(frame);
    }

    private static void setSneak(EntityPlayer player, boolean sneak) {
        // The local player's sneak comes from its movement input, which may be null; other players
        // use func_70095_a.
        if (player instanceof EntityPlayerSP) {
            MovementInput input = ((EntityPlayerSP) player).field_71158_b;
            if (input != null) {
                input.field_78899_d = sneak;
            }
        } else {
            player.func_70095_a(sneak);
        }
    }

    /** Slows the movement input to sneaking speed while crouched or crawling without sneak held. */
    @SubscribeEvent
    public void inputUpdate(InputUpdateEvent event) {
        MovementInput input = event.getMovementInput();
        EntityPlayer player = event.getEntityPlayer();
        // Both branches scale strafe and forward alike, e.g. speed 0.3 turns forward 1.0 into 0.3;
        // nothing changes while sneak is held.
        if (!input.field_78899_d && Poses.shortCrouch(player) && Poses.get(player) == Pose.SNEAKING
                && !player.field_71075_bZ.field_75100_b) {
            float speed = CoreAttributes.sneakingSpeed(player);
            input.field_78902_a *= speed;
            input.field_192832_b *= speed;
        } else if (!input.field_78899_d && Poses.active() && Poses.isCrawling(player) && Crawling.slowedHere()) {
            float speed = CoreAttributes.sneakingSpeed(player);
            input.field_78902_a *= speed;
            input.field_192832_b *= speed;
        }
    }

    /**
     * HIGHEST pops the frame before other Post handlers run; a Post for a player other than the
     * top frame's pops nothing.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void postRenderPlayer(RenderPlayerEvent.Post event) {
        Frame top = FRAMES.peekLast();
        if (top != null && top.player == event.getEntityPlayer()) {
            FRAMES.removeLast();
            if (top.forcedSneak) {
                setSneak(top.player, false);
            }
        }
    }

    @SubscribeEvent
    public void renderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            /* Frames get dropped wholesale, so close out any one still open. */
            for (Frame frame : FRAMES) {
                if (frame.forcedSneak) {
                    setSneak(frame.player, false);
                }
            }
            FRAMES.clear();
        }
    }

    @SubscribeEvent
    public void clientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Only at START with a world, and not while func_147113_T() is true, so the easing holds
        // still then.
        if (event.phase != TickEvent.Phase.START || mc.field_71441_e == null || mc.func_147113_T()) {
            return;
        }
        /* Ease the camera height halfway toward the view entity's eye height each tick. */
        Entity view = mc.func_175606_aa();
        if (view == null) {
            cameraEntity = null;
        } else if (view != cameraEntity) {
            // A new camera entity snaps to its eye height.
            cameraEntity = view;
            cameraHeight = prevCameraHeight = view.func_70047_e();
        } else {
            prevCameraHeight = cameraHeight;
            // Halfway each tick: from 1.62 toward 0.4 gives 1.01, then 0.705.
            cameraHeight += (view.func_70047_e() - cameraHeight) * 0.5F;
        }
        /* Drain parked pose packets; keep the map bounded so ids for entities that never
           appear cannot grow it without limit. */
        if (!PENDING.isEmpty()) {
            Iterator<Map.Entry<Integer, Pose>> it = PENDING.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Pose> e = it.next();
                Entity entity = mc.field_71441_e.func_73045_a(e.getKey());
                if (entity instanceof EntityPlayer) {
                    if (entity != mc.field_71439_g) {
                        PoseAccess.received((EntityPlayer) entity, e.getValue());
                    }
                    // An entry leaves only once its id resolves to a player; for the local player
                    // it is dropped unapplied.
                    it.remove();
                }
            }
            // Checked after draining, so only unresolved ids count; past 256 all of them are
            // dropped at once.
            if (PENDING.size() > 256) {
                PENDING.clear();
            }
        }
    }

    /** Forgets parked packets and the camera entity when a client world unloads. */
    @SubscribeEvent
    public void worldUnload(WorldEvent.Unload event) {
        if (event.getWorld().field_72995_K) {
            PENDING.clear();
            cameraEntity = null;
        }
    }

    /** The eased eye height for the camera entity while poses are active, else the plain one. */
    static float cameraEyeHeight(Entity entity, float partialTicks) {
        // Any other entity, or poses inactive, gets the plain eye height.
        if (entity == cameraEntity && Poses.active()) {
            // Prev 1.0, current 1.3 and partialTicks 0.5 give 1.15.
            return prevCameraHeight + (cameraHeight - prevCameraHeight) * partialTicks;
        }
        return entity.func_70047_e();
    }

    /** Where the terrain setup starts: the eyes in first person, the camera block otherwise. */
    static BlockPos terrainStart(BlockPos eyes) {
        Minecraft mc = Minecraft.func_71410_x();
        Entity view = mc.func_175606_aa();
        if (view != null && Poses.active()) {
            Vec3d offset = cameraOffset();
            if (offset == null) {
                return eyes; // matrix unknown: start at the eyes
            }
            double t = mc.func_184121_ak();
            // The interpolated view position plus the matrix offset places the camera in world
            // coordinates.
            Vec3d camera = new Vec3d(view.field_70142_S + (view.field_70165_t - view.field_70142_S) * t + offset.field_72450_a,
                    view.field_70137_T + (view.field_70163_u - view.field_70137_T) * t + offset.field_72448_b,
                    view.field_70136_U + (view.field_70161_v - view.field_70136_U) * t + offset.field_72449_c);
            if (!camera.equals(lastCamera)) {
                lastCamera = camera;
                mc.field_71438_f.func_174979_m();
            }
            /* Third person searches from the camera's block. */
            return mc.field_71474_y.field_74320_O == 0 ? eyes : new BlockPos(camera);
        }
        return eyes;
    }

    /**
     * The camera position relative to the view entity, read back from the model-view matrix.
     * The buffer is looked up once.
     */
    static Vec3d cameraOffset() {
        // The lookup is tried once; after a failure modelviewMissing stops retries and callers
        // fall back to the eyes.
        if (modelview == null && !modelviewMissing) {
            try {
                modelview = (FloatBuffer) ObfuscationReflectionHelper
                        .getPrivateValue(ActiveRenderInfo.class, null, "field_178812_b");
            } catch (RuntimeException e) {
                modelviewMissing = true;
                BackportCore.LOGGER.warn(
                        "Backport Core: no camera matrix; the third-person terrain search starts at the eyes", e);
            }
        }
        if (modelview == null) {
            return null;
        }
        FloatBuffer m = modelview;
        // OpenGL's column-major layout: entries 12-14 hold the translation t, and 0-2, 4-6 and
        // 8-10 the rotation's columns.
        double tx = m.get(12);
        double ty = m.get(13);
        double tz = m.get(14);
        // The camera origin is -R^T t, which holds while the rotation has no scale; identity
        // rotation with t = (0, 0, -4) gives (0, 0, 4).
        return new Vec3d(-(m.get(0) * tx + m.get(1) * ty + m.get(2) * tz),
                -(m.get(4) * tx + m.get(5) * ty + m.get(6) * tz),
                -(m.get(8) * tx + m.get(9) * ty + m.get(10) * tz));
    }

}
