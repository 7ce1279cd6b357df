// Stand-in for net.minecraft.block.SoundType (net.minecraft): the five sounds, volume and pitch of a block kind.
package net.minecraft.block;

import net.minecraft.init.SoundEvents;
import net.minecraft.util.SoundEvent;

public class SoundType {
    public static final SoundType field_185848_a = vanilla("wood");
    public static final SoundType field_185849_b = vanilla("gravel");
    public static final SoundType field_185850_c = vanilla("grass");
    public static final SoundType field_185851_d = vanilla("stone");
    public static final SoundType field_185852_e = new SoundType(1.0F, 1.5F, ev("block.metal.break"), ev("block.metal.step"),
            ev("block.metal.place"), ev("block.metal.hit"), ev("block.metal.fall"));
    public static final SoundType field_185853_f = new SoundType(1.0F, 1.0F, ev("block.glass.break"), ev("block.glass.step"),
            ev("block.glass.place"), ev("block.glass.hit"), ev("block.glass.fall"));
    public static final SoundType field_185854_g = vanilla("cloth");
    public static final SoundType field_185855_h = vanilla("sand");
    public static final SoundType field_185856_i = vanilla("snow");
    public static final SoundType field_185857_j = new SoundType(1.0F, 1.0F, ev("block.ladder.break"), ev("block.ladder.step"),
            ev("block.ladder.place"), ev("block.ladder.hit"), ev("block.ladder.fall"));
    public static final SoundType field_185858_k = new SoundType(0.3F, 1.0F, ev("block.anvil.break"), ev("block.anvil.step"),
            ev("block.anvil.place"), ev("block.anvil.hit"), ev("block.anvil.fall"));
    public static final SoundType field_185859_l = new SoundType(1.0F, 1.0F, ev("block.slime.break"), ev("block.slime.step"),
            ev("block.slime.place"), ev("block.slime.hit"), ev("block.slime.fall"));

    public final float field_185860_m;
    public final float field_185861_n;
    private final SoundEvent breakSound;
    /**
     * The step, hit and fall sounds are stored but this stub gives no getter for them, unlike the
     * game's SoundType, which exposes all five sounds.
     */
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
            SoundEvent hitSound, SoundEvent fallSound) {
        this.field_185860_m = volume;
        this.field_185861_n = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundEvent ev(String name) {
        return SoundEvents.func_187510_a(name);
    }

    private static SoundType vanilla(String kind) {
        return new SoundType(1.0F, 1.0F, ev("block." + kind + ".break"), ev("block." + kind + ".step"),
                ev("block." + kind + ".place"), ev("block." + kind + ".hit"), ev("block." + kind + ".fall"));
    }

    public float func_185843_a() {
        return field_185860_m;
    }

    public float func_185847_b() {
        return field_185861_n;
    }

    public SoundEvent func_185845_c() {
        return breakSound;
    }

    public SoundEvent func_185841_e() {
        return placeSound;
    }
}
