// Stand-in for net.minecraft.init.Enchantments (net.minecraft): the vanilla enchantments, read from Enchantment's registry.
package net.minecraft.init;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;

/**
 * Holds only these sixteen of the vanilla enchantments; every other vanilla enchantment field is
 * absent from this stub.
 */
public class Enchantments {
    public static final Enchantment field_180310_c;
    public static final Enchantment field_77329_d;
    public static final Enchantment field_180309_e;
    public static final Enchantment field_185297_d;
    public static final Enchantment field_180308_g;
    public static final Enchantment field_185298_f;
    public static final Enchantment field_185299_g;
    public static final Enchantment field_92091_k;
    public static final Enchantment field_185300_i;
    public static final Enchantment field_185301_j;
    public static final Enchantment field_185302_k;
    public static final Enchantment field_185305_q;
    public static final Enchantment field_185306_r;
    public static final Enchantment field_185307_s;
    public static final Enchantment field_185308_t;
    public static final Enchantment field_185296_A;

    private static Enchantment get(String name) {
        Enchantment e = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(name));
        if (e == null) throw new IllegalStateException("Invalid Enchantment requested: " + name);
        return e;
    }

    static {
        // Runs the bootstrap itself. Vanilla instead throws a RuntimeException if Enchantments is
        // read before bootstrap has run.
        Bootstrap.func_151354_b();
        field_180310_c = get("protection");
        field_77329_d = get("fire_protection");
        field_180309_e = get("feather_falling");
        field_185297_d = get("blast_protection");
        field_180308_g = get("projectile_protection");
        field_185298_f = get("respiration");
        field_185299_g = get("aqua_affinity");
        field_92091_k = get("thorns");
        field_185300_i = get("depth_strider");
        field_185301_j = get("frost_walker");
        field_185302_k = get("sharpness");
        field_185305_q = get("efficiency");
        field_185306_r = get("silk_touch");
        field_185307_s = get("unbreaking");
        field_185308_t = get("fortune");
        field_185296_A = get("mending");
    }
}
