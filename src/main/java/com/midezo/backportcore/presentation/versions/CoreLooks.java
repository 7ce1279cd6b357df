/*
 * Registers the presentation of every core version by calling each version class's register method
 * in turn, then attaching a title panorama, plus an overlay where the table names one, to each
 * listed release. A static flag, read and set under the class lock, makes any later call to
 * register return at once.
 */
package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.util.ResourceLocation;

/**
 * Registers every core version's own presentation - title screen, splashes, assets and options.
 * Runs once.
 */
public final class CoreLooks {

    private static boolean registered;

    private CoreLooks() {}

    public static synchronized void register() {
        if (registered) return;
        // Set before the calls below, so a register call reached again while they run returns
        // early instead of registering twice.
        registered = true;
        Look113.register();
        Look114.register();
        Look115.register();
        Look116.register();
        Look118.register();
        Look119.register();
        Look120.register();
        Look121.register();
        Look264.register();
        panoramas();
    }

    /**
     * Each release's own title panorama: the version, and whether it has an overlay (empty if not).
     */
    static final String[][] PANORAMAS = {
        {"1.13", "overlay"},
        {"1.14", "overlay"},
        {"1.15", "overlay"},
        {"1.16", "overlay"},
        {"1.17", ""},
        {"1.18", "overlay"},
        {"1.19", "overlay"},
        {"1.20", "overlay"},
        {"1.21.11", "overlay"},
        {"26.3", "overlay"},
        {"26.4", ""},
    };

    private static void panoramas() {
        for (String[] p : PANORAMAS) {
            // For example, 1.13 gives backportcore:look/1.13/textures/gui/title/background/, and
            // the panorama prefix adds panorama_.
            String base = "backportcore:look/" + p[0] + "/textures/gui/title/background/";
            Contribution c = Presentation.core(p[0]).panorama(base + "panorama_");
            // An empty second column, as for 1.17 and 26.4, leaves that release without an
            // overlay.
            if (!p[1].isEmpty()) c.panoramaOverlay(new ResourceLocation(base + "panorama_overlay.png"));
        }
    }
}
