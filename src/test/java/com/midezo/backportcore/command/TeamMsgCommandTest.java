/*
 * Checks teammsg and its alias tm. A player with no team is refused first. A team named tmtest is
 * then made and joined, and both forms must echo the same line format. The team is removed in the
 * finally block before the console is tried, so no team is left behind.
 */
package com.midezo.backportcore.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.scoreboard.Scoreboard;

/** /teammsg and /tm send to the sender's team; no team, or no entity, is refused. */
class TeamMsgCommandTest {

    @Test
    void aTeamMemberMessagesTheTeam() throws Throwable {
        InGame.run(getClass(), "team");
    }

    static void team() throws Exception {
        EntityPlayerMP player = InGame.player();
        // Runs before the team exists, so the no-team message is what comes back.
        assertEquals(Collections.singletonList("You must be on a team to message your team"), InGame.as(player, "teammsg hi"));
        Scoreboard board = InGame.server().func_71218_a(0).func_96441_U();
        board.func_96527_f("tmtest");
        board.func_151392_a("Tester", "tmtest");
        try {
            assertEquals(Arrays.asList("-> [tmtest] <Tester> hello team"), InGame.as(player, "teammsg hello team"));
            // The alias must give exactly the same format as the full name.
            assertEquals(Arrays.asList("-> [tmtest] <Tester> hi"), InGame.as(player, "tm hi"));
        } finally {
            // The player leaves the team before the team itself is removed; both steps run even if
            // an assert above fails.
            board.func_96524_g("Tester");
            board.func_96511_d(board.func_96508_e("tmtest"));
        }
        // The console is not an entity, so it is refused before any team lookup could matter.
        assertEquals("An entity is required to run this command here", InGame.console("teammsg hi"));
    }
}
