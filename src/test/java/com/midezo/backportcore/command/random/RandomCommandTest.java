/*
 * Checks the random command's value and roll modes and its named sequences. sequence proves that
 * resetting a named sequence with the same seed repeats its draws. It also covers bounds, a bad id
 * and too-small ranges. saved proves that a sequence written to disk continues from the stored
 * state. Both run at the console and through the player via InGame.
 */
package com.midezo.backportcore.command.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;

/** /random draws in range, a reset named sequence repeats its draws and goes on after a save, roll is told to the players. */
class RandomCommandTest {

    @Test
    void aResetSequenceRepeatsItsValues() throws Throwable {
        InGame.run(getClass(), "sequence");
    }

    @Test
    void aSequenceGoesOnWhereItWasSaved() throws Throwable {
        InGame.run(getClass(), "saved");
    }

    static void saved() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // Resetting with seed 9 gives a known starting state before the one draw that moves it on.
        InGame.console("random reset randomtest:saved 9");
        InGame.console("random value 1..1000 randomtest:saved");
        // Writes the world's stored data so the sequence state after one draw is on disk.
        world.func_175693_T().func_75744_a();
        // A new MapStorage, separate from the world's own, so the sequence is read back from what
        // was saved rather than from the live object.
        RandomSequences loaded = (RandomSequences) new MapStorage(world.func_72860_G())
                .func_75742_a(RandomSequences.class, RandomSequences.NAME);
        // nextInt(1000) gives 0 to 999, and +1 maps it onto 1..1000, the same range the command
        // draws from. The command's next value must therefore equal the saved state's next draw.
        int next = loaded.get("randomtest:saved", 0L).nextInt(1000) + 1;
        assertEquals("Random value: " + next, InGame.console("random value 1..1000 randomtest:saved"));
    }

    static void sequence() throws Exception {
        InGame.console("random reset randomtest:seq 5");
        // Two draws are joined into one string, so both the first value and the step after it must
        // repeat.
        String first = InGame.console("random value 1..1000 randomtest:seq")
                + InGame.console("random value 1..1000 randomtest:seq");
        // Resetting again with the same seed 5 rewinds the sequence to where the first pair began.
        assertEquals("Reset random sequence randomtest:seq", InGame.console("random reset randomtest:seq 5"));
        assertEquals(first, InGame.console("random value 1..1000 randomtest:seq")
                + InGame.console("random value 1..1000 randomtest:seq"));

        // No sequence id is given, so only the bounds can be checked; both ends, -5 and -3, are
        // included.
        int value = Integer.parseInt(InGame.console("random value -5..-3").replace("Random value: ", ""));
        assertTrue(value >= -5 && value <= -3);
        assertEquals("Min cannot be bigger than max", InGame.console("random value 6..1"));
        // The id has an upper-case letter and a '!', and the command refuses it as an ID.
        assertEquals("Invalid ID", InGame.console("random value 1..6 Bad:Seq!"));
        // A bare 5 as a roll range is refused with the at-least-2 message.
        assertEquals("The range of the random value must be at least 2", InGame.console("random roll 5"));

        EntityPlayerMP player = InGame.player();
        // 7..7 holds one value, so it is below the at-least-2 rule for rolls.
        assertEquals(Collections.singletonList("The range of the random value must be at least 2"), InGame.as(player, "random roll 7..7"));
        // The brackets escape the parentheses in the expected line; the rolled digit may be any of
        // 1 to 6.
        assertTrue(InGame.as(player, "random roll 1..6").get(0).matches("Tester rolled [1-6] \\(from 1 to 6\\)"));
    }
}
