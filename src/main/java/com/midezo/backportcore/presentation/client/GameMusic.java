package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.OrderedSteps;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MusicTicker;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * In-game music: ordered steps choose the track for the current situation, and a replacement
 * music ticker ({@link CoreTicker}) plays it with the chosen delay range.
 */
@SideOnly(Side.CLIENT)
public final class GameMusic
{
    /**
     * A music choice: the track, the delay range between tracks, and whether it replaces a
     * different track that is playing.
     */
    public static final class Track
    {
        public final SoundEvent event;
        /** The interval between two tracks, in ticks. */
        public final int minDelay;
        public final int maxDelay;
        /** Whether a different track that is playing is stopped for this one. */
        public final boolean replaceCurrent;

        public Track(SoundEvent event, int minDelay, int maxDelay, boolean replaceCurrent)
        {
            this.event = event;
            this.minDelay = minDelay;
            this.maxDelay = maxDelay;
            this.replaceCurrent = replaceCurrent;
        }

        public ResourceLocation name()
        {
            return event.func_187503_a();
        }

        public String toString()
        {
            return name() + "[" + minDelay + "-" + maxDelay
                    + (replaceCurrent ? ", replaces" : "") + "]";
        }
    }

    /**
     * The situation a music step looks at, and the choice it may replace.
     */
    public static final class Situation
    {
        public final Minecraft mc;
        /**
         * The vanilla music type of the situation.
         */
        public final MusicTicker.MusicType vanilla;
        /**
         * The current choice; {@link #choose} replaces it.
         */
        private Track choice;
        private final CoreTicker ticker;

        Situation(Minecraft mc, MusicTicker.MusicType vanilla, Track choice,
                @Nullable CoreTicker ticker)
        {
            this.mc = mc;
            this.vanilla = vanilla;
            this.choice = choice;
            this.ticker = ticker;
        }

        public Track choice()
        {
            return choice;
        }

        public void choose(Track track)
        {
            this.choice = track;
        }

        /**
         * Whether the core ticker is currently playing the given track.
         */
        public boolean isPlaying(SoundEvent event)
        {
            // Without a ticker, nothing counts as playing.
            return ticker != null && ticker.isPlaying(event);
        }
    }

    private static final OrderedSteps<Step> STEPS = new OrderedSteps<Step>(LookArea.MUSIC);
    /**
     * Set on the first client tick and never cleared.
     */
    private static boolean tried;

    /**
     * The last chosen track, as text.
     */
    public static volatile String lastChoice;

    /**
     * The underwater track, or null when none is set.
     */
    @Nullable
    private static volatile SoundEvent underWater;

    public static void setUnderWater(SoundEvent track)
    {
        underWater = track;
    }

    @Nullable
    public static SoundEvent underWater()
    {
        return underWater;
    }

    private GameMusic()
    {
    }

    public static void add(String version, String name, Step step)
    {
        STEPS.add(version, name, step);
    }

    public static OrderedSteps<Step> steps()
    {
        return STEPS;
    }

    public static interface Step
    {
        void choose(Situation situation);
    }

    /**
     * The vanilla music type as a track with its delays, replacing what is playing.
     */
    public static Track legacy(MusicTicker.MusicType type)
    {
        return new Track(type.func_188768_a(), type.func_148634_b(), type.func_148633_c(), true);
    }

    /**
     * Runs the steps over the vanilla choice and returns the result.
     */
    public static Track situational(Minecraft mc, @Nullable CoreTicker ticker)
    {
        MusicTicker.MusicType vanilla = mc.func_147109_W();
        // Steps run in order over one Situation, each seeing the previous step's choice, so the
        // last one to choose wins. With no steps, the vanilla type plays with its own delays,
        // replacing what is playing.
        Situation s = new Situation(mc, vanilla, legacy(vanilla), ticker);
        for (Step step : STEPS.steps())
        {
            step.choose(s);
        }
        // Updated on every ticker tick, from whichever loop runs.
        lastChoice = s.choice.toString();
        return s.choice;
    }

    /**
     * Installs the core ticker once, on the first client tick.
     */
    public static final class Events
    {
        @SubscribeEvent
        public void onTick(TickEvent.ClientTickEvent event)
        {
            if (event.phase == TickEvent.Phase.START && !tried)
            {
                // Set before the checks, so a skipped or failed install is not retried, and steps
                // added after the first tick do not trigger one.
                tried = true;
                // With no steps and no active MusicClient there is nothing to change, so the
                // vanilla ticker stays.
                if (STEPS.steps().isEmpty() && !MusicClient.active())
                {
                    return;
                }
                install(Minecraft.func_71410_x());
            }
        }
    }

    static boolean install(Minecraft mc)
    {
        try
        {
            // findField tries the listed names in turn.
            Field field = ReflectionHelper.findField(Minecraft.class,
                    "musicTicker", "mcMusicTicker", "field_147126_aw");
            Object old = field.get(mc);
            // Already installed: a repeated call changes nothing and reports success.
            if (old instanceof CoreTicker)
            {
                return true;
            }
            // The class must be exactly MusicTicker: a subclass counts as another mod's ticker and
            // is left alone.
            if (old == null || old.getClass() != MusicTicker.class)
            {
                // Another mod replaced the ticker (or it is missing entirely): do not
                // overwrite it; log that this presentation is not applied.
                BackportCore.LOGGER.warn("Presentation: another mod has replaced the music"
                        + " ticker ({}); the versions' music is not applied.",
                        old == null ? "null" : old.getClass().getName());
                return false;
            }
            field.set(mc, new CoreTicker(mc));
            BackportCore.LOGGER.info("Presentation: in-game music follows {}",
                    STEPS.names(Presentation.newest(LookArea.MUSIC)));
            return true;
        }
        catch (Exception e)
        {
            // On failure the vanilla ticker stays.
            BackportCore.LOGGER.warn("Presentation: could not replace the music ticker; the"
                    + " versions' music is not applied.", e);
            return false;
        }
    }

