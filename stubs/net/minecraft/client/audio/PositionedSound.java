// Stand-in for net.minecraft.client.audio.PositionedSound (net.minecraft): a sound with its settings held in fields.
package net.minecraft.client.audio;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public abstract class PositionedSound implements ISound {
    protected Sound field_184367_a;
    @Nullable
    private SoundEventAccessor field_184369_l;
    protected SoundCategory field_184368_b;
    protected ResourceLocation field_147664_a;
    protected float field_147662_b = 1.0F;
    protected float field_147663_c = 1.0F;
    protected float field_147660_d;
    protected float field_147661_e;
    protected float field_147658_f;
    protected boolean field_147659_g;
    protected int field_147665_h;
    protected ISound.AttenuationType field_147666_i = ISound.AttenuationType.LINEAR;

    protected PositionedSound(SoundEvent sound, SoundCategory category) {
        this(sound.func_187503_a(), category);
    }

    protected PositionedSound(ResourceLocation location, SoundCategory category) {
        this.field_147664_a = location;
        this.field_184368_b = category;
    }

    @Override
    public ResourceLocation func_147650_b() {
        return this.field_147664_a;
    }

    @Override
    public SoundEventAccessor func_184366_a(SoundHandler handler) {
        this.field_184369_l = handler.func_184398_a(this.field_147664_a);
        if (this.field_184369_l == null) {
            this.field_184367_a = SoundHandler.field_147700_a;
        } else {
            this.field_184367_a = this.field_184369_l.func_148720_g();
        }
        return this.field_184369_l;
    }

    @Override
    public Sound func_184364_b() {
        return this.field_184367_a;
    }

    @Override
    public SoundCategory func_184365_d() {
        return this.field_184368_b;
    }

    @Override
    public boolean func_147657_c() {
        return this.field_147659_g;
    }

    @Override
    public int func_147652_d() {
        return this.field_147665_h;
    }

    @Override
    public float func_147653_e() {
        // Before func_184366_a has picked a sound, this stub gives the bare volume field.
        // Minecraft's getVolume multiplies by the chosen sound's volume directly, so it would
        // throw at that point.
        return this.field_147662_b * (this.field_184367_a == null ? 1.0F : this.field_184367_a.func_188724_c());
    }

    @Override
    public ISound.AttenuationType func_147656_j() {
        return this.field_147666_i;
    }
}
