package com.midezo.backportcore.pose;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.google.common.collect.MapMaker;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.LoaderState;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Swimming: who may swim, whether it is switched on, and who is swimming
 * right now.
 */
public final class Swimming
{
    /** The owner id Backport Core's own switch answers to. */
    public static final String CORE = "backportcore";

    /** The swimming switches other mods have asked for, by owner. */
    private static final Map<String, BooleanSupplier> OWNERS = new ConcurrentHashMap<>();

    /** Who is swimming right now - server and client each hold their own copy. */
    private static final Set<EntityPlayer> SWIMMING =
            Collections.newSetFromMap(new MapMaker().weakKeys().makeMap());

    /** The players known to have Backport Core on their client. */
    private static final Set<UUID> CORE_CLIENTS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * The swimming setting as the server has sent it, on a client; it
     * overrides the client's own config while set.
     */
    private static volatile Boolean serverSwitch;

    /** Whether an older Update Aquatic Backport handles swimming itself. */
    private static Boolean legacy;

    /**
     * Both stay null until postInit, and stay null when Update Aquatic Backport is absent. Callers
     * check for null.
     */
    private static Potion dolphinsGrace;
    private static Potion slowFalling;

    /** The pose rules that turn sprinting in water into swimming. */
    private static final PoseRules RULES = new PoseRules()
    {
        @Override
        public boolean enabled()
        {
            return Swimming.on();
        }

        @Override
        public void tick(final EntityPlayer player)
        {
            final boolean can = Swimming.allowed(player)
                    && player.func_70051_ag()
                    && player.func_70090_H()
                    && !player.func_184218_aH()
                    && !player.field_71075_bZ.field_75100_b
                    && !player.func_175149_v();

            // starting to swim needs the eyes in water; keeping on does not
            final boolean now = SWIMMING.contains(player) ? can : can && eyesInWater(player);

            // Membership changes only here, so the set reflects the last rules tick on each side.
            if (now)
                SWIMMING.add(player);
            else
                SWIMMING.remove(player);
        }

        @Override
        public boolean isSwimming(final EntityPlayer player)
        {
            return Swimming.SWIMMING.contains(player);
        }
    };

    private Swimming()
    {
    }

