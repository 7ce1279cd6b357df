/*
 * Runs IdUsage.check once in the game with the block limit lowered to 300 through a system
 * property. A temporary log4j appender on the Backport Core logger records what it says. The test
 * expects exactly one warning, naming the mods with the most block ids.
 */
package com.midezo.backportcore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

/** Near the block id limit the id check warns and names the mods holding the most block ids. */
class IdUsageTest {

    @Test
    void nearTheLimitItWarns() throws Throwable {
        InGame.run(getClass(), "near");
    }

    static void near() throws Exception {
        InGame.server();
        List<LogEvent> said = new ArrayList<>();
        AbstractAppender listen = new AbstractAppender("id-usage-test", null, null) {
            @Override
            public void append(LogEvent event) {
                // toImmutable keeps a copy, because log4j may reuse a mutable event object once
                // append returns.
                said.add(event.toImmutable());
            }
        };
        // The appender is started before it is attached, since log4j passes events only to started
        // appenders.
        listen.start();
        // The cast to the core Logger is what allows adding an appender directly to this one
        // logger.
        Logger log = (Logger) LogManager.getLogger("Backport Core");
        log.addAppender(listen);
        // A limit of 300 is low enough that the blocks already registered in the game reach the
        // warning.
        System.setProperty("backportcore.check.blocklimit", "300");
        try {
            IdUsage.check();
        } finally {
            System.clearProperty("backportcore.check.blocklimit");
            log.removeAppender(listen);
        }
        // One event in all: the check reports in a single line and not one per mod.
        assertEquals(1, said.size());
        assertEquals(Level.WARN, said.get(0).getLevel());
        String line = said.get(0).getMessage().getFormattedMessage();
        // The line must show the lowered limit as " of 300 (", a most-blocks list that includes
        // minecraft, and the near-the-limit advice.
        assertTrue(line.contains(" of 300 (") && line.contains("Most blocks: ") && line.contains("from minecraft")
                && line.contains("Near the limit: install JEID"), line);
    }
}
