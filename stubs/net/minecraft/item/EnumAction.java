// Stand-in for net.minecraft.item.EnumAction (net.minecraft): what using an item looks like.
package net.minecraft.item;

public enum EnumAction {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW;
}
