// Stand-in for net.minecraft.client.audio.PositionedSoundRecord (net.minecraft): a plain sound with factory methods for gui and music sounds.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

public class PositionedSoundRecord extends PositionedSound {
    public PositionedSoundRecord(SoundEvent sound, SoundCategory category, float volume, float pitch, BlockPos pos) {
        this(sound, category, volume, pitch, (float) pos.func_177958_n() + 0.5F, (float) pos.func_177956_o() + 0.5F, (float) pos.func_177952_p() + 0.5F);
    }

    /**
     * Fixes the category to MASTER, where the library's private constructor takes the category as
     * an argument; its only caller here passes MASTER in the library, so the result is the same.
     */
    private PositionedSoundRecord(SoundEvent sound, float volume, float pitch, boolean repeat, int repeatDelay, ISound.AttenuationType attenuation,
            float x, float y, float z) {
        this(sound.func_187503_a(), SoundCategory.MASTER, volume, pitch, repeat, repeatDelay, attenuation, x, y, z);
    }

    public PositionedSoundRecord(SoundEvent sound, SoundCategory category, float volume, float pitch, float x, float y, float z) {
        this(sound.func_187503_a(), category, volume, pitch, false, 0, ISound.AttenuationType.LINEAR, x, y, z);
    }

    public PositionedSoundRecord(ResourceLocation location, SoundCategory category, float volume, float pitch, boolean repeat, int repeatDelay,
            ISound.AttenuationType attenuation, float x, float y, float z) {
        super(location, category);
        this.field_147662_b = volume;
        this.field_147663_c = pitch;
        this.field_147660_d = x;
        this.field_147661_e = y;
        this.field_147658_f = z;
        this.field_147659_g = repeat;
        this.field_147665_h = repeatDelay;
        this.field_147666_i = attenuation;
    }

    public static PositionedSoundRecord func_184371_a(SoundEvent sound, float pitch) {
        return func_194007_a(sound, pitch, 0.25F);
    }

    public static PositionedSoundRecord func_194007_a(SoundEvent sound, float pitch, float volume) {
        return new PositionedSoundRecord(sound, volume, pitch, false, 0, ISound.AttenuationType.NONE, 0.0F, 0.0F, 0.0F);
    }

    public static PositionedSoundRecord func_184370_a(SoundEvent sound) {
        return new PositionedSoundRecord(sound.func_187503_a(), SoundCategory.MUSIC, 1.0F, 1.0F, false, 0, ISound.AttenuationType.NONE, 0.0F, 0.0F, 0.0F);
    }
}
