package com.midezo.backportcore.gamerules;

import com.midezo.backportcore.BackportCore;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Gives a newly created world the difficulty chosen for it, on the first
 * server tick, if the world's clock has not started yet. */
public final class NewWorldDifficulty
{
    /** The folder of the expected world and the difficulty it is to get;
     * null when nothing is expected. */
    @Nullable
    private static volatile String folder;
    @Nullable
    private static volatile EnumDifficulty pending;

    /** The difficulty the last new world ended up with. */
    @Nullable
    public static volatile EnumDifficulty lastApplied;

    /** Expects a new world in this folder to start with this difficulty. */
    public static void expect(String folder, EnumDifficulty difficulty)
    {
        NewWorldDifficulty.folder = folder;
        NewWorldDifficulty.pending = difficulty;
    }

    /** Expects nothing any more. */
    public static void clear()
    {
        NewWorldDifficulty.folder = null;
        NewWorldDifficulty.pending = null;
    }

    /** The difficulty still waiting to be applied, or null. */
    @Nullable
    public static EnumDifficulty pending()
    {
        return NewWorldDifficulty.pending;
    }

    /** On the first tick start after an expect, applies the difficulty if the
     * running world is the expected one and has not ticked yet. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event)
    {
        // Both fields are read once into locals, so a clear on another thread cannot null them in
        // the middle of the check.
        EnumDifficulty d = pending;
        String expected = folder;
        // END phases leave the expectation in place; only a START phase uses it.
        if (event.phase != TickEvent.Phase.START || d == null || expected == null)
        {
            return;
        }
        // Only one attempt, whatever the outcome.
        clear();

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        WorldServer overworld = (server == null) ? null : server.func_71218_a(0);
        // The expectation is already cleared, so a different or older world drops it instead of
        // keeping it for a later one.
        if (overworld == null || !expected.equals(server.func_71270_I())
            // A world whose clock already runs is not new.
            || overworld.func_82737_E() != 0L)
        {
            return;
        }

        server.func_147139_a(d);
        // Taken from the overworld after the change rather than from d.
        NewWorldDifficulty.lastApplied = overworld.func_175659_aa();
        BackportCore.LOGGER.info("Create World: the new world {} took difficulty {}",
            expected, NewWorldDifficulty.lastApplied);
    }
}
