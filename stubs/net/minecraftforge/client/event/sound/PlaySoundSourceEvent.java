// Stand-in for net.minecraftforge.client.event.sound.PlaySoundSourceEvent (Forge): a sound's source starts playing.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundManager;

public class PlaySoundSourceEvent extends SoundEvent.SoundSourceEvent {
    public PlaySoundSourceEvent(SoundManager manager, ISound sound, String uuid) {
        super(manager, sound, uuid);
    }
}
