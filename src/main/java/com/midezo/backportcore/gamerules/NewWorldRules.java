package com.midezo.backportcore.gamerules;

import com.midezo.backportcore.BackportCore;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.GameRules;
import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Gives the overworld of a newly created world the game rules chosen for
 * it, when it loads, if its clock has not started yet. */
public final class NewWorldRules
{
    /** The folder of the expected world and the rules chosen for it; null
     * when nothing is expected. */
    @Nullable
    private static volatile String folder;
    @Nullable
    private static volatile Map<String, String> pending;

    /** The number of rules set in the last new world; -1 if none was set up
     * yet. */
    public static volatile int lastApplied = -1;

    /** Expects a new world in this folder to start with these rules. */
    public static void expect(String folder, Map<String, String> rules)
    {
        NewWorldRules.folder = folder;
        // A copy, so later changes to the caller's map do not reach the world.
        NewWorldRules.pending = new LinkedHashMap<String, String>(rules);
    }

    /** Expects nothing any more. */
    public static void clear()
    {
        NewWorldRules.folder = null;
        NewWorldRules.pending = null;
    }

    @Nullable
    public static String expectedFolder()
    {
        return NewWorldRules.folder;
    }

    /** Applies the rules when the expected world's server-side overworld
     * loads. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLoad(WorldEvent.Load event)
    {
        // LOWEST priority lets the other handlers of this load run first.
        World world = event.getWorld();
        Map<String, String> rules = pending;
        String expected = folder;
        // Client worlds and other dimensions return without clearing, so the expectation waits for
        // the server overworld.
        if (rules == null || expected == null || world.field_72995_K
            || world.field_73011_w.getDimension() != 0)
        {
            return;
        }
        // A load of a world in another folder also leaves the expectation in place.
        if (world.func_72860_G().func_75765_b() == null
            || !expected.equals(world.func_72860_G().func_75765_b().getName()))
        {
            return;
        }
        // Cleared once the expected world loads, so the rules are tried only once, even if the
        // world turns out not to be new.
        clear();

        // A world whose clock already runs is not new.
        if (world.func_82737_E() != 0L)
        {
            return;
        }
        NewWorldRules.lastApplied = apply(world.func_82736_K(), rules);
        BackportCore.LOGGER.info("Game rules: the new world {} took {} chosen rules",
            expected, NewWorldRules.lastApplied);
    }

    /** Sets the valid, changed values of existing rules. Returns the number
     * of rules changed. */
    public static int apply(GameRules rules, Map<String, String> chosen)
    {
        int n = 0;
        for (Map.Entry<String, String> e : chosen.entrySet())
        {
            String id = e.getKey();
            if (!rules.func_82765_e(id)) continue;
            // The kind of the rule decides how the value is checked.
            Boolean numeric = GameRuleTable.numeric(rules, id);
            // Values that are neither boolean nor int are skipped, and so is a table rule whose
            // kind differs from the world's.
            GameRuleTable.Rule rule = (numeric == null) ? null
                : GameRuleTable.unknown(id, numeric, e.getValue());
            if (rule == null || rule.numeric != numeric || !rule.valid(rule.shown(e.getValue())))
            {
                continue;
            }
            // Unchanged values are not counted, so lastApplied counts only real changes.
            if (rules.func_82767_a(id).equals(e.getValue()))
            {
                continue;
            }
            // Unlike GameRulesNetwork.apply, this sends no command notice.
            rules.func_82764_b(id, e.getValue());
            n++;
        }
        return n;
    }
}