    /** Registers the pose rules, the movement and the event handlers. */
    public static void init()
    {
        Poses.register(RULES);
        Poses.registerMovement(new SwimMovement());
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    /** Looks up Update Aquatic Backport's Dolphin's Grace and Slow Falling, if present. */
    public static void postInit()
    {
        // The registry lookup yields null for an unregistered name, which leaves the effect
        // unavailable.
        dolphinsGrace = Potion.field_188414_b.func_82594_a(new ResourceLocation("updateaquaticbackport", "dolphins_grace"));
        slowFalling = Potion.field_188414_b.func_82594_a(new ResourceLocation("updateaquaticbackport", "slow_falling"));
    }

    /**
     * Registers a swimming switch under an owner id.
     *
     * @throws IllegalArgumentException if the owner or the switch is null
     */
    static synchronized void enable(final String owner, final BooleanSupplier on)
    {
        // Null keys or values are refused up front. A second call from the same owner replaces its
        // earlier switch.
        if (owner == null || on == null)
            throw new IllegalArgumentException("Backport Core: swimming needs an owner and a switch");

        // Once any owner registers, Backport Core's own config no longer decides swimming.
        OWNERS.put(owner, on);
    }

    /** Whether swimming is on. */
    public static boolean on()
    {
        // A legacy Update Aquatic Backport wins over every switch.
        if (legacy())
            return false;

        // without owners Backport Core's own switch decides; otherwise any
        // owner's switch turns it on
        if (OWNERS.isEmpty())
            return coreSwitch();

        for (final BooleanSupplier on : OWNERS.values())
            if (on.getAsBoolean())
                return true;

        return false;
    }

    /** Whether the given owner's switch is on. */
    public static boolean on(final String owner)
    {
        // The core owner counts only while no other owner has registered.
        if (CORE.equals(owner))
            return byCore() && coreSwitch();

        final BooleanSupplier on = OWNERS.get(owner);
        return on != null && on.getAsBoolean();
    }

    /** Whether the owner has registered a switch, whatever it says. */
    public static boolean asked(final String owner)
    {
        return OWNERS.containsKey(owner);
    }

    /** Whether Backport Core's own switch decides swimming. */
    public static boolean byCore()
    {
        return OWNERS.isEmpty() && !legacy();
    }

    private static boolean coreSwitch()
    {
        // The volatile field is read once, so the null test and the returned value see the same
        // setting.
        final Boolean server = Swimming.serverSwitch;
        // The server's value is used only on the client side. The server side, including an
        // integrated one, reads its own config.
        return server != null && FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT
                ? server : CoreConfig.movement.swimming;
    }

    /**
     * Whether an older Update Aquatic Backport swims by its own rules, having
     * registered no switch here. Cached once post-initialization is reached.
     */
    static boolean legacy()
    {
        // Before post-initialization nothing is cached, so each call re-checks.
        final Boolean known = Swimming.legacy;
        if (known != null)
            return known;

        final boolean now = Loader.isModLoaded("updateaquaticbackport")
                && !OWNERS.containsKey("updateaquaticbackport");

        // before post-initialization the mod may still register a switch
        if (Loader.instance().hasReachedState(LoaderState.POSTINITIALIZATION))
        {
            Swimming.legacy = now;

            if (now)
                BackportCore.LOGGER.info("Swimming: an older Update Aquatic Backport swims by its own rules; Backport Core's stand aside.");
        }

        return now;
    }

    /**
     * Whether the player may swim: on the server under Backport Core's own
     * switch, only players whose client has Backport Core.
     */
    static boolean allowed(final EntityPlayer player)
    {
        // Under owner switches, or on the client, every player may swim.
        if (byCore() && !player.field_70170_p.field_72995_K)
            return Swimming.CORE_CLIENTS.contains(player.func_110124_au());

        return true;
    }

    /** Records that the player's client has Backport Core. */
    public static void markCoreClient(final EntityPlayerMP player)
    {
        // Keyed by UUID rather than entity, so the mark survives the entity being replaced for the
        // same player.
        Swimming.CORE_CLIENTS.add(player.func_110124_au());
    }

    /** Forgets a player's client. */
    public static void forgetClient(final EntityPlayer player)
    {
        Swimming.CORE_CLIENTS.remove(player.func_110124_au());
    }

    /** The server's switch on a client, or {@code null} to use the config instead. */
    public static void receivedServerSwitch(final Boolean on)
    {
        Swimming.serverSwitch = on;
    }

    /** Whether the player is currently swimming. */
    public static boolean isSwimming(final EntityPlayer player)
    {
        // The on() check means switching off stops swimming at once, even though the set still
        // holds the player.
        return Swimming.SWIMMING.contains(player) && on();
    }

    /** Whether the player's eyes are in water. */
    public static boolean eyesInWater(final EntityPlayer player)
    {
        return player.func_70055_a(Material.field_151586_h);
    }

    /** Whether the player is in water with their eyes under. */
    public static boolean canSwim(final EntityPlayer player)
    {
        return player.func_70090_H() && eyesInWater(player);
    }

    /** Whether the swimming movement applies to the player. */
    static boolean moves(final EntityPlayer player)
    {
        return on() && allowed(player);
    }

    /** Sends the swimming switch to clients and forgets clients on logout. */
    public static final class Events
    {
        @SubscribeEvent
        public void onLogin(final PlayerEvent.PlayerLoggedInEvent event)
        {
            // Only server-side players can be sent a packet.
            if (event.player instanceof EntityPlayerMP)
                PoseNetwork.sendSwimSwitch((EntityPlayerMP) event.player);
        }

        @SubscribeEvent
        public void onLogout(final PlayerEvent.PlayerLoggedOutEvent event)
        {
            // Without this, the core-client and move records would keep the player's UUID after
            // logout.
            Swimming.forgetClient(event.player);
            CoreMoves.forgetClient(event.player);
        }

        /** Sends the changed switch to every player when the config is saved. */
        @SubscribeEvent(priority = EventPriority.LOW)
        public void onConfigChanged(final ConfigChangedEvent.OnConfigChangedEvent event)
        {
            final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

            // Saves of other mods' configs are ignored. With no server running there is no one to
            // send to.
            if (!CORE.equals(event.getModID()) || server == null)
                return;

            // sent on the server thread
            server.func_152344_a(() ->
            {
                for (final EntityPlayerMP player : server.func_184103_al().func_181057_v())
                    PoseNetwork.sendSwimSwitch(player);
            });
        }
    }

    /** Dolphin's Grace's potion, or {@code null} without Update Aquatic Backport. */
    static Potion dolphinsGrace()
    {
        return dolphinsGrace;
    }

    /** Slow Falling's potion, or {@code null} without Update Aquatic Backport. */
    static Potion slowFalling()
    {
        return slowFalling;
    }
}
