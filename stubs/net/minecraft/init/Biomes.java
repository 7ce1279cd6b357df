// Stand-in for net.minecraft.init.Biomes (net.minecraft): the vanilla biomes the mod names, read from Biome's registry.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;

public class Biomes {
    public static final Biome field_76771_b;
    public static final Biome field_76772_c;
    public static final Biome field_76769_d;
    public static final Biome field_76767_f;
    public static final Biome field_76768_g;
    public static final Biome field_76780_h;
    public static final Biome field_76781_i;
    public static final Biome field_76778_j;
    public static final Biome field_76779_k;
    public static final Biome field_76774_n;
    public static final Biome field_76786_s;
    public static final Biome field_76782_w;
    public static final Biome field_76792_x;
    public static final Biome field_150584_S;
    public static final Biome field_150607_aa;
    public static final Biome field_150608_ab;
    public static final Biome field_185440_P;

    private static Biome get(String name) {
        Biome b = Biome.field_185377_q.func_82594_a(new ResourceLocation(name));
        if (b == null) throw new IllegalStateException("Invalid Biome requested: " + name);
        return b;
    }

    static {
        // Reading any of these fields runs the whole registration first in this stub; Minecraft's
        // Biomes does not, and throws if it is read before Bootstrap has run.
        Bootstrap.func_151354_b();
        field_76771_b = get("ocean");
        field_76772_c = get("plains");
        field_76769_d = get("desert");
        field_76767_f = get("forest");
        field_76768_g = get("taiga");
        field_76780_h = get("swampland");
        field_76781_i = get("river");
        field_76778_j = get("hell");
        field_76779_k = get("sky");
        field_76774_n = get("ice_flats");
        field_76786_s = get("desert_hills");
        field_76782_w = get("jungle");
        field_76792_x = get("jungle_hills");
        field_150584_S = get("taiga_cold");
        field_150607_aa = get("mesa_rock");
        field_150608_ab = get("mesa_clear_rock");
        field_185440_P = get("void");
    }
}
