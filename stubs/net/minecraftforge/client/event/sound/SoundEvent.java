// Stand-in for net.minecraftforge.client.event.sound.SoundEvent (Forge): sound-system events carrying the sound manager.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundManager;
import net.minecraftforge.fml.common.eventhandler.Event;

public class SoundEvent extends Event {
    private final SoundManager manager;

    public SoundEvent(SoundManager manager) {
        this.manager = manager;
    }

    public SoundManager getManager() {
        return manager;
    }

    public static class SoundSourceEvent extends SoundEvent {
        private final ISound sound;
        private final String uuid;

        public SoundSourceEvent(SoundManager manager, ISound sound, String uuid) {
            super(manager);
            this.sound = sound;
            this.uuid = uuid;
        }

        public ISound getSound() {
            return sound;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
