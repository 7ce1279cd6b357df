/*
 * Checks the swing command for the player. A stab on the offhand with duration 10 must leave an
 * active swing of exactly 10. An unknown hand word gives the usage line, an unknown animation gets
 * its own message, and the console without a target needs an entity.
 */
package com.midezo.backportcore.command.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;

/** /swing starts a swing of the given length on the target; an unknown hand or type is refused. */
class SwingCommandTest {

    @Test
    void thePlayerSwings() throws Throwable {
        InGame.run(getClass(), "swing");
    }

    static void swing() throws Exception {
        EntityPlayerMP player = InGame.player();
        InGame.tick(10); // past any earlier swing's first half
        // The arguments are target, hand, animation and duration; the duration is read back just
        // below.
        assertEquals(Collections.singletonList("Swung the arm of Tester"), InGame.as(player, "swing Tester offhand stab 10"));
        assertEquals(10, Swings.activeDuration(player));
        // foot is not mainhand or offhand, so the whole usage line comes back rather than a named
        // error.
        assertEquals(Collections.singletonList("Usage: /swing [targets] [mainhand|offhand] [none|whack|stab] [duration]"),
                InGame.as(player, "swing Tester foot"));
        // Here the hand is valid and only the animation word is wrong, which gives the specific
        // message.
        assertEquals("Invalid swing animation 'spin', expected none, whack or stab", InGame.console("swing Tester mainhand spin"));
        // With no target, the console itself would be the one to swing, and it is not an entity.
        assertEquals("An entity is required to run this command here", InGame.console("swing"));
    }
}
