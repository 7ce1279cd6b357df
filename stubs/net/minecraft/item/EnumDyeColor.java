// Stand-in for net.minecraft.item.EnumDyeColor (net.minecraft): the sixteen colours by wool meta and dye damage.
package net.minecraft.item;

import net.minecraft.util.IStringSerializable;

public enum EnumDyeColor implements IStringSerializable {
    WHITE(0, 15, "white", "white"),
    ORANGE(1, 14, "orange", "orange"),
    MAGENTA(2, 13, "magenta", "magenta"),
    LIGHT_BLUE(3, 12, "light_blue", "lightBlue"),
    YELLOW(4, 11, "yellow", "yellow"),
    LIME(5, 10, "lime", "lime"),
    PINK(6, 9, "pink", "pink"),
    GRAY(7, 8, "gray", "gray"),
    SILVER(8, 7, "silver", "silver"),
    CYAN(9, 6, "cyan", "cyan"),
    PURPLE(10, 5, "purple", "purple"),
    BLUE(11, 4, "blue", "blue"),
    BROWN(12, 3, "brown", "brown"),
    GREEN(13, 2, "green", "green"),
    RED(14, 1, "red", "red"),
    BLACK(15, 0, "black", "black");

    private final int meta;
    private final int dyeDamage;
    private final String name;
    private final String translationKey;

    /**
     * Minecraft's constructor also takes an RGB colour value and a chat formatting for each
     * colour; this stub keeps neither.
     */
    EnumDyeColor(int meta, int dyeDamage, String name, String translationKey) {
        this.meta = meta;
        this.dyeDamage = dyeDamage;
        this.name = name;
        this.translationKey = translationKey;
    }

    public int func_176765_a() {
        return meta;
    }

    public int func_176767_b() {
        return dyeDamage;
    }

    public static EnumDyeColor func_176766_a(int dyeDamage) {
        return values()[15 - (dyeDamage < 0 || dyeDamage >= 16 ? 0 : dyeDamage)];
    }

    public static EnumDyeColor func_176764_b(int meta) {
        return values()[meta < 0 || meta >= 16 ? 0 : meta];
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    @Override
    public String toString() {
        return translationKey;
    }
}
