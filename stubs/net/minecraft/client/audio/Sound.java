// Stand-in for net.minecraft.client.audio.Sound (net.minecraft): one sound file entry of a sound event.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class Sound implements ISoundEventAccessor<Sound> {
    private final ResourceLocation field_188726_a;
    private final float field_188727_b;
    /**
     * The pitch is stored but no getter returns it in this stub, unlike the library's Sound, which
     * exposes it.
     */
    private final float field_188728_c;
    private final int field_188729_d;
    private final Type field_188730_e;
    private final boolean field_188731_f;

    public Sound(String name, float volume, float pitch, int weight, Type type, boolean streaming) {
        this.field_188726_a = new ResourceLocation(name);
        this.field_188727_b = volume;
        this.field_188728_c = pitch;
        this.field_188729_d = weight;
        this.field_188730_e = type;
        this.field_188731_f = streaming;
    }

    public ResourceLocation func_188719_a() {
        return this.field_188726_a;
    }

    public float func_188724_c() {
        return this.field_188727_b;
    }

    @Override
    public int func_148721_a() {
        return this.field_188729_d;
    }

    @Override
    public Sound func_148720_g() {
        return this;
    }

    public Type func_188722_g() {
        return this.field_188730_e;
    }

    public boolean func_188723_h() {
        return this.field_188731_f;
    }

    public enum Type {
        FILE("file"),
        SOUND_EVENT("event");

        private final String field_188708_c;

        Type(String name) {
            this.field_188708_c = name;
        }

        public static Type func_188704_a(String name) {
            for (Type type : values()) {
                if (type.field_188708_c.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
