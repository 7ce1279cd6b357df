// Stand-in for net.minecraft.client.audio.SoundManager (net.minecraft): keeps the playing, paused and delayed sounds and posts Forge's sound events; no audio device.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.common.MinecraftForge;
import paulscode.sound.SoundSystem;

public class SoundManager {
    private final SoundHandler field_148622_c;
    private final GameSettings field_148619_d;
    private SoundSystem field_148620_e;
    private boolean field_148617_f;
    private int field_148618_g;
    private final Map<String, ISound> field_148629_h = new HashMap<>();
    private final Map<ISound, String> field_148630_i = new HashMap<>();
    private final Multimap<SoundCategory, String> field_188776_k = HashMultimap.create();
    private final List<ITickableSound> field_148625_l = new ArrayList<>();
    private final Map<ISound, Integer> field_148626_m = new HashMap<>();
    private final Map<String, Integer> field_148624_n = new HashMap<>();
    private final List<String> field_189000_p = new ArrayList<>();
    private final List<ISound> played = new ArrayList<>();

    public SoundManager(SoundHandler handler, GameSettings settings) {
        this.field_148622_c = handler;
        this.field_148619_d = settings;
    }

    /**
     * Loaded at once with no device, so play requests work straight after a resource reload.
     * Minecraft's sound system loads on a separate thread.
     */
    public void func_148596_a() {
        this.func_148613_b();
        this.field_148620_e = new SoundSystem();
        this.field_148617_f = true;
    }

    private float volume(SoundCategory category) {
        return category != null && category != SoundCategory.MASTER ? this.field_148619_d.func_186711_a(category) : 1.0F;
    }

    public void func_188771_a(SoundCategory category, float volume) {
        if (category == SoundCategory.MASTER) {
            return;
        }
        if (volume <= 0.0F) {
            for (String id : new ArrayList<>(this.field_188776_k.get(category))) {
                ISound sound = this.field_148629_h.get(id);
                if (sound != null) {
                    this.func_148602_b(sound);
                }
            }
        }
    }

    public void func_148613_b() {
        this.field_148629_h.clear();
        this.field_148630_i.clear();
        this.field_188776_k.clear();
        this.field_148625_l.clear();
        this.field_148626_m.clear();
        this.field_148624_n.clear();
        this.field_189000_p.clear();
    }

    public void func_148605_d() {
        this.field_148618_g++;
        for (ITickableSound sound : new ArrayList<>(this.field_148625_l)) {
            sound.func_73660_a();
            if (sound.func_147667_k()) {
                this.func_148602_b(sound);
            }
        }
        for (Map.Entry<String, Integer> e : new ArrayList<>(this.field_148624_n.entrySet())) {
            ISound sound = this.field_148629_h.get(e.getKey());
            // With no audio, a sound here ends when its stop tick passes. Minecraft instead asks
            // the sound system whether the source is still playing.
            if (sound != null && !this.field_189000_p.contains(e.getKey()) && !(sound instanceof ITickableSound)
                    && this.field_148618_g >= e.getValue()) {
                this.func_148602_b(sound);
                if (sound.func_147657_c() && sound.func_147652_d() > 0) {
                    this.func_148599_a(sound, sound.func_147652_d());
                } else if (sound.func_147657_c()) {
                    // A repeating sound with no delay is started again here, which posts the play
                    // events anew. In Minecraft such a sound loops inside its source and is not
                    // played again.
                    this.func_148611_c(sound);
                }
            }
        }
        Iterator<Map.Entry<ISound, Integer>> it = this.field_148626_m.entrySet().iterator();
        List<ISound> due = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<ISound, Integer> e = it.next();
            if (this.field_148618_g >= e.getValue()) {
                due.add(e.getKey());
                it.remove();
            }
        }
        for (ISound sound : due) {
            this.func_148611_c(sound);
        }
    }

    public boolean func_148597_a(ISound sound) {
        return this.field_148630_i.containsKey(sound) || this.field_148626_m.containsKey(sound);
    }

    public void func_148602_b(ISound sound) {
        // Drops the sound from every map at once, including the delay queue. Minecraft's stopSound
        // only stops the source and leaves the bookkeeping to the next update.
        String id = this.field_148630_i.remove(sound);
        if (id != null) {
            this.field_148629_h.remove(id);
            this.field_188776_k.values().remove(id);
            this.field_189000_p.remove(id);
            this.field_148624_n.remove(id);
        }
        this.field_148625_l.remove(sound);
        this.field_148626_m.remove(sound);
    }

    public void func_148611_c(ISound p_sound) {
        if (!this.field_148617_f) {
            return;
        }
        PlaySoundEvent event = new PlaySoundEvent(this, p_sound);
        MinecraftForge.EVENT_BUS.post(event);
        ISound sound = event.getResultSound();
        if (sound == null) {
            return;
        }
        this.played.add(sound);
        SoundEventAccessor accessor = sound.func_184366_a(this.field_148622_c);
        if (accessor == null) {
            return;
        }
        Sound chosen = sound.func_184364_b();
        if (chosen == SoundHandler.field_147700_a) {
            return;
        }
        if (sound.func_147653_e() <= 0.0F || this.volume(sound.func_184365_d()) <= 0.0F) {
            return;
        }
        if (this.field_148630_i.containsKey(sound)) {
            return;
        }
        String id = UUID.randomUUID().toString();
        this.field_148629_h.put(id, sound);
        this.field_148630_i.put(sound, id);
        this.field_188776_k.put(sound.func_184365_d(), id);
        // No audio is decoded: a streamed sound counts as playing for 3 minutes, any other for 1 second.
        this.field_148624_n.put(id, this.field_148618_g + (chosen != null && chosen.func_188723_h() ? 3600 : 20));
        if (sound instanceof ITickableSound) {
            this.field_148625_l.add((ITickableSound) sound);
        }
        if (chosen != null && chosen.func_188723_h()) {
            MinecraftForge.EVENT_BUS.post(new PlayStreamingSourceEvent(this, sound, id));
        } else {
            MinecraftForge.EVENT_BUS.post(new PlaySoundSourceEvent(this, sound, id));
        }
        this.field_148620_e.play(id);
    }

    public void func_148604_f() {
        for (String id : this.field_189000_p) {
            this.field_148620_e.play(id);
        }
        this.field_189000_p.clear();
    }

    public void func_148599_a(ISound sound, int delay) {
        this.field_148626_m.put(sound, this.field_148618_g + delay);
    }

    List<ISound> played() {
        return Collections.unmodifiableList(this.played);
    }
}
