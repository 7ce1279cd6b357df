// Stand-in for net.minecraft.init.PotionTypes (net.minecraft): the basic potion types, read from PotionType's registry.
package net.minecraft.init;

import net.minecraft.potion.PotionType;
import net.minecraft.util.ResourceLocation;

/**
 * Only five vanilla potion types are present, with no effect potions, and bootstrap is run here
 * instead of checked.
 */
public class PotionTypes {
    public static final PotionType field_185229_a;
    public static final PotionType field_185230_b;
    public static final PotionType field_185231_c;
    public static final PotionType field_185232_d;
    public static final PotionType field_185233_e;

    private static PotionType get(String name) {
        PotionType t = PotionType.field_185176_a.func_82594_a(new ResourceLocation(name));
        if (t == null) throw new IllegalStateException("Invalid Potion requested: " + name);
        return t;
    }

    static {
        Bootstrap.func_151354_b();
        field_185229_a = get("empty");
        field_185230_b = get("water");
        field_185231_c = get("mundane");
        field_185232_d = get("thick");
        field_185233_e = get("awkward");
    }
}
