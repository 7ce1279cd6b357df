// Stand-in for net.minecraftforge.client.event.sound.PlaySoundEvent (Forge): a sound about to play; the result is replaceable.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundManager;

public class PlaySoundEvent extends SoundEvent {
    /**
     * Forge's getName and getSound are absent in this stub; only the result sound can be read.
     */
    private final ISound sound;
    private ISound result;

    public PlaySoundEvent(SoundManager manager, ISound sound) {
        super(manager);
        this.sound = sound;
        this.result = sound;
    }

    public ISound getResultSound() {
        return result;
    }

    public void setResultSound(ISound result) {
        this.result = result;
    }
}
