/*
 * Sets up the 1.21 client look from a single init call. Each event handler is registered only if
 * the legacy core runs the class of the same simple name under the LEGACY package. The 1.21.9
 * loading screen, the three fog steps and the entity-line debug edit are added every time, each
 * tagged with the version that introduced it.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.LoadingRevision;
import com.midezo.backportcore.presentation.client.DebugText;
import com.midezo.backportcore.presentation.client.FogPipeline;
import com.midezo.backportcore.presentation.client.LoadingScreens;
import com.midezo.backportcore.presentation.versions.look121.client.AirBubbles;
import com.midezo.backportcore.presentation.versions.look121.client.ChatDrafts;
import com.midezo.backportcore.presentation.versions.look121.client.Fog;
import com.midezo.backportcore.presentation.versions.look121.client.FramerateLimiter;
import com.midezo.backportcore.presentation.versions.look121.client.HighContrastOutline;
import com.midezo.backportcore.presentation.versions.look121.client.InvertMouseX;
import com.midezo.backportcore.presentation.versions.look121.client.ItemRarityTooltips;
import com.midezo.backportcore.presentation.versions.look121.client.LoadingScreen1219;
import com.midezo.backportcore.presentation.versions.look121.client.SprintWindow;

import java.util.regex.Pattern;

import net.minecraftforge.common.MinecraftForge;

/** Client-only 1.21 handlers, each registered only when the core runs them. */
public final class Look121Client {

    /**
     * Package prefix; handler appends the simple class name to it, giving for example LEGACY +
     * "AirBubbles".
     */
    static final String LEGACY = "com.midezo.trickytrialsbackport.lookfeel.client.";

    private Look121Client() {
    }

    /**
     * Only the event-bus handlers depend on the legacy check. The loading screen, fog and debug
     * text are handed to their registries unconditionally, with a version string that those
     * registries receive.
     */
    static void init() {
        handler("FramerateLimiter", new FramerateLimiter());
        handler("HighContrastOutline", new HighContrastOutline());
        handler("AirBubbles", new AirBubbles());
        handler("ItemRarityTooltips", new ItemRarityTooltips());
        handler("InvertMouseX", new InvertMouseX());
        handler("SprintWindow", new SprintWindow());
        handler("ChatDrafts", new ChatDrafts());

        LoadingScreens.register(LoadingRevision.SPAWN_VIEW_1_21_9, new LoadingScreen1219());

        FogPipeline.add("1.21.6", "fog thickens in rain", Fog.RAIN);
        FogPipeline.add("1.21.11", "nether fog from 10 to 96 blocks", Fog.NETHER);
        FogPipeline.add("1.21.11", "sunrise dimmed by rain and thunder, clouds by world time", Fog.SKY);
        // Edits the left-hand lines in place. Only non-null lines starting with "E: " are changed,
        // and replaceFirst removes one ", B: " count, so "E: 5/20, B: 2" becomes "E: 5/20". Lines
        // without such a count stay as they were.
        DebugText.add("1.21.2", "no B on the entity line", lines -> {
            for (int i = 0; i < lines.left.size(); i++) {
                String line = lines.left.get(i);
                if (line != null && line.startsWith("E: ")) {
                    lines.left.set(i, ENTITY_B.matcher(line).replaceFirst(""));
                }
            }
        });
    }

    /** Matches a B count on the entity line, which the 1.21.2 look drops. */
    private static final Pattern ENTITY_B = Pattern.compile(", B: \\d+");

    /** Registers the handler only when the legacy core runs the class of that name. */
    private static void handler(String legacyName, Object handler) {
        // Handlers whose legacy class the core does not run are never put on the bus, so they
        // receive no events at all.
        if (LegacyCopies.coreRuns(LEGACY + legacyName)) {
            MinecraftForge.EVENT_BUS.register(handler);
        }
    }
}
