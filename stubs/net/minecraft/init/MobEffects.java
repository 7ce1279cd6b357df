// Stand-in for net.minecraft.init.MobEffects (net.minecraft): the vanilla potion effects, read from Potion's registry.
package net.minecraft.init;

import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;

public class MobEffects {
    public static final Potion field_76424_c;
    public static final Potion field_76421_d;
    public static final Potion field_76422_e;
    public static final Potion field_76419_f;
    public static final Potion field_76420_g;
    public static final Potion field_76432_h;
    public static final Potion field_76433_i;
    public static final Potion field_76430_j;
    public static final Potion field_76431_k;
    public static final Potion field_76428_l;
    public static final Potion field_76429_m;
    public static final Potion field_76426_n;
    public static final Potion field_76427_o;
    public static final Potion field_76441_p;
    public static final Potion field_76440_q;
    public static final Potion field_76439_r;
    public static final Potion field_76438_s;
    public static final Potion field_76437_t;
    public static final Potion field_76436_u;
    public static final Potion field_82731_v;
    public static final Potion field_180152_w;
    public static final Potion field_76444_x;
    public static final Potion field_76443_y;
    public static final Potion field_188423_x;
    public static final Potion field_188424_y;
    public static final Potion field_188425_z;
    public static final Potion field_189112_A;

    private static Potion get(String name) {
        Potion p = Potion.field_188414_b.func_82594_a(new ResourceLocation(name));
        if (p == null) throw new IllegalStateException("Invalid MobEffect requested: " + name);
        return p;
    }

    static {
        // Runs the bootstrap itself. Vanilla instead throws a RuntimeException if MobEffects is
        // read before bootstrap has run.
        Bootstrap.func_151354_b();
        field_76424_c = get("speed");
        field_76421_d = get("slowness");
        field_76422_e = get("haste");
        field_76419_f = get("mining_fatigue");
        field_76420_g = get("strength");
        field_76432_h = get("instant_health");
        field_76433_i = get("instant_damage");
        field_76430_j = get("jump_boost");
        field_76431_k = get("nausea");
        field_76428_l = get("regeneration");
        field_76429_m = get("resistance");
        field_76426_n = get("fire_resistance");
        field_76427_o = get("water_breathing");
        field_76441_p = get("invisibility");
        field_76440_q = get("blindness");
        field_76439_r = get("night_vision");
        field_76438_s = get("hunger");
        field_76437_t = get("weakness");
        field_76436_u = get("poison");
        field_82731_v = get("wither");
        field_180152_w = get("health_boost");
        field_76444_x = get("absorption");
        field_76443_y = get("saturation");
        field_188423_x = get("glowing");
        field_188424_y = get("levitation");
        field_188425_z = get("luck");
        field_189112_A = get("unluck");
    }
}
