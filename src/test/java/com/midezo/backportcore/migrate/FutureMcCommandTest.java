/*
 * Runs /futuremc from the console and as a player without Future MC installed. Each subcommand
 * must return the not-installed text, while a bare or unknown subcommand returns the usage line.
 */
package com.midezo.backportcore.migrate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

/** /futuremc without Future MC installed says so for each subcommand; a bare or unknown one gets the usage. */
class FutureMcCommandTest {

    @Test
    void withoutFutureMcEachSubcommandSaysSo() throws Throwable {
        InGame.run(getClass(), "notInstalled");
    }

    static void notInstalled() throws Exception {
        String missing = "Future MC isn't installed. Its blocks are converted automatically when a world that had them loads without it.";
        for (String sub : new String[] {"preview 32", "convert loaded", "check", "dump"}) {
            // Every subcommand, with an argument or without, must give the same missing text.
            assertEquals(missing, InGame.console("futuremc " + sub));
        }
        // As the player, the reply comes back as a list of lines; the console gives one string, so
        // the usage is compared in both forms.
        assertEquals(Arrays.asList("Usage: /futuremc preview [radius|loaded] | convert [radius|loaded] | check | dump"),
                InGame.as(InGame.player(), "futuremc"));
        assertEquals("Usage: /futuremc preview [radius|loaded] | convert [radius|loaded] | check | dump",
                InGame.console("futuremc fix"));
    }
}
