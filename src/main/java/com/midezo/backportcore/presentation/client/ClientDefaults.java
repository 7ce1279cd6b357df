package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VersionedDefaults;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Versioned defaults for {@code options.txt}: once per session, the values chosen for the installed
 * version are written into the options file and the settings are reloaded.
 *
 * <p>The file is edited in place - one {@code key:value} line at a time, leaving every other key
 * untouched; keys not yet in the file are appended.
 */
@SideOnly(Side.CLIENT)
public final class ClientDefaults {

    private ClientDefaults() {}

    /**
     * Set before apply runs, so a failing or throwing apply is not retried later in the same
     * session.
     */
    private static boolean done;

    /** Diagnostic: the version whose defaults were applied this session, or {@code -1} if none. */
    public static int applied = -1;

    static void applyOnce(Minecraft mc) {
        if (done) {
            return;
        }
        done = true;
        applied = VersionedDefaults.apply(Presentation.installed(), values -> write(mc, values));
    }

    /** Applies {@code values} to {@code options.txt} and re-reads it into the live settings. */
    static boolean write(Minecraft mc, Map<String, String> values) {
        GameSettings settings = mc.field_71474_y;
        File file = new File(mc.field_71412_D, "options.txt");
        try {
            // With no options.txt yet, the live settings are saved first, so the defaults merge
            // into a full file and not one holding only the versioned keys.
            if (!file.isFile()) {
                settings.func_74303_b();
            }
            List<String> lines = file.isFile()
                    ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)
                    : new ArrayList<String>();
            Set<String> written = new HashSet<String>();
            List<String> out = new ArrayList<String>();
            for (String line : lines) {
                int colon = line.indexOf(':');
                // A line with no colon counts as a key as a whole; "fov:70" gives key "fov". A
                // matched line is rewritten in place, so the file's line order is kept.
                String key = colon < 0 ? line : line.substring(0, colon);
                if (values.containsKey(key)) {
                    out.add(key + ":" + values.get(key));
                    written.add(key);
                } else {
                    out.add(line);
                }
            }
            // Keys that had no line in the file are appended, in the map's iteration order.
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (!written.contains(e.getKey())) {
                    out.add(e.getKey() + ":" + e.getValue());
                }
            }
            Files.write(file.toPath(), out, StandardCharsets.UTF_8);
            settings.func_74300_a();
            settings.func_74303_b(); // write the reloaded settings back out
            return true;
        } catch (IOException | RuntimeException e) {
            BackportCore.LOGGER.warn(
                    "Presentation: could not write versioned defaults into options.txt: {}", e.toString());
            return false;
        }
    }
}
