// Stand-in for net.minecraft.client.audio.SoundEventAccessor (net.minecraft): the sounds of one sound event, picked by weight.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;

public class SoundEventAccessor implements ISoundEventAccessor<Sound> {
    private final List<ISoundEventAccessor<Sound>> field_188716_a = new ArrayList<>();
    private final Random field_188717_b = new Random();
    private final ResourceLocation field_188718_c;
    private final ITextComponent field_188719_d;

    public SoundEventAccessor(ResourceLocation location, @Nullable String subtitle) {
        this.field_188718_c = location;
        this.field_188719_d = subtitle == null ? null : new TextComponentTranslation(subtitle);
    }

    @Override
    public int func_148721_a() {
        int weight = 0;
        for (ISoundEventAccessor<Sound> entry : this.field_188716_a) {
            weight += entry.func_148721_a();
        }
        return weight;
    }

    @Override
    public Sound func_148720_g() {
        int total = this.func_148721_a();
        if (this.field_188716_a.isEmpty() || total == 0) {
            return SoundHandler.field_147700_a;
        }
        int pick = this.field_188717_b.nextInt(total);
        for (ISoundEventAccessor<Sound> entry : this.field_188716_a) {
            pick -= entry.func_148721_a();
            if (pick < 0) {
                return entry.func_148720_g();
            }
        }
        return SoundHandler.field_147700_a;
    }

    public void func_188715_a(ISoundEventAccessor<Sound> entry) {
        this.field_188716_a.add(entry);
    }

    @Nullable
    public ITextComponent func_188712_c() {
        return this.field_188719_d;
    }
}
