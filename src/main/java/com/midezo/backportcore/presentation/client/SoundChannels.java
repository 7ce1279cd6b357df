package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.audio.SoundManager;
import net.minecraftforge.client.event.sound.SoundSetupEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import paulscode.sound.SoundSystemConfig;

/**
 * The channel counts from 1.14, used while the music look is at least 1.14.
 *
 * <p>The sound system reads them when it starts, so they are set before that, or the system is
 * restarted to pick them up.</p>
 */
@SideOnly(Side.CLIENT)
public final class SoundChannels {
    /** For sounds. */
    public static final int NORMAL = 247;
    /** For streamed sounds. */
    public static final int STREAMING = 8;

    private SoundChannels() {
    }

    /** Whether they should be applied. */
    public static boolean wanted() {
        // Only while the music look is at least 1.14.
        return Presentation.isAtLeast(LookArea.MUSIC, "1.14");
    }

    /** Whether the sound system uses them. */
    public static boolean applied() {
        // Both counts must match; matching one alone does not count as applied.
        return SoundSystemConfig.getNumberNormalChannels() == NORMAL
                && SoundSystemConfig.getNumberStreamingChannels() == STREAMING;
    }

    /**
     * Sets them when they are wanted and not already set, and reports whether it did.
     */
    private static boolean apply() {
        // Reports true only when it changed the counts, so a restart happens only when needed.
        if (wanted() && !applied()) {
            SoundSystemConfig.setNumberNormalChannels(NORMAL);
            SoundSystemConfig.setNumberStreamingChannels(STREAMING);
            BackportCore.LOGGER.info("Sound: 1.14's channels ({} for sounds, {} streamed) for {}",
                    NORMAL, STREAMING, Presentation.newest());
            return true;
        }
        return false;
    }

    /**
     * Sets them after startup and, when that changed them, restarts the sound system so that it
     * uses the new counts. If the restart fails they apply from the next start.
     */
    static void initLate(final Minecraft mc) {
        // No restart when nothing changed, including when the setup event already set the counts.
        if (!apply()) {
            return;
        }
        try {
            // The sound manager is private to the handler, so it is reached by reflection.
            final SoundManager manager = ReflectionHelper.getPrivateValue(SoundHandler.class,
                    mc.func_147118_V(), "sndManager", "field_147694_f");
            manager.func_148596_a();
        } catch (final Exception e) {
            BackportCore.LOGGER.warn("Sound: could not restart the sound system for 1.14's channels; they apply from the next start", e);
        }
    }

    /** Sets the numbers before the sound system reads them. */
    public static final class Events {
        @SubscribeEvent
        public void onSetup(final SoundSetupEvent event) {
            // The result is not used, because this runs before the system reads the counts and no
            // restart is needed.
            apply();
        }
    }
}
