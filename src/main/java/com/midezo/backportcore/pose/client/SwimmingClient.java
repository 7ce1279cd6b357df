package com.midezo.backportcore.pose.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.pose.CoreMoves;
import com.midezo.backportcore.pose.Pose;
import com.midezo.backportcore.pose.Poses;
import com.midezo.backportcore.pose.Swimming;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.util.MovementInput;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * Client-side swimming: undoes the sneak slowdown while swimming, re-derives sprinting from the
 * tick's input and keeps the flying state from toggling while swimming.
 */
public final class SwimmingClient {
    // Vanilla's sneak slowdown factor.
    private static final float SNEAK_SPEED = 0.3F;
    // Slowdown applied to forward input while an item is in use.
    private static final float USE_SPEED = 0.2F;

    // Vanilla's private double-tap timers, reached by reflection.
    private static Field sprintToggleTimer;
    private static Field flyToggleTimer;
    private static boolean warned;

    // State captured in onInput for beforeMove.
    private static boolean captured;
    private static boolean sprintingBefore;
    private static int sprintTimerBefore;
    private static boolean flyingBefore;
    private static int flyTimerBefore;
    private static float forwardInput;

    // Previous tick's forward and sneak input, for detecting a fresh forward press.
    private static float lastForward;
    private static boolean lastSneak;

