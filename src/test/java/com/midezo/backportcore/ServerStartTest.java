/*
 * Starts standin.Start as a separate process in a new temporary folder and reads its combined
 * output until a line starting with "Done". It then types two commands and stop at the console and
 * reads on until the stream ends. The test passes when the process exits with 0 within 60 seconds
 * and the output shows the tick query's answer, a die-like random value and the coremod plugin's
 * name.
 */
package com.midezo.backportcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The dedicated server as the README starts it, in its game folder: the start's main class, BackportCore
 * loaded, two commands typed at the console, then stop.
 */
class ServerStartTest {

    @Test
    void serverAnswersTickQueryAndRandomValueAtTheConsole() throws Exception {
        File folder = Files.createTempDirectory("backportcore-server").toFile();
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "standin.Start", "server", ".")
                .directory(folder).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
                Writer in = new java.io.OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
            // The line starting with "Done" ends this loop without being recorded; if the stream
            // ends first, the loop ends as well.
            for (String line; (line = out.readLine()) != null && !line.startsWith("Done");) {
                lines.add(line);
            }
            // The commands are written only after that line, all at once with a final flush.
            in.write("tick query\nrandom value 1..6\nstop\n");
            in.flush();
            // Reading to the end of the stream waits until stop has shut the server down and
            // closed its output.
            for (String line; (line = out.readLine()) != null;) {
                lines.add(line);
            }
        }
        assertTrue(server.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, server.exitValue(), String.join("\n", lines));
        String all = String.join("\n", lines);
        assertTrue(all.contains("The game is running normally"), all);
        // Matched per line, so exactly one digit from 1 to 6 must follow "Random value: " and
        // nothing else may trail it.
        assertTrue(lines.stream().anyMatch(l -> l.matches("Random value: [1-6]")), all);
        assertTrue(all.contains("[coremod] com.midezo.backportcore.asm.BackportCorePlugin"), all);
    }
}
