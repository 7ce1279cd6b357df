/*
 * Builds a crash report in the running game from a cause that is never thrown, then checks that
 * the report text holds Backport Core's section and the BackportCheck prefix.
 */
package com.midezo.backportcore.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.crash.CrashReport;

/** A crash report made in the game carries Backport Core's section, built from the crash's cause. */
class CrashSectionTest {

    @Test
    void aCrashReportCarriesTheSection() throws Throwable {
        InGame.run(getClass(), "section");
    }

    static void section() throws Exception {
        InGame.server();
        // The message mentions the block id limit, so the section has a cause of that kind to
        // build from.
        Throwable cause = new IllegalStateException("Block id limit: 4096 ids used");
        String report = new CrashReport("Testing a crash", cause).func_71502_e();
        // The whole report is the failure message, so a failing run shows what the section held.
        assertTrue(report.contains("Backport Core: "), report);
        assertTrue(report.contains(BackportCheck.PREFIX), report);
    }
}
