// Stand-in for net.minecraft.enchantment.EnumEnchantmentType (net.minecraft): the item kinds an enchantment applies to.
package net.minecraft.enchantment;

/**
 * Unlike Minecraft, these kinds have no per-kind test of which items they accept.
 */
public enum EnumEnchantmentType {
    ALL,
    ARMOR,
    ARMOR_FEET,
    ARMOR_LEGS,
    ARMOR_CHEST,
    ARMOR_HEAD,
    WEAPON,
    DIGGER,
    FISHING_ROD,
    BREAKABLE,
    BOW,
    WEARABLE;
}
