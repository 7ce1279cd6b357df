/*
 * Swaps the menu music track for one picked from vanilla's menu entries plus the installed music
 * contributions. When a menu music sound is about to play, the handler checks that it is the sound
 * the music ticker itself holds. It then builds the track pool and picks from it at random. The
 * pick is wrapped in a Track, which is stored back into the ticker and set as the event's result.
 * Track then forces the sound system to use the chosen Sound.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.MenuMusic;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.ISoundEventAccessor;
import net.minecraft.client.audio.MusicTicker;
import net.minecraft.client.audio.PositionedSound;
import net.minecraft.client.audio.Sound;
import net.minecraft.client.audio.SoundEventAccessor;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Swaps the menu music the music ticker is about to play for a track picked from vanilla's menu
 * tracks and the installed music contributions.
 */
@SideOnly(Side.CLIENT)
public final class MenuMusicPlayer {

    /**
     * The menu music event's location: it identifies the sounds to intercept and is the location
     * every replacement Track reports.
     */
    private static final ResourceLocation MENU = SoundEvents.field_187671_dC.func_187503_a();
    private static final Random RANDOM = new Random();

    /**
     * Resolved lazily, both on the first intercepted sound; a null currentMusic means neither has
     * been looked up yet.
     */
    private static Field currentMusic;
    private static Field accessorList;

    /**The sound name of the last pick.*/
    public static volatile String lastPick;

    /**
     * Low priority, so handlers at higher priorities have already set the result sound read here.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onPlaySound(PlaySoundEvent event) {
        ISound sound = event.getResultSound();
        if (sound == null || !MENU.equals(sound.func_147650_b())) {
            return;
        }
        List<Contribution> installed = Presentation.installed(LookArea.MUSIC);
        // When the installed contributions leave the menu music unchanged, vanilla's sound plays
        // untouched.
        if (!MenuMusic.changed(installed)) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        try {
            if (currentMusic == null) {
                currentMusic = ReflectionHelper.findField(MusicTicker.class, "currentMusic", "field_147678_c");
                accessorList = ReflectionHelper.findField(SoundEventAccessor.class, "accessorList",
                        "field_188716_a");
            }
            MusicTicker ticker = mc.func_181535_r();
            // A CoreTicker exposes its current sound directly; any other ticker is read and
            // written through the reflected field.
            GameMusic.CoreTicker core = ticker instanceof GameMusic.CoreTicker ? (GameMusic.CoreTicker) ticker : null;
            // Only the sound the ticker itself is playing gets replaced.
            if ((core != null ? core.current() : currentMusic.get(ticker)) != sound) {
                return;
            }
            // Filled by baseTracks so that a pick naming a vanilla entry reuses vanilla's own
            // Sound object.
            Map<String, Sound> vanilla = new HashMap<String, Sound>();
            List<MenuMusic.Track> base = baseTracks(mc.func_147118_V(), vanilla);
            MenuMusic.Track pick = MenuMusic.pick(MenuMusic.pool(base, installed), RANDOM);
            if (pick == null) {
                return; // nothing to pick: vanilla's play stands
            }
            Sound chosen = vanilla.get(pick.soundName);
            if (chosen == null) {
                // Not one of vanilla's menu tracks: build the sound from the pick.
                chosen = new Sound(pick.soundName, pick.volume, 1.0f, pick.weight, Sound.Type.FILE, true);
            }
            Track replacement = new Track(chosen);
            // The ticker is updated before the event, so the object the ticker tracks is the one
            // actually played.
            if (core != null) {
                core.setCurrent(replacement);
            } else {
                currentMusic.set(ticker, replacement);
            }
            event.setResultSound(replacement);
            lastPick = pick.soundName;
        } catch (Exception e) {
            BackportCore.LOGGER.error("Presentation: menu music pick failed; vanilla's plays", e);
        }
    }

    /**Vanilla's menu music entries as tracks, also collected by name into {@code vanilla}.*/
    private static List<MenuMusic.Track> baseTracks(SoundHandler handler, Map<String, Sound> vanilla)
            throws IllegalAccessException {
        List<MenuMusic.Track> out = new ArrayList<MenuMusic.Track>();
        // Needs accessorList already resolved, which onPlaySound does first; a missing menu event
        // yields an empty list.
        SoundEventAccessor accessor = handler.func_184398_a(MENU);
        if (accessor == null) {
            return out;
        }
        @SuppressWarnings("unchecked")
        List<ISoundEventAccessor<Sound>> entries =
                (List<ISoundEventAccessor<Sound>>) accessorList.get(accessor);
        for (ISoundEventAccessor<Sound> entry : entries) {
            // Only direct Sound entries count; nested accessors in the list are skipped. Names are
            // the sound location strings.
            if (entry instanceof Sound) {
                Sound s = (Sound) entry;
                String name = s.func_188719_a().toString();
                vanilla.put(name, s);
                out.add(new MenuMusic.Track(name, s.func_148721_a(), s.func_188724_c()));
            }
        }
        return out;
    }

    /**A non-repeating, unattenuated music sound under the menu event that always plays the
     * chosen Sound.*/
    static final class Track extends PositionedSound {

        private final Sound chosen;

        Track(Sound chosen) {
            super(MENU, SoundCategory.MUSIC);
            this.chosen = chosen;
            // Volume and pitch are 1, with no repeat, no delay and no attenuation.
            this.field_147662_b = 1.0f;
            this.field_147663_c = 1.0f;
            this.field_147659_g = false;
            this.field_147665_h = 0;
            this.field_147666_i = AttenuationType.NONE;
        }

        @Override
        public SoundEventAccessor func_184366_a(SoundHandler handler) {
            // The accessor for the menu event is looked up as usual, but the sound field is
            // overwritten with the chosen Sound. The sound system therefore plays the pick instead
            // of drawing a fresh random entry from the accessor.
            SoundEventAccessor accessor = handler.func_184398_a(this.field_147664_a);
            this.field_184367_a = this.chosen;
            return accessor;
        }
    }
}
