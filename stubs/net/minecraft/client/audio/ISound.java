// Stand-in for net.minecraft.client.audio.ISound (net.minecraft): a sound to play: event id, category, volume, pitch, place, attenuation.
package net.minecraft.client.audio;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;

/**
 * This declares fewer methods than the real interface and has no x, y, z position getters.
 */
public interface ISound {
    ResourceLocation func_147650_b();

    @Nullable
    SoundEventAccessor func_184366_a(SoundHandler handler);

    Sound func_184364_b();

    SoundCategory func_184365_d();

    boolean func_147657_c();

    int func_147652_d();

    float func_147653_e();

    AttenuationType func_147656_j();

    enum AttenuationType {
        NONE(0),
        LINEAR(2);

        private final int field_148589_c;

        AttenuationType(int type) {
            this.field_148589_c = type;
        }
    }
}