    private SwimmingClient() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new SwimmingClient());
    }

    // Undo the sneak slowdown while swimming in water, and capture this tick's sprint and fly
    // state for beforeMove.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onInput(InputUpdateEvent event) {
        EntityPlayer player = event.getEntityPlayer();
        // Only the local client player is handled. Any other case clears captured, so beforeMove
        // skips this tick.
        if (player != Minecraft.func_71410_x().field_71439_g || !Poses.active() || !Swimming.on()) {
            captured = false;
            return;
        }

        MovementInput input = event.getMovementInput();
        if (Poses.get(player) == Pose.SWIMMING && player.func_70090_H() && input.field_78899_d) {
            // Divide out the sneak slowdown that is applied to this input afterwards.
            input.field_78902_a = (float) (input.field_78902_a / (double) SNEAK_SPEED);
            input.field_192832_b = (float) (input.field_192832_b / (double) SNEAK_SPEED);
        }
        // These values are read after the rescale above, so forwardInput holds the undone value.
        captured = true;
        sprintingBefore = player.func_70051_ag();
        sprintTimerBefore = getInt(sprintToggleTimer(), player);
        flyingBefore = player.field_71075_bZ.field_75100_b;
        flyTimerBefore = getInt(flyToggleTimer(), player);
        forwardInput = input.field_192832_b;
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Disconnect passes null; connect passes false until the server sends its own.
        Swimming.receivedServerSwitch(null);
        CoreMoves.receivedServerSwitches(null, null);
    }

    // Switches start off until the server sends its own.
    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        Swimming.receivedServerSwitch(false);
        CoreMoves.receivedServerSwitches(false, false);
    }

    // Re-derives sprinting from the input captured in onInput, restores the flying state while
    // swimming, and lets sneaking sink the player in water.
    public static void beforeMove(EntityPlayer entity) {
        if (!(entity instanceof EntityPlayerSP) || !captured) {
            return;
        }
        // Each capture serves one beforeMove only. A tick without a matching onInput changes
        // nothing.
        captured = false;
        EntityPlayerSP player = (EntityPlayerSP) entity;
        Minecraft mc = Minecraft.func_71410_x();
        MovementInput input = player.field_71158_b;

        // While an item is in use, forward counts at a fifth, and the double-tap timer is dropped
        // to 0. On land 1.0 becomes 0.2, below the 0.8 threshold.
        boolean handSlowed = player.func_184587_cr() && !player.func_184218_aH();
        float forward = handSlowed ? forwardInput * USE_SPEED : forwardInput;
        int timer = handSlowed ? 0 : sprintTimerBefore;

        boolean canSwim = Swimming.canSwim(player);
        boolean inWater = player.func_70090_H();
        boolean hasFood = player.func_71024_bL().func_75116_a() > 6.0F || player.field_71075_bZ.field_75101_c;
        boolean blind = player.func_70644_a(MobEffects.field_76440_q);
        boolean sprintKey = mc.field_71474_y.field_151444_V.func_151470_d();
        // When swimming is possible, any positive forward counts. Otherwise forward must reach
        // 0.8.
        boolean wasForward = canSwim ? lastForward > 1.0E-5F : lastForward >= 0.8F;
        boolean forwardHeld = canSwim ? forward > 1.0E-5F : forward >= 0.8F;
        boolean sprint = sprintingBefore;

        // Double-tap forward: the first press starts the timer, a second one within it sprints.
        if ((player.field_70122_E || canSwim) && !lastSneak && !wasForward && forwardHeld && !sprint
                && hasFood && !player.func_184587_cr() && !blind) {
            // The first fresh press opens a 7-tick window. A press while the timer is still
            // positive, or with the sprint key down, sprints at once.
            if (timer <= 0 && !sprintKey) {
                timer = 7;
            } else {
                sprint = true;
            }
        }
        // Held sprint key.
        if (!sprint && (!inWater || canSwim) && forwardHeld && hasFood && !player.func_184587_cr() && !blind
                && sprintKey) {
            sprint = true;
        }
        // Sprint is dropped without forward input or enough food. While swimming it is also
        // dropped outside water, unless the player is in water and on the ground, sneaking or
        // moving forward.
        if (sprint) {
            boolean noFwd = !(forward > 1.0E-5F) || !hasFood;
            if (Swimming.isSwimming(player)) {
                if ((player.field_70122_E || input.field_78899_d || !noFwd) && inWater) {
                    // still valid: in water and on the ground, sneaking or moving forward
                } else {
                    sprint = false;
                }
            } else if (noFwd || player.field_70123_F || inWater && !canSwim) {
                sprint = false;
            }
        }
        // The setter is called only on a change.
        if (player.func_70051_ag() != sprint) {
            player.func_70031_b(sprint);
        }
        // The timer is written back every tick, including the 0 set while an item is in use.
        setInt(sprintToggleTimer(), player, timer);

        // While swimming, undo any flying toggle made this tick, outside spectator mode.
        if (Swimming.isSwimming(player) && player.field_71075_bZ.field_75100_b != flyingBefore
                && !mc.field_71442_b.func_178887_k()) {
            // The fly timer is restored as well, so the undone toggle leaves no pending tap.
            player.field_71075_bZ.field_75100_b = flyingBefore;
            player.func_71016_p();
            setInt(flyToggleTimer(), player, flyTimerBefore);
        }

        // Sneaking in water sinks the player, scaled by swim speed.
        if (inWater && input.field_78899_d) {
            // With a swim speed of 1.0 this adds -0.04 for each tick the sneak input is held in
            // water.
            player.field_70181_x += -0.04F * player.func_110148_a(EntityLivingBase.SWIM_SPEED).func_111126_e();
        }

        // This is stored after the sprint logic, so the next tick's wasForward and lastSneak
        // describe this tick.
        lastForward = input.field_192832_b;
        lastSneak = input.field_78899_d;
    }

    /**
     * The lookup is lazy. A failed lookup stays null and is retried on the next call, while warn
     * logs only once.
     */
    private static Field sprintToggleTimer() {
        if (sprintToggleTimer == null) {
            sprintToggleTimer = find(EntityPlayerSP.class, "field_71156_d");
        }
        return sprintToggleTimer;
    }

    private static Field flyToggleTimer() {
        if (flyToggleTimer == null) {
            flyToggleTimer = find(EntityPlayer.class, "field_71101_bC");
        }
        return flyToggleTimer;
    }

    private static Field find(Class<?> owner, String srg) {
        try {
            return ObfuscationReflectionHelper.findField(owner, srg);
        } catch (RuntimeException exception) {
            warn(exception);
            return null;
        }
    }

    /**
     * A missing field reads as 0, which behaves as an expired timer.
     */
    private static int getInt(Field field, Object target) {
        try {
            return field == null ? 0 : field.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            warn(exception);
            return 0;
        }
    }

    private static void setInt(Field field, Object target, int value) {
        try {
            if (field != null) {
                field.setInt(target, value);
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            warn(exception);
        }
    }

    /**
     * This logs once for the lifetime of the class, whichever timer failed.
     */
    private static void warn(Exception exception) {
        if (!warned) {
            warned = true;
            BackportCore.LOGGER.warn("Swimming: a sprint timer could not be reached; sprint starts may differ.", exception);
        }
    }
}
