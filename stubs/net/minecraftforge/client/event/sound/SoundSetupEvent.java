// Stand-in for net.minecraftforge.client.event.sound.SoundSetupEvent (Forge): the sound system is being set up.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.SoundManager;

public class SoundSetupEvent extends SoundEvent {
    public SoundSetupEvent(SoundManager manager) {
        super(manager);
    }
}
