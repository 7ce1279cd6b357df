package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.client.ModernTextures;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Applies look-and-feel switches when the config is saved, reloading resources when a switch needs it.
 */
@SideOnly(Side.CLIENT)
public final class LookFeelClient {

    /** How often a saved switch has triggered a resource reload. */
    public static volatile int reloads;

    /**
     * Consumed by the next config save of this mod, even if no switch changed in that save.
     */
    private static boolean skipNext;

    /**
     * Snapshots taken when this object is built; later saves are compared against them as strings.
     */
    private String state = state();
    private String resources = resources();

    /**
     * The next saved switch leaves the resources alone, because the caller reloads them itself.
     */
    public static void skipNextReload() {
        skipNext = true;
    }

    /** Every look-and-feel switch, as one string. */
    static String state() {
        StringBuilder b = new StringBuilder();
        b.append(CoreConfig.lookAndFeel.newerLook)
                .append(' ')
                .append(CoreConfig.lookAndFeel.newestLook);
        for (LookArea a : LookArea.values()) {
            b.append(' ').append(a.switchOn());
        }
        return b.toString();
    }

    /** Everything whose change needs the resources reloaded. */
    static String resources() {
        StringBuilder b = new StringBuilder();
        for (LookArea a : new LookArea[] {
            LookArea.STARTUP,
            LookArea.TITLE,
            LookArea.MENUS,
            LookArea.TOASTS,
            LookArea.INVENTORY,
            LookArea.WORDING,
            LookArea.TEXTURES
        }) {
            b.append(Presentation.newest(a)).append(' ');
        }
        return b.append(CoreConfig.textures.modernTextures).toString();
    }

    @SubscribeEvent
    public void onConfigChanged(final ConfigChangedEvent.PostConfigChangedEvent event) {
        if (!"backportcore".equals(event.getModID())) {
            return;
        }
        // Read and cleared before any early return, so a skip never carries over to a later save.
        boolean skip = skipNext;
        skipNext = false;

        String now = state();
        if (now.equals(state)) {
            return; // no look-and-feel switch changed
        }
        state = now;
        BackportCore.LOGGER.info("Look and feel: now {} ({})", Presentation.newest(), now);

        PanoramaRenderer.resetChoice();
        ModernTextures.sync();

        String res = resources();
        // A switch can change state without changing resources; then nothing is reloaded.
        if (!res.equals(resources)) {
            // The snapshot is updated even when the reload is skipped, so the next save does not
            // reload for this same change.
            resources = res;
            if (skip) {
                return; // the caller reloads them itself
            }
            reloads++;
            Minecraft mc = Minecraft.func_71410_x();
            // Reload on the main thread's task queue rather than in the middle of the event.
            mc.func_152344_a(mc::func_110436_a);
        }
    }
}