    /**
     * The replacement music ticker: plays the situational track with its delay range.
     */
    public static final class CoreTicker extends MusicTicker
    {
        private final Minecraft mc;
        private final Random random = new Random();
        @Nullable
        private ISound current;
        /**
         * The starting wait is 100 ticks, lowered on the first tick when the cap is shorter.
         */
        private int nextSongDelay = 100;

        CoreTicker(Minecraft mc)
        {
            super(mc);
            this.mc = mc;
        }

        public void func_73660_a()
        {
            // Checked on every tick, so switching MusicClient on or off takes effect on the next
            // tick.
            if (MusicClient.active())
            {
                update1216();
                return;
            }

            // All steps run again on every tick, so a change of situation is seen on the next
            // tick.
            Track music = situational(mc, this);

            if (current != null)
            {
                // Tracks are compared by sound name. A choice with replaceCurrent false lets a
                // different track finish.
                if (!music.name().equals(current.func_147650_b()) && music.replaceCurrent)
                {
                    mc.func_147118_V().func_147683_b(current);
                    // A replaced track is followed after at most half the minimum delay.
                    nextSongDelay = MathHelper.func_76136_a(random, 0, music.minDelay / 2);
                }

                if (!mc.func_147118_V().func_147692_c(current))
                {
                    current = null;
                    // The track ended: wait a random delay within the range, unless a shorter
                    // wait is already pending.
                    nextSongDelay = Math.min(nextSongDelay,
                            MathHelper.func_76136_a(random, music.minDelay, music.maxDelay));
                }
            }

            // Never wait longer than the maximum delay.
            nextSongDelay = Math.min(nextSongDelay, music.maxDelay);

            // Post-decrement means a wait of 3 plays on the fourth tick (3, 2, 1, 0). A track only
            // starts once current is null, since the cap above already lowers the
            // Integer.MAX_VALUE set by play().
            if (current == null && nextSongDelay-- <= 0)
            {
                play(music);
            }
        }

        /**
         * The same loop, with the delays drawn by {@link MusicClient}.
         */
        private void update1216()
        {
            Track music = situational(mc, this);

            if (current != null)
            {
                if (!music.name().equals(current.func_147650_b()) && music.replaceCurrent)
                {
                    mc.func_147118_V().func_147683_b(current);
                    // As in the other loop, a replaced track is followed within half the minimum
                    // delay.
                    nextSongDelay = MathHelper.func_76136_a(random, 0, music.minDelay / 2);
                }

                if (!mc.func_147118_V().func_147692_c(current))
                {
                    current = null;
                    nextSongDelay = Math.min(nextSongDelay, MusicClient.delay(
                            music.minDelay, music.maxDelay, random));
                }
            }

            // Here the cap is a fresh MusicClient draw on each tick, so a pending wait never grows
            // and tends toward the short end of the range.
            nextSongDelay = Math.min(nextSongDelay, MusicClient.delay(
                    music.minDelay, music.maxDelay, random));

            if (current == null && nextSongDelay-- <= 0)
            {
                play(music);
            }
        }

        /**
         * Draws a new delay after the delay range changed.
         */
        void frequencyChanged()
        {
            Track music = situational(mc, this);
            // The new draw replaces the pending wait, even a shorter one.
            nextSongDelay = MusicClient.delay(music.minDelay, music.maxDelay, random);
        }

        private void play(Track music)
        {
            current = PositionedSoundRecord.func_184370_a(music.event);
            mc.func_147118_V().func_147682_a(current);
            // No new track while this one plays.
            nextSongDelay = Integer.MAX_VALUE;
        }

        /**
         * Plays the vanilla music type's track right away.
         */
        public void func_181558_a(MusicTicker.MusicType type)
        {
            // Starts the type's track now, bypassing the steps and the wait.
            play(legacy(type));
        }

        public void func_181557_a()
        {
            if (current != null)
            {
                mc.func_147118_V().func_147683_b(current);
                current = null;
                // A wait of 0 lets the next tick start a track right away, subject to the cap.
                nextSongDelay = 0;
            }
        }

        /**
         * Whether the given track is the current one.
         */
        boolean isPlaying(SoundEvent track)
        {
            // Matched by sound name, so a different sound instance of the same track also counts.
            return current != null && track.func_187503_a().equals(current.func_147650_b());
        }

        /**
         * The current track, whether or not it is still playing.
         */
        @Nullable
        ISound current()
        {
            return current;
        }

        void setCurrent(ISound track)
        {
            current = track;
        }
    }

    /**
     * The track the core ticker is playing, or null when it plays nothing or is not installed.
     */
    @Nullable
    public static ISound currentTrack(Minecraft mc)
    {
        MusicTicker ticker = mc.func_181535_r();
        if (ticker instanceof CoreTicker)
        {
            ISound sound = ((CoreTicker) ticker).current();
            // current() keeps a finished sound, so only one the sound handler still reports as
            // playing is returned.
            return sound != null && mc.func_147118_V().func_147692_c(sound) ? sound : null;
        }
        return null;
    }

    /**
     * Tells a running core ticker that the delay range changed.
     */
    static void frequencyChanged()
    {
        // Does nothing while another ticker is installed.
        MusicTicker ticker = Minecraft.func_71410_x().func_181535_r();
        if (ticker instanceof CoreTicker)
        {
            ((CoreTicker) ticker).frequencyChanged();
        }
    }

    /** The names of the in-game music steps, in order. */
    public static List<String> names()
    {
        return STEPS.names(Presentation.newest(LookArea.MUSIC));
    }
}
