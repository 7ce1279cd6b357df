// Stand-in for net.minecraft.client.audio.ITickableSound (net.minecraft): a sound updated every tick until done.
package net.minecraft.client.audio;

import net.minecraft.util.ITickable;

public interface ITickableSound extends ISound, ITickable {
    boolean func_147667_k();
}
