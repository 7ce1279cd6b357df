/*
 * Calls Rules.keepsDraft for each ChatExit with a flag and the typed text, and Rules.restoresDraft
 * with an opening prefix and a draft.
 */
package com.midezo.backportcore.presentation.versions.look121;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** 1.21's chat drafts: which closings keep the typed text and which openings take it back. */
class ChatDraftRulesTest {

    @Test
    void anInterruptedOrEscapedChatKeepsItsDraftButASentOneDoesNot() {
        assertTrue(Rules.keepsDraft(Rules.ChatExit.INTERRUPTED, false, "hello"));
        // For INTENTIONAL the flag decides, while DONE drops the draft even with the flag true.
        assertTrue(Rules.keepsDraft(Rules.ChatExit.INTENTIONAL, true, "hello"));
        assertFalse(Rules.keepsDraft(Rules.ChatExit.INTENTIONAL, false, "hello"));
        assertFalse(Rules.keepsDraft(Rules.ChatExit.DONE, true, "hello"));
        // Text of spaces only is dropped even on INTERRUPTED.
        assertFalse(Rules.keepsDraft(Rules.ChatExit.INTERRUPTED, true, "  "));
        // Opening with "/" restores a draft that starts with "/" but not plain text.
        assertTrue(Rules.restoresDraft("/", "/tick"));
        assertFalse(Rules.restoresDraft("/", "hello"));
    }
}
