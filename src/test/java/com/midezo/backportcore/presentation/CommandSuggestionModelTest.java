/*
 * Checks CommandSuggestionModel: completions of a first word lose their slash, colour prefix and
 * duplicates; apply rebuilds the line with the chosen text; plain chat gets no request.
 */
package com.midezo.backportcore.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The chat screen's command suggestions, built from the server's completions. */
class CommandSuggestionModelTest {

    @Test
    void completionsOfTheFirstWordLoseTheirSlashColorsAndDuplicates() {
        CommandSuggestionModel.Suggestions s = CommandSuggestionModel.fromCompletions("/ti", "/ti",
                new String[] {"/tick", "\u00a7atime", "/tick"}, null);
        // Three completions become two: the second /tick is dropped and the colour-prefixed time
        // becomes time.
        assertEquals(Arrays.asList("tick", "time"), s.texts);
        // Index 1 is time, so /ti becomes /time.
        assertEquals("/time", s.apply(1, "/ti"));
        assertEquals("/tick freeze", CommandSuggestionModel.fromCompletions("/tick f", "/tick f",
                new String[] {"freeze"}).apply(0, "/tick f"));
        assertNull(CommandSuggestionModel.requestFor("hello", 3));
    }
}
