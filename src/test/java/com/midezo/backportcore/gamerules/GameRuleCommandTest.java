/*
 * Drives the gamerule command from the console and as the player inside a live game. It checks the
 * listed names, the message for setting a rule by its modern name and that the change reached
 * doDaylightCycle. It also checks query output under both names and the errors for a non-boolean
 * value and an unknown rule. The finally block sets doDaylightCycle back to true.
 */
package com.midezo.backportcore.gamerules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.world.GameRules;

/** /gamerule lists, queries and sets rules under their modern names as well as their own. */
class GameRuleCommandTest {

    @Test
    void aModernNameSetsTheRule() throws Throwable {
        InGame.run(getClass(), "modernName");
    }

    static void modernName() throws Exception {
        GameRules rules = InGame.server().func_71218_a(0).func_82736_K();
        assertTrue(InGame.console("gamerule").contains("doDaylightCycle, doEntityDrops"));
        assertEquals(Arrays.asList("Game rule advance_time has been updated to false"),
                InGame.as(InGame.player(), "gamerule advance_time false"));
        try {
            assertEquals("false", rules.func_82767_a("doDaylightCycle"));
            assertEquals("doDaylightCycle = false", InGame.console("gamerule doDaylightCycle"));
            // advance_time and doDaylightCycle name one rule, and each query answers with the name
            // it was asked with.
            assertEquals("advance_time = false", InGame.console("gamerule advance_time"));
            assertEquals("'no' is not true or false", InGame.console("gamerule advance_time no"));
        } finally {
            rules.func_82764_b("doDaylightCycle", "true");
        }
        assertEquals("No game rule called 'no_such_rule' is available", InGame.console("gamerule no_such_rule"));
    }
}
