// Stand-in for net.minecraftforge.client.event.sound.PlayStreamingSourceEvent (Forge): a streamed sound's source starts playing.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundManager;

public class PlayStreamingSourceEvent extends SoundEvent.SoundSourceEvent {
    public PlayStreamingSourceEvent(SoundManager manager, ISound sound, String uuid) {
        super(manager, sound, uuid);
    }
}
