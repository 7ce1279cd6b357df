// Stand-in for net.minecraft.client.audio.ISoundEventAccessor (net.minecraft): a weighted choice of sounds.
package net.minecraft.client.audio;

public interface ISoundEventAccessor<T> {
    int func_148721_a();

    T func_148720_g();
}
