// Stand-in for net.minecraft.entity.passive.HorseArmorType (net.minecraft): the horse armors and their protection.
package net.minecraft.entity.passive;

public enum HorseArmorType {
    NONE(0),
    IRON(5, "iron", "meo"),
    GOLD(7, "gold", "goo"),
    DIAMOND(11, "diamond", "dio");

    private final String textureName;
    private final String hash;
    private final int protection;

    HorseArmorType(int protection) {
        this.protection = protection;
        this.textureName = null;
        this.hash = "";
    }

    HorseArmorType(int protection, String name, String hash) {
        this.protection = protection;
        this.textureName = "textures/entity/horse/armor/horse_armor_" + name + ".png";
        this.hash = hash;
    }

    public static HorseArmorType func_188575_a(int ordinal) {
        return values()[ordinal];
    }
}
